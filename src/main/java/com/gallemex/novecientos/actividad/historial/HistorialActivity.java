package com.gallemex.novecientos.actividad.historial;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractListActivity;
import com.gallemex.novecientos.adapter.TelefonoAdapter;
import com.gallemex.novecientos.modelo.Telefono;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists every number saved in the preferences file, newest search first. Tapping a row calls the
 * associated number.
 */
public class HistorialActivity extends AbstractListActivity {

    private static final String TAG = "HistorialActivity";

    private static final String FICHERO_DE_PREFERENCIAS = "NOVECIENTOS_GALLEMEX";

    /**
     * Filled once in onCreate. The adapter is built on this same list, so it must be complete
     * before the adapter is created.
     */
    private List<Telefono> telefonos = new ArrayList<Telefono>();

    private TelefonoAdapter adapter;

    @Override
    protected int obtenerVista() {
        return R.layout.historial;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.logEvent("Historial", true);
        // Se genera el listado
        generarElListadoDeNumerosAPintar();
        // Se crea el adapter
        adapter = new TelefonoAdapter(this, R.layout.historial_fila, telefonos);
        // Se asigna el adapter
        setListAdapter(adapter);
    }

    /**
     * Genera el listado de números que se debe de mostrar en histórico a partir de los números que se han ido buscando.
     */
    private void generarElListadoDeNumerosAPintar() {
        // Se cargan las SharedPreferences
        SharedPreferences ficheroDePreferencias = getSharedPreferences(FICHERO_DE_PREFERENCIAS, MODE_PRIVATE);
        // Por cada elemento de las SharedPreferences
        for (String clave : ficheroDePreferencias.getAll().keySet()) {
            // Se excluye el que habla de ha entrado por primera vez
            if (!"primera_vez".equals(clave)) {
                // El resto
                String telefonoSinFormato = ficheroDePreferencias.getString(clave, null);
                // getString throws ClassCastException for a non-String value, so every key except
                // primera_vez must hold a String.
                if (telefonoSinFormato != null) {
                    // Se añade a la lista de números
                    telefonos.add(new Telefono(telefonoSinFormato));
                }
            }
        }

        // Se ordena la lista por fecha en orden descendente
        Comparator<Telefono> comparator = new Comparator<Telefono>() {
            public int compare(Telefono unTelefono, Telefono otroTelefono) {
                // The arguments are swapped to sort in descending order: a search dated 12 comes
                // before one dated 10. A null date throws NullPointerException.
                return otroTelefono.getFechaDeLaUltimaBusqueda().compareTo(unTelefono.getFechaDeLaUltimaBusqueda());
            }
        };
        // The sort is stable, so equal dates keep the key order of getAll(), which is unspecified.
        Collections.sort(telefonos, comparator);
    }

    @Override
    protected void onListItemClick(ListView lista, View vista, int posicion, long id) {
        super.onListItemClick(lista, vista, posicion, id);
        // Se recupera el número al que se ha hecho click
        Telefono telefono = ((TelefonoAdapter) this.getListAdapter()).getItem(posicion);
        // Se crea un intent para lanzar el teléfono más la llamada
        Uri numeroDeTelefono = Uri.parse("tel:" + telefono.getTelefonoAsociado());
        // ACTION_CALL dials with no confirmation step. It needs the CALL_PHONE permission, or it
        // throws SecurityException.
        startActivity(new Intent(Intent.ACTION_CALL, numeroDeTelefono));
        // Aplicación de efectos de transición
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
}
