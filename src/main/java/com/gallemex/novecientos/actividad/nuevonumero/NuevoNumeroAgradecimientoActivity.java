/*
 * Shows the message passed in the "texto" extra. The "error" extra decides where closing leads:
 * back to the search screen on success, or back to the form underneath on error. RoboGuice sets
 * the layout and injects textoAMostrar during super.onCreate, so the field is usable right after
 * that call.
 */
package com.gallemex.novecientos.actividad.nuevonumero;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.buscador.BuscadorActivity;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.nuevo_numero_agradecimiento)
public class NuevoNumeroAgradecimientoActivity extends RoboActivity {

    private static final String TAG = "NuevoNumeroAgradecimientoActivity";

    @InjectView(R.id.nuevo_numero_texto)
    private TextView textoAMostrar;

    /**
     * Holds the "error" extra that cerrar reads.
     */
    private Boolean error;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textoAMostrar.setText(getIntent().getExtras().getString("texto"));
        error = getIntent().getExtras().getBoolean("error");
    }

    /**
     * Is bound as a click handler. When error is false, it returns to BuscadorActivity.
     */
    public void cerrar(View vista) {
        if (!error) {
            // Se crea el Intent para volver a inicio
            Intent intent = new Intent(this, BuscadorActivity.class);
            // CLEAR_TOP removes any activities above an existing BuscadorActivity in the task
            // instead of stacking a new one on top of them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        finish();
    }
}
