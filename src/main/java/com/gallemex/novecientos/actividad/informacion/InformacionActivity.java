/*
 * Opens the app's outside contact channels from the information screen. Each public method takes a
 * View so the layout can bind it as a click handler, logs a Flurry "Información" event whose
 * "Tipo" value names the channel, and then starts an activity outside the app and applies the fade
 * transition. The layout comes from obtenerVista, which the base class reads.
 */
package com.gallemex.novecientos.actividad.informacion;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractActivity;

import java.util.HashMap;
import java.util.Map;

public class InformacionActivity extends AbstractActivity {

    private static final String TAG = "InformacionActivity";

    @Override
    protected int obtenerVista() {
        return R.layout.informacion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Prefers the installed Facebook app and falls back to the browser, so the profile opens
     * either way.
     */
    public void irAlFacebookDeGallemex(View vista) {

        // Para Flurry
        Map<String, String> tipo = new HashMap<String, String>();
        tipo.put("Tipo", "facebook");
        FlurryAgent.logEvent("Información", tipo, true);

        Intent intent = null;
        // getPackageInfo throws when the package is not installed, and any exception here sends
        // control to the catch branch.
        try {
            // Si tiene instalado Facebook
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // Se muestra dentro de la aplicación
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/100000000000000"));
        }
        catch (Exception ex) {
            // Si no tiene instalado Facebook
            // Se muestra con el navegador del móvil
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/pages/Empresa/100000000000000"));
        }
        // The transition is overridden after startActivity so that it applies to this launch.
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Uses the same Flurry event as the other handlers and differs only in the "Tipo" value, so
     * the three channels can be counted apart.
     */
    public void irALaWebDeGallemex(View vista) {

        // Para Flurry
        Map<String, String> tipo = new HashMap<String, String>();
        tipo.put("Tipo", "web");
        FlurryAgent.logEvent("Información", tipo, true);

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.empresa.example"));
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void enviarCorreoDeContacto(View vista) {

        // Para Flurry
        Map<String, String> tipo = new HashMap<String, String>();
        tipo.put("Tipo", "mail");
        FlurryAgent.logEvent("Información", tipo, true);

        // Sets the recipient as an array because EXTRA_EMAIL takes a String array, not a single
        // String.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "hola@empresa.example" });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Novecientos");

        // The message/rfc822 type limits the chooser mostly to mail apps. The chooser title comes
        // from resources.
        emailIntent.setType("message/rfc822");
        startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.resultado_elige_aplicacion)));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }
}
