/*
 * Shows the animated splash screen and then replaces itself with BuscadorActivity. The logo
 * animation marks the splash finished and swaps in the final logo image. When the button bar and
 * body animation ends, the search screen opens at once, unless shared preferences record a first
 * launch: then the explanation views and dimmed controls are shown for ten seconds first. After
 * the logo animation, a tap on the root view skips the wait. The cerrado flag lets the search
 * screen start only once, whichever path gets there first.
 */
package com.gallemex.novecientos.actividad.buscador;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.Utils;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.buscador_splash)
public class BuscadorSplashActivity extends RoboActivity implements View.OnClickListener {

	private static final String FICHERO_DE_PREFERENCIAS = "NOVECIENTOS_GALLEMEX";
	private Animation animacionDelLogo;
	private Animation animacionDeLaBotonera;
	@InjectView(R.id.splash_logotipo) private ImageView logotipo;
	@InjectView(R.id.splash_logotipo_final) private ImageView logotipoFinal;
	@InjectView(R.id.splash_botonera) private LinearLayout botonera;
	@InjectView(R.id.splash_cuerpo) private LinearLayout cuerpo;
	@InjectView(R.id.explicacion_logo) private ImageView explicacionDelLogo;
	@InjectView(R.id.explicacion_botonera) private LinearLayout explicacionDeLaBotonera;
	@InjectView(R.id.splash_raiz) private RelativeLayout raiz;
	@InjectView(R.id.splash_boton_buscar) private Button botonDeBusqueda;
	@InjectView(R.id.splash_texto_buscar) private EditText campoDeBusqueda;
	/**
	 * Set in onCreate before the animations run; their listeners read it to choose the
	 * first-launch path.
	 */
	private Boolean primeraVez = Boolean.FALSE;
	/**
	 * True only after the logo animation ends, so earlier taps on the root are ignored.
	 */
	private Boolean splashFinalizado = Boolean.FALSE;
	/**
	 * Set once the search screen has been started, so later taps or the delayed task do nothing.
	 */
	private Boolean cerrado = Boolean.FALSE;
	private Utils utilidades;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		comprobarSiEsLaPrimeraVezQueEntra();
		raiz.setOnClickListener(this);
		cargarLaAnimacionDelLogotipo();
		cargarLaAnimacionDeLaBotonera();
		utilidades = new Utils(this);
	}

	@Override
	public void onClick(View vista) {
		if (splashFinalizado && !cerrado) {
			activarLaPantalla();
		}
	}

	private void cargarLaAnimacionDelLogotipo() {
		animacionDelLogo = AnimationUtils.loadAnimation(this, R.anim.logotipo);
		animacionDelLogo.setInterpolator(new AccelerateDecelerateInterpolator());
		// Keeps the animation's end state on screen instead of snapping back to the start.
		animacionDelLogo.setFillAfter(true);
		animacionDelLogo.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				splashFinalizado = Boolean.TRUE;
				logotipo.setVisibility(View.GONE);
				logotipoFinal.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		logotipo.setAnimation(animacionDelLogo);
	}

	private void cargarLaAnimacionDeLaBotonera() {
		animacionDeLaBotonera = AnimationUtils.loadAnimation(this, R.anim.botonera);
		animacionDeLaBotonera.setInterpolator(new AccelerateDecelerateInterpolator());
		animacionDeLaBotonera.setFillAfter(true);
		animacionDeLaBotonera.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// On first launch the explanations stay for ten seconds before moving on, unless a
				// tap does it sooner; later launches go straight on.
				if (Boolean.TRUE.equals(primeraVez)) {
					explicacionDelLogo.setVisibility(View.VISIBLE);
					explicacionDeLaBotonera.setVisibility(View.VISIBLE);
					new Handler().postDelayed(new Runnable() {
						public void run() {
							activarLaPantalla();
						}
					}, 10000L);
				} else {
					activarLaPantalla();
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				botonera.setVisibility(View.VISIBLE);
				if (Boolean.TRUE.equals(primeraVez)) {
					// Drawable alpha runs from 0 to 255, so 55 leaves the button, field and hint
					// at about a fifth of full opacity behind the explanations.
					botonDeBusqueda.getBackground().setAlpha(55);
					campoDeBusqueda.getBackground().setAlpha(55);
					campoDeBusqueda.setHintTextColor(campoDeBusqueda.getHintTextColors().withAlpha(55));
				}
				cuerpo.setVisibility(View.VISIBLE);
			}
		});
		// One animation object drives both the button bar and the body.
		botonera.setAnimation(animacionDeLaBotonera);
		cuerpo.setAnimation(animacionDeLaBotonera);
	}

	private void activarLaPantalla() {
		// The delayed task, the animation end and a tap can all call this, so only the first call
		// starts the search screen and finishes the splash.
		if (!cerrado) {
			startActivity(new Intent(this, BuscadorActivity.class));
			finish();
			cerrado = Boolean.TRUE;
		}
	}

	private void comprobarSiEsLaPrimeraVezQueEntra() {
		// The key defaults to true, so a fresh install counts as a first launch. It is then
		// written as false at once with commit, so only that launch takes the first-time path.
		SharedPreferences ficheroDePreferencias = getSharedPreferences(FICHERO_DE_PREFERENCIAS, MODE_PRIVATE);
		if (ficheroDePreferencias.getBoolean("primera_vez", true)) {
			primeraVez = Boolean.TRUE;
			ficheroDePreferencias.edit().putBoolean("primera_vez", false).commit();
		}
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At the task root the back key shows the closing notice instead of leaving the splash;
        // otherwise the default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {
        	utilidades.mostrarAvisoDeQueSeVaACerrarLaAplicacion();
            return true;
        } else {
        	return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    public void onBackPressed() {
		// Back presses that get here close through Utils.
		utilidades.cerrarLaActividad();
    }
    
}
