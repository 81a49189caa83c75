/*
 * Collects a new number from four text fields, checks that none is blank, and saves them as a
 * TelefonoDeParse in the background. The record is linked to the user held by the application
 * object. onCreate must run first because it binds the fields and the contenedor that
 * crearNuevoNumero reads. The save callback opens the result screen. On success it also finishes
 * this form, and on failure it leaves the form in place so the entered data stays.
 */
package com.gallemex.novecientos.actividad.nuevonumero;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.parse.ParseException;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.gallemex.novecientos.NovecientosApplication;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractActivity;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import java.util.HashMap;
import java.util.Map;

public class NuevoNumeroActivity extends AbstractActivity {

    private static final String TAG = "NuevoNumeroActivity";

    protected EditText nombre;

    protected EditText subnombre;

    protected EditText telefonoNovecientos;

    protected EditText telefonoAsociado;

    protected ScrollView scroll;

    private Dialog barraDeProgreso;

    private NovecientosApplication contenedor;

    @Override
    protected int obtenerVista() {
        return R.layout.nuevo_numero;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Se recupera el contenedor de la aplicación de Parse
        contenedor = (NovecientosApplication) getApplication();
        // Se recuperan los campos
        nombre = (EditText) findViewById(R.id.nuevo_numero_nombre);
        subnombre = (EditText) findViewById(R.id.nuevo_numero_subnombre);
        telefonoNovecientos = (EditText) findViewById(R.id.nuevo_numero_telefono_novecientos);
        telefonoAsociado = (EditText) findViewById(R.id.nuevo_numero_telefono_asociado);
        scroll = (ScrollView) findViewById(R.id.plantilla_scroll);
        // Se agrega el listener para que se baje el scroll cuando se pulsa en "Siguiente"
        telefonoAsociado.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            // On the last field, the "Next" action hides the keyboard and scrolls to the bottom so
            // the submit button is visible.
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the action. Any other action returns false and keeps the
                // default handling.
                Boolean resultado = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(telefonoAsociado.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    scroll.fullScroll(View.FOCUS_DOWN);
                    resultado = true;
                }
                return resultado;
            }
        });
    }

    /**
     * The && chain stops at the first blank field, so only that field shakes. For example, if
     * nombre and telefonoAsociado are both empty, only nombre animates and the toast appears.
     */
    public void crearNuevoNumero(View vista) {
        // Se comprueba que todos los campos estén realmente completos. Si alguno está vacío se informa con un aviso.
        if (haRellenadoElDato(nombre) && haRellenadoElDato(subnombre) && haRellenadoElDato(telefonoNovecientos) && haRellenadoElDato(telefonoAsociado)) {
            // Se muestra la barra de progreso
            barraDeProgreso = ProgressDialog.show(this, "", "Enviando...", true);
            // Para Flurry
            Map<String, String> numero = new HashMap<String, String>();
            // The Flurry parameter joins the two numbers untrimmed, for example "a - b", while the
            // saved values below are trimmed.
            numero.put("Número", telefonoNovecientos.getText().toString() + " - " + telefonoAsociado.getText().toString());
            FlurryAgent.logEvent("Añadir nuevo número", numero, true);
            // Se crea un telefono de parse
            TelefonoDeParse telefono = new TelefonoDeParse();
            // Se le añaden los datos que ha introducido el usuario
            telefono.setNombreDeLaEmpresa(nombre.getText().toString().trim());
            telefono.setDepartamentoDeLaEmpresa(subnombre.getText().toString().trim());
            telefono.setTelefono902(telefonoNovecientos.getText().toString().trim());
            telefono.setTelefonoAsociado(telefonoAsociado.getText().toString().trim());
            // A new record starts with zero positive and zero negative votes.
            telefono.setNumeroDeVotosPositivos(0);
            telefono.setNumeroDeVotosNegativos(0);
            // Links the record to the user stored in the application object through the "usuario"
            // relation. The link is saved together with the record.
            ParseRelation<ParseUser> relacionConElUsuario = telefono.getRelation("usuario");
            relacionConElUsuario.add(contenedor.obtenerUsuario());
            // Se guarda en segundo plano
            telefono.saveInBackground(new SaveCallback() {

                @Override
                public void done(ParseException e) {
                    // A null exception means the save succeeded.
                    if (e == null) {
                        mostrarPanelDeAgradecimiento();
                    }
                    else {
                        mostrarPanelDeError();
                    }
                    // The dialog is dismissed in both branches, after the result screen has been
                    // started.
                    barraDeProgreso.dismiss();
                }
            });
        }
        else {
            Toast.makeText(this, R.string.nuevo_numero_error_faltan_datos, Toast.LENGTH_LONG).show();
        }
    }

    private void mostrarPanelDeError() {
        mostrarPanel(R.string.nuevo_numero_error, false);
    }

    private void mostrarPanelDeAgradecimiento() {
        mostrarPanel(R.string.nuevo_numero_agradecimiento, true);
    }

    /**
     * The "error" extra is the inverse of redirigir. For the thank-you panel redirigir is true, so
     * error is false and this form finishes. For the error panel the form stays below the result
     * screen.
     */
    private void mostrarPanel(int texto, Boolean redirigir) {
        Intent intent = new Intent(this, NuevoNumeroAgradecimientoActivity.class);
        intent.putExtra("texto", getString(texto));
        intent.putExtra("error", !redirigir);
        startActivity(intent);
        if (redirigir) {
            finish();
        }
    }

    /**
     * Comprueba que se ha rellenado un determinado campo de texto.
     * 
     * @param campo
     *            EditText que se quiere comprobar
     * @return <code>true</code> si se ha rellenado; <code>false</code> en otro caso
     */
    private boolean haRellenadoElDato(EditText campo) {
        // Trimming makes a field with only spaces count as empty. For example, "  " becomes "" and
        // fails the check.
        String texto = campo.getText().toString().trim();
        Boolean haRellenadoElCampo = (texto != null && !"".equals(texto));
        if (!haRellenadoElCampo) {
            // The shake points the user to the field that is missing.
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            campo.startAnimation(shake);
        }
        return haRellenadoElCampo;
    }
}
