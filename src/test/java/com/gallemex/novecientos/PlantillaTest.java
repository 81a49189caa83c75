/*
 * Checks the shared screen template and framework widgets: splash timing and the first-run
 * explanation, the back key at task root, the header colour swap and its timer threads, the button
 * bar and information links, the indexed adapter, the full-width image and the revealing text
 * views. Time is driven by pasar, which moves the main looper forward in 16 ms frames, and paused
 * Choreographer frames make animations follow that clock.
 */
package com.gallemex.novecientos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.gallemex.framework.adapter.AbstractAdapterConIndice;
import com.gallemex.framework.componente.ImagenDeAnchuraCompleta;
import com.gallemex.framework.componente.TextViewQueSeMuestraDeDerechaAIzquierda;
import com.gallemex.framework.componente.TextViewQueSeMuestraDeIzquierdaADerecha;
import com.gallemex.novecientos.actividad.buscador.BuscadorActivity;
import com.gallemex.novecientos.actividad.buscador.BuscadorSplashActivity;
import com.gallemex.novecientos.actividad.historial.HistorialActivity;
import com.gallemex.novecientos.actividad.informacion.InformacionActivity;
import com.gallemex.novecientos.actividad.nuevonumero.NuevoNumeroLoginActivity;
import com.gallemex.novecientos.actividad.resultado.SinResultadoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class PlantillaTest extends PruebaDeNovecientos {

	/** El reloj avanza de fotograma en fotograma. */
	private static void pasar(long milisegundos) {
		// For 100 ms the loop steps 16 ms six times and then 4 ms (100 - 96); Math.min keeps the
		// total exact, and the final idle runs whatever is due at the new time.
		for (long pasado = 0; pasado < milisegundos; pasado += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, milisegundos - pasado)));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sin pausa cada fotograma adelanta el reloj y las animaciones acaban de golpe. */
	private static void pausarLosFotogramas() {
		// The pause is static on the shadow Choreographer, so it must be set before the activity
		// whose animations are measured is opened.
		ShadowChoreographer.setPaused(true);
	}

	private static String destino(Intent intent) {
		// Explicit intents yield their component class, implicit ones such as view or send yield
		// their action, and null stays null.
		return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	private static BuscadorSplashActivity presentacion() {
		pausarLosFotogramas();
		BuscadorSplashActivity presentacion = abrir(BuscadorSplashActivity.class, null);
		// These 100 ms let the presentation's first posted work run.
		pasar(100);
		return presentacion;
	}

	@Test
	public void laPrimeraVezLaPresentacionExplicaDiezSegundos() {
		BuscadorSplashActivity presentacion = presentacion();
		// Counting the 100 ms from presentacion, the explanation bar is visible at 2.7 s, nothing
		// has started at 11.7 s and the search is started by 13.2 s; a second presentation hides
		// the explanations and starts the search within 2.7 s.
		pasar(2600);
		assertEquals(View.VISIBLE, presentacion.findViewById(R.id.explicacion_botonera).getVisibility());
		pasar(9000);
		assertNull(siguienteActividad());
		pasar(1500);
		assertEquals(BuscadorActivity.class.getName(), destino(siguienteActividad()));

		BuscadorSplashActivity segunda = presentacion();
		pasar(2600);
		assertEquals(View.GONE, segunda.findViewById(R.id.explicacion_botonera).getVisibility());
		assertEquals(BuscadorActivity.class.getName(), destino(siguienteActividad()));
	}

	@Test
	public void unToqueSoloAbreElBuscadorCuandoAcabaElLogotipoYUnaSolaVez() {
		BuscadorSplashActivity presentacion = presentacion();
		View raiz = presentacion.findViewById(R.id.splash_raiz);
		// A tap before the logo animation ends starts nothing; at 1.7 s a tap starts the search,
		// and later taps or 15 s more of waiting start nothing again.
		raiz.performClick();
		assertNull(siguienteActividad());
		pasar(1600);
		raiz.performClick();
		assertEquals(BuscadorActivity.class.getName(), destino(siguienteActividad()));
		raiz.performClick();
		pasar(15000);
		assertNull(siguienteActividad());
	}

	@Test
	public void atrasEnLaRaizPreguntaYEnOtraPantallaCierra() {
		// At task root, back shows a confirmation dialog: the negative button keeps the activity
		// and the positive one finishes it. Back is pressed again before each button, so a dialog
		// is showing each time.
		for (Class<? extends Activity> clase : Arrays.asList(SinResultadoActivity.class, HistorialActivity.class,
				BuscadorActivity.class, BuscadorSplashActivity.class)) {
			Activity raiz = abrir(clase, null);
			shadowOf(raiz).setIsTaskRoot(true);
			for (int boton : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
				raiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				raiz.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				AlertDialog aviso = ShadowAlertDialog.getLatestAlertDialog();
				assertTrue(clase.getSimpleName(), aviso.isShowing());
				aviso.getButton(boton).performClick();
				// Runs the work posted by the click before isFinishing is read.
				shadowOf(Looper.getMainLooper()).idle();
				assertEquals(clase.getSimpleName(), boton == DialogInterface.BUTTON_POSITIVE, raiz.isFinishing());
			}

			Activity otra = abrir(clase, null);
			// Away from task root, back finishes the screen with no dialog.
			shadowOf(otra).setIsTaskRoot(false);
			otra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			otra.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			assertTrue(clase.getSimpleName(), otra.isFinishing());
		}
	}

	@Test
	public void laCabeceraCambiaDeColorALosDiezSegundos() {
		for (Class<? extends Activity> clase : Arrays.asList(InformacionActivity.class, HistorialActivity.class, BuscadorActivity.class)) {
			Activity pantalla = abrir(clase, null);
			ImageView logotipo = (ImageView) pantalla.findViewById(R.id.logotipo);
			ImageView logotipo2 = (ImageView) pantalla.findViewById(R.id.logotipo2);
			assertEquals(View.VISIBLE, pantalla.findViewById(R.id.publicidad).getVisibility());
			assertEquals(pantalla.getColor(R.color.logotipo_fondo_1), ((ColorDrawable) logotipo.getBackground()).getColor());
			// At 9.9 s the second logo is still hidden; after 200 ms more the loop steps 10 ms of
			// looper time until it shows, bounded by five seconds of wall-clock time, and then the
			// first logo must be gone and the second colour in place.
			pasar(9900);
			assertEquals(View.GONE, logotipo2.getVisibility());

			pasar(200);
			long limite = System.currentTimeMillis() + 5000;
			while (logotipo2.getVisibility() != View.VISIBLE && System.currentTimeMillis() < limite) {
				pasar(10);
			}
			assertEquals(clase.getSimpleName(), View.GONE, logotipo.getVisibility());
			assertEquals(pantalla.getColor(R.color.logotipo_fondo_2), ((ColorDrawable) logotipo2.getBackground()).getColor());
		}
	}

	@Test
	public void alCerrarLaPantallaSeParaElCambioDeColorDeLaCabecera() throws Exception {
		for (Class<? extends Activity> clase : Arrays.asList(InformacionActivity.class, HistorialActivity.class, BuscadorActivity.class)) {
			// Threads alive beforehand are recorded, so only Timer threads started by this screen
			// are checked; after destroy and 6 s more, past the ten-second mark, each must end
			// within a 2 s join.
			Set<Thread> antes = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
			ActivityController<? extends Activity> pantalla = Robolectric.buildActivity(clase).setup();
			pasar(5000);
			pantalla.pause().stop().destroy();
			pasar(6000);
			for (Thread hilo : Thread.getAllStackTraces().keySet()) {
				if (hilo.getName().startsWith("Timer-") && !antes.contains(hilo)) {
					hilo.join(2000);
					assertFalse(clase.getSimpleName(), hilo.isAlive());
				}
			}
		}
	}

	@Test
	public void losBotonesDeLaBotoneraLlevanASuPantalla() {
		SinResultadoActivity pantalla = abrir(SinResultadoActivity.class, null);
		// Information, history and add leave the screen open; search starts BuscadorActivity with
		// exactly CLEAR_TOP and finishes the screen.
		assertEquals(InformacionActivity.class.getName(), destino(pulsar(pantalla, R.id.botonera_informacion)));
		assertEquals(HistorialActivity.class.getName(), destino(pulsar(pantalla, R.id.botonera_historial)));
		assertEquals(NuevoNumeroLoginActivity.class.getName(), destino(pulsar(pantalla, R.id.botonera_anhadir)));
		assertFalse(pantalla.isFinishing());
		Intent buscar = pulsar(pantalla, R.id.botonera_buscar);
		assertEquals(BuscadorActivity.class.getName(), destino(buscar));
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, buscar.getFlags());
		assertTrue(pantalla.isFinishing());

		SinResultadoActivity otra = abrir(SinResultadoActivity.class, null);
		// The back button finishes without starting anything, and history pressed on the history
		// screen starts nothing.
		assertNull(pulsar(otra, R.id.botonera_volver));
		assertTrue(otra.isFinishing());
		assertNull(pulsar(abrir(HistorialActivity.class, null), R.id.botonera_historial));

		BuscadorActivity buscador = abrir(BuscadorActivity.class, null);
		assertEquals(InformacionActivity.class.getName(), destino(pulsar(buscador, R.id.buscador_informacion)));
		assertEquals(HistorialActivity.class.getName(), destino(pulsar(buscador, R.id.buscador_historial)));
		assertEquals(NuevoNumeroLoginActivity.class.getName(), destino(pulsar(buscador, R.id.buscador_anhadir)));
	}

	@Test
	public void informacionAbreFacebookLaWebYElCorreo() {
		InformacionActivity informacion = abrir(InformacionActivity.class, null);
		// Without the app installed the button opens a web address; once a package with that name
		// is installed in the shadow package manager it switches to the app's own scheme.
		assertTrue(pulsar(informacion, R.id.informacion_facebook).getDataString().startsWith("http://www.facebook.com/"));
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(informacion.getPackageManager()).installPackage(facebook);
		assertTrue(pulsar(informacion, R.id.informacion_facebook).getDataString().startsWith("fb://profile/"));

		Intent web = pulsar(informacion, R.id.informacion_web);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://www.empresa.example", web.getDataString());
		// The mail button starts an intent that carries the ACTION_SEND intent in EXTRA_INTENT.
		Intent correo = pulsar(informacion, R.id.informacion_correo).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, correo.getAction());
		assertEquals("hola@empresa.example", correo.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void indiceDeSeccionesYFilasQueSeSustituyen() {
		// Rows bind nothing and each string is its own comparison field.
		AbstractAdapterConIndice<String> adaptador = new AbstractAdapterConIndice<String>(aplicacion(), R.layout.resultados_fila,
				new ArrayList<String>(Arrays.asList("Banco", "Correos", "Telefonía"))) {
			@Override
			protected void fijarLosDatosDeCadaFila(String elemento, View vista) {
			}

			@Override
			protected String obtenerCampoDeComparacion(String elemento) {
				return elemento;
			}
		};
		// Sections 1 to 26 hold the letters, with Z at 26; a letter with no item maps to the item
		// before it, so D gives Correos at 1 and Z gives Telefonía at 2.
		assertEquals(27, adaptador.getSections().length);
		assertEquals("Z", adaptador.getSections()[26]);
		assertEquals(1, adaptador.getPositionForSection(3));
		assertEquals(1, adaptador.getPositionForSection(4));
		assertEquals(2, adaptador.getPositionForSection(26));
		assertEquals(0, adaptador.getPositionForSection(0));

		// Adding replaces the rows, so the count is 2, not 5, and section 0 now maps to "1-800" at
		// position 1; a later empty list leaves "Agua" at position 0.
		adaptador.anhadirElementos(Arrays.asList("Agua", "1-800"));
		assertEquals(2, adaptador.getCount());
		assertEquals(1, adaptador.getPositionForSection(0));
		adaptador.anhadirElementos(Collections.<String>emptyList());
		assertEquals("Agua", adaptador.getItem(0));
	}

	@Test
	public void imagenDeAnchuraCompletaConservaLaProporcion() {
		ImagenDeAnchuraCompleta imagen = new ImagenDeAnchuraCompleta(aplicacion(), null);
		imagen.setImageResource(R.drawable.logotipo);
		// An exact width of 640 and an unspecified height give a 120 px height, so the image keeps
		// the logo's 16:3 proportion.
		imagen.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
		assertEquals(640, imagen.getMeasuredWidth());
		assertEquals(120, imagen.getMeasuredHeight());
	}

	@Test
	public void losTextosSeDescubrenEnSuSentido() {
		pausarLosFotogramas();
		// Each view gets a 200x40 frame through layout without a parent, and reveal starts with a
		// zero-width clip.
		TextViewQueSeMuestraDeIzquierdaADerecha izquierda = new TextViewQueSeMuestraDeIzquierdaADerecha(aplicacion(), null);
		TextViewQueSeMuestraDeDerechaAIzquierda derecha = new TextViewQueSeMuestraDeDerechaAIzquierda(aplicacion(), null);
		for (TextViewQueSeMuestraDeIzquierdaADerecha texto : Arrays.asList(izquierda, derecha)) {
			texto.layout(0, 0, 200, 40);
			texto.reveal(2000);
			assertEquals(0, texto.getClipBounds().width());
		}
		// Halfway through the 2000 ms, the left-to-right clip keeps left at 0 with right between
		// 60 and 140, and the mirrored view keeps right at 200 with left near 200 minus that,
		// within 10; a right edge of 100 gives a left of 100. At 2.1 s both clips are null.
		pasar(1000);
		Rect visibleIzquierda = izquierda.getClipBounds();
		Rect visibleDerecha = derecha.getClipBounds();
		assertEquals(0, visibleIzquierda.left);
		assertEquals(200, visibleDerecha.right);
		assertTrue(visibleIzquierda.right > 60 && visibleIzquierda.right < 140);
		assertEquals(200 - visibleIzquierda.right, visibleDerecha.left, 10);
		pasar(1100);
		assertNull(izquierda.getClipBounds());
		assertNull(derecha.getClipBounds());
	}
}
