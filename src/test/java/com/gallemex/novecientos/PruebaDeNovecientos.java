package com.gallemex.novecientos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseDePrueba;
import com.parse.ParseQuery;
import com.gallemex.novecientos.actividad.buscador.BuscadorActivity;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Base de las pruebas: la aplicación arranca contra el servidor Parse local (stubs/servidor-parse).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaDeNovecientos {

	@After
	public void reiniciarParse() {
		ParseDePrueba.reiniciar();
	}

	/** Las respuestas de Parse llegan por el hilo principal: se deja correr mientras se espera. */
	protected static void esperar(Callable<Boolean> condicion) throws Exception {
		long limite = System.currentTimeMillis() + 20000;
		while (!condicion.call()) {
			assertTrue("Tiempo de espera agotado", System.currentTimeMillis() < limite);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static TelefonoDeParse guardar(String nombre, String departamento, String telefono902,
			String telefonoAsociado, int positivos, int negativos) throws Exception {
		TelefonoDeParse telefono = new TelefonoDeParse();
		telefono.setNombreDeLaEmpresa(nombre);
		telefono.setDepartamentoDeLaEmpresa(departamento);
		telefono.setTelefono902(telefono902);
		telefono.setTelefonoAsociado(telefonoAsociado);
		telefono.setNumeroDeVotosPositivos(positivos);
		telefono.setNumeroDeVotosNegativos(negativos);
		final bolts.Task<Void> guardado = telefono.saveInBackground();
		esperar(() -> guardado.isCompleted());
		assertTrue(String.valueOf(guardado.getError()), guardado.getError() == null);
		return telefono;
	}

	protected static TelefonoDeParse consultar(String id) throws Exception {
		final bolts.Task<TelefonoDeParse> consulta = ParseQuery.getQuery(TelefonoDeParse.class).getInBackground(id);
		esperar(() -> consulta.isCompleted());
		return consulta.getResult();
	}

	/** Busca desde la pantalla de búsqueda y da la pantalla que se abre, o null si no se abre ninguna. */
	protected static Intent buscar(String texto) throws Exception {
		BuscadorActivity buscador = abrir(BuscadorActivity.class, null);
		((EditText) buscador.findViewById(R.id.splash_texto_buscar)).setText(texto);
		buscador.findViewById(R.id.splash_boton_buscar).performClick();
		return esperarLaRespuesta();
	}

	/** Espera a que se cierre el diálogo de progreso y da la pantalla que se abre, o null. */
	protected static Intent esperarLaRespuesta() throws Exception {
		final Dialog progreso = ShadowDialog.getLatestDialog();
		esperar(() -> !progreso.isShowing());
		return siguienteActividad();
	}

	protected static NovecientosApplication aplicacion() {
		return (NovecientosApplication) RuntimeEnvironment.getApplication();
	}

	protected static String texto(Activity actividad, int id) {
		return ((TextView) actividad.findViewById(id)).getText().toString();
	}

	/** Un número 902 que solo existe en esta ejecución. */
	protected static String numeroUnico() {
		return String.format("902%09d", Math.floorMod(UUID.randomUUID().getLeastSignificantBits(), 1000000000L));
	}

	protected static Intent siguienteActividad() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Pulsa el botón y da la pantalla que se abre, o null. */
	protected static Intent pulsar(Activity actividad, int id) {
		actividad.findViewById(id).performClick();
		return siguienteActividad();
	}

	protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		return Robolectric.buildActivity(clase, intent).setup().get();
	}
}
