/*
 * Starts the app the way the launcher would, moves the main looper forward until the first screen
 * starts the search screen, then builds that screen, draws its window into a 480x800 bitmap saved
 * as a PNG and prints every shown text view. Polling and capturing started intents use the base
 * class helpers.
 */
package com.gallemex.novecientos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallemex.novecientos.actividad.buscador.BuscadorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * El arranque de la aplicación tal como lo hace Android: la actividad MAIN/LAUNCHER del manifiesto,
 * la presentación y la pantalla de búsqueda, que se guarda en target/buscador.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArranqueTest extends PruebaDeNovecientos {

	@Test
	public void arrancaHastaLaPantallaDeBusqueda() throws Exception {
		// The class to start is read from the resolved intent's component, so the test follows
		// whatever the launcher entry names rather than a fixed class.
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<? extends Activity> presentacion = Class.forName(lanzador.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start and resume; visible() attaches the window so the views are
		// laid out and shown.
		Robolectric.buildActivity(presentacion, lanzador).setup().visible();

		// Primera vez: la animación y diez segundos de explicaciones
		Intent siguiente = null;
		// Polls at most 300 times with 50 ms of looper time each, a budget of 15 s (300 x 50 ms),
		// which has to outlast the first-run presentation; the loop stops as soon as an intent is
		// captured.
		for (int i = 0; i < 300 && siguiente == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			// siguienteActividad takes the next started intent off the shadow's queue, so each
			// intent is returned only once.
			siguiente = siguienteActividad();
		}
		assertNotNull("La presentación no ha abierto el buscador", siguiente);
		assertEquals(BuscadorActivity.class.getName(), siguiente.getComponent().getClassName());

		// The captured intent is passed on, so the search screen receives whatever the
		// presentation put in it.
		Activity buscador = Robolectric.buildActivity(BuscadorActivity.class, siguiente).setup().visible().get();
		View raiz = buscador.getWindow().getDecorView();
		// Exact 480x800 specs match the bitmap size, so the whole decor view fits into the image.
		raiz.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		raiz.layout(0, 0, 480, 800);
		Bitmap imagen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// Drawing real pixels here relies on the NATIVE graphics mode set on the class.
		raiz.draw(new Canvas(imagen));
		// The relative path resolves against the test run's working directory; FileOutputStream
		// throws if the target directory does not exist.
		File png = new File("target/buscador.png");
		try (FileOutputStream salida = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
		System.out.println("Pantalla de búsqueda (" + png.getAbsolutePath() + "):");
		imprimirLosTextos(raiz);
	}

	/**
	 * Walks the tree depth-first and prints each shown TextView (EditText and Button included,
	 * being subclasses), or its hint in brackets when the text is empty; it still descends into
	 * hidden groups, but isShown skips their text views.
	 */
	private static void imprimirLosTextos(View vista) {
		if (vista instanceof TextView && vista.isShown()) {
			TextView texto = (TextView) vista;
			System.out.println("  " + vista.getClass().getSimpleName() + ": "
					+ (texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]"));
		}
		if (vista instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) vista).getChildCount(); i++) {
				imprimirLosTextos(((ViewGroup) vista).getChildAt(i));
			}
		}
	}
}
