package com.gallemex.novecientos.actividad.nuevonumero;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.flurry.android.FlurryAgent;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.gallemex.novecientos.NovecientosApplication;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in through Parse with Facebook or Twitter, stores the user in the application and opens
 * NuevoNumeroActivity.
 */
public class NuevoNumeroLoginActivity extends AbstractActivity {

    private static final String TAG = "NuevoNumeroLoginActivity";

    /**
     * Set inside the login callbacks. vincularAlUsuarioDeFacebook and redirigir read it later.
     */
    private ParseUser usuario;

    private Dialog barraDeProgreso;

    private NovecientosApplication contenedor;

    @Override
    protected int obtenerVista() {
        return R.layout.nuevo_numero_login;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Se recupera el contenedor de la aplicación de Parse
        contenedor = (NovecientosApplication) getApplication();
    }

    /**
     * The dialog shown here must be dismissed on every branch of the callback chain: login, then
     * link, then profile request.
     */
    public void loginConFacebook(View vista) {
        // Se muestra la barra de progreso
        barraDeProgreso = ProgressDialog.show(this, "", "Conectando...", true);
        // Se abre el login a Facebook
        ParseFacebookUtils.logIn(this, new LogInCallback() {

            @Override
            public void done(ParseUser usuario, ParseException error) {
                // Si usuario === null, el usuario canceló el login
                if (usuario == null) {
                    // A null user covers both cancellation and failure. The ParseException is not
                    // examined.
                    mostrarMensajeDeErrorAlHacerLogin();
                    barraDeProgreso.dismiss();
                }
                // Si tiene permisos, redirige
                else if (ParseFacebookUtils.isLinked(usuario)) {
                    // Already linked, so it goes straight to fetching the Facebook profile name.
                    NuevoNumeroLoginActivity.this.usuario = usuario;
                    // Para Flurry
                    Map<String, String> login = new HashMap<String, String>();
                    login.put("Tipo", "facebook");
                    FlurryAgent.logEvent("Login", login, true);
                    // Se obtienen los datos del usuario de facebook
                    obtenerDatosDeFacebookDelUsuario();
                }
                else {
                    // Vincula al usuario con Facebook
                    // Se genera esta variable para vincular al usuario en el siguiente callback
                    NuevoNumeroLoginActivity.this.usuario = usuario;
                    // Para Flurry
                    Map<String, String> login = new HashMap<String, String>();
                    login.put("Tipo", "facebook");
                    FlurryAgent.logEvent("Login", login, true);
                    // Not linked yet. The usuario field was set above because the link callback
                    // reads it.
                    vincularAlUsuarioDeFacebook();
                }
            }
        });
    }

    public void loginConTwitter(View vista) {
        // This path shows no progress dialog, so its callback dismisses none.
        ParseTwitterUtils.logIn(this, new LogInCallback() {

            @Override
            public void done(ParseUser usuario, ParseException error) {
                // Si usuario === null, el usuario canceló el login
                if (usuario == null) {
                    mostrarMensajeDeErrorAlHacerLogin();
                }
                else {
                    // Si tiene permisos, redirige
                    NuevoNumeroLoginActivity.this.usuario = usuario;
                    // Para Flurry
                    Map<String, String> login = new HashMap<String, String>();
                    login.put("Tipo", "twitter");
                    FlurryAgent.logEvent("Login", login, true);
                    // Se redirige a la caja de texto
                    redirigir(ParseTwitterUtils.getTwitter().getScreenName());
                }
            }
        });
    }

    private void vincularAlUsuarioDeFacebook() {
        // The link result arrives through onActivityResult and finishAuthentication.
        ParseFacebookUtils.link(usuario, this, new SaveCallback() {

            @Override
            public void done(ParseException excepcion) {
                // Se obtienen los datos del usuario de facebook si ha permitido el acceso
                if (ParseFacebookUtils.isLinked(usuario)) {
                    obtenerDatosDeFacebookDelUsuario();
                }
                else {
                    barraDeProgreso.dismiss();
                }
            }
        });
    }

    private void obtenerDatosDeFacebookDelUsuario() {
        // A closed session dismisses the dialog with no message and no redirect.
        if (ParseFacebookUtils.getSession().isOpened()) {
            Request.executeMeRequestAsync(ParseFacebookUtils.getSession(), new Request.GraphUserCallback() {

                @Override
                public void onCompleted(GraphUser usuario, Response respuesta) {
                    if (usuario != null) {
                        // Se desactiva la barra de progreso
                        barraDeProgreso.dismiss();
                        // The dialog is dismissed before redirigir, because redirigir finishes
                        // this activity.
                        redirigir(usuario.getName());
                    }
                    else {
                        mostrarMensajeDeErrorAlHacerLogin();
                        barraDeProgreso.dismiss();
                    }
                }
            });
        }
        else {
            barraDeProgreso.dismiss();
        }
    }

    private void mostrarMensajeDeErrorAlHacerLogin() {
        Toast.makeText(this, R.string.nuevo_numero_login_error, Toast.LENGTH_LONG).show();
    }

    /**
     * The user is stored in contenedor before the form starts, because crearNuevoNumero reads it
     * through obtenerUsuario.
     */
    private void redirigir(String nombreDeUsuario) {
        // Se añade el usuario al contenedor
        contenedor.fijarUsuario(usuario);
        // Se muestra el mensaje informando que se ha hecho el login correctamente
        Toast.makeText(this, getString(R.string.nuevo_numero_login_exito, nombreDeUsuario), Toast.LENGTH_LONG).show();
        // Se lanza la actividad para crear un nuevo numero
        Intent iniciarNuevoNumero = new Intent(this, NuevoNumeroActivity.class);
        // finish() below removes the login screen from the back stack, so Back from the form does
        // not return here.
        startActivity(iniciarNuevoNumero);
        // Esta actividad se termina
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the Facebook activity result on to Parse. Without this, the logIn and link
        // callbacks never complete.
        super.onActivityResult(requestCode, resultCode, data);
        // Asocia al usuario y gestiona el callback
        ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);
    }
}
