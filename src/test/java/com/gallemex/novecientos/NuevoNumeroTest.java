/*
 * Covers adding a number: logging in from the login screen, the four-field form that validates and
 * trims its input, saving a TelefonoDeParse linked to the logged-in user, and the thank-you or
 * error panel that follows. Logins and saves go to the local Parse server, and
 * ParseDePrueba.sinServidor makes them fail. Tests that save go through iniciarSesion first so the
 * form has a user, while the validation test opens the form directly because nothing reaches the
 * server.
 */
package com.gallemex.novecientos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.parse.ParseDePrueba;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.gallemex.novecientos.actividad.buscador.BuscadorActivity;
import com.gallemex.novecientos.actividad.nuevonumero.NuevoNumeroActivity;
import com.gallemex.novecientos.actividad.nuevonumero.NuevoNumeroAgradecimientoActivity;
import com.gallemex.novecientos.actividad.nuevonumero.NuevoNumeroLoginActivity;
import com.gallemex.novecientos.actividad.resultado.ResultadoActivity;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

public class NuevoNumeroTest extends PruebaDeNovecientos {

	/**
	 * Order matters: rellenar fills these ids by position and the empty-field test blanks one
	 * index at a time.
	 */
	private static final int[] CAMPOS = { R.id.nuevo_numero_nombre, R.id.nuevo_numero_subnombre,
			R.id.nuevo_numero_telefono_novecientos, R.id.nuevo_numero_telefono_asociado };

	/** Inicia la sesión con Facebook desde su pantalla y da el formulario que se abre. */
	private static NuevoNumeroActivity iniciarSesion() throws Exception {
		NuevoNumeroLoginActivity login = abrir(NuevoNumeroLoginActivity.class, null);
		login.findViewById(R.id.nuevo_numero_login_facebook).performClick();
		// Waits for the login's progress dialog to close before reading the intent it started.
		Intent formulario = esperarLaRespuesta();
		assertEquals(NuevoNumeroActivity.class.getName(), formulario.getComponent().getClassName());
		assertTrue(login.isFinishing());
		return abrir(NuevoNumeroActivity.class, formulario);
	}

	/**
	 * Values are assigned in CAMPOS order; fewer than four values throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void rellenar(NuevoNumeroActivity formulario, String... valores) {
		for (int i = 0; i < CAMPOS.length; i++) {
			((EditText) formulario.findViewById(CAMPOS[i])).setText(valores[i]);
		}
	}

	@Test
	public void facebookSinVincularYYaVinculadoAbrenElFormulario() throws Exception {
		// The first login must leave a stored user with an objectId and a toast naming its
		// username; the second login must reuse that same user, so the objectIds are compared.
		iniciarSesion();
		ParseUser usuario = aplicacion().obtenerUsuario();
		assertNotNull(usuario.getObjectId());
		assertEquals(aplicacion().getString(R.string.nuevo_numero_login_exito, usuario.getUsername()),
				ShadowToast.getTextOfLatestToast());

		iniciarSesion();
		assertEquals(usuario.getObjectId(), aplicacion().obtenerUsuario().getObjectId());
	}

	@Test
	public void twitterAbreElFormulario() throws Exception {
		final NuevoNumeroLoginActivity login = abrir(NuevoNumeroLoginActivity.class, null);
		login.findViewById(R.id.nuevo_numero_login_twitter).performClick();
		// This login is awaited by polling isFinishing instead of through a progress dialog.
		esperar(() -> login.isFinishing());
		assertEquals(NuevoNumeroActivity.class.getName(), siguienteActividad().getComponent().getClassName());
		assertEquals(aplicacion().getString(R.string.nuevo_numero_login_exito, aplicacion().obtenerUsuario().getUsername()),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sesionFallidaAvisaYSeQueda() throws Exception {
		NuevoNumeroLoginActivity login = abrir(NuevoNumeroLoginActivity.class, null);
		// The server is cut after the screen is open, so only the login call fails: the error
		// toast shows, the screen stays and no user is stored.
		ParseDePrueba.sinServidor();
		login.findViewById(R.id.nuevo_numero_login_facebook).performClick();
		assertNull(esperarLaRespuesta());
		assertEquals(login.getString(R.string.nuevo_numero_login_error), ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(aplicacion().obtenerUsuario());
	}

	@Test
	public void guardaElNumeroConSuUsuarioYVuelveAlBuscador() throws Exception {
		NuevoNumeroActivity formulario = iniciarSesion();
		String empresa = "Nueva" + numeroUnico();
		String novecientos = numeroUnico();
		// Every value is padded with spaces, and the record is later read back with the trimmed
		// text, so the form must trim before saving.
		rellenar(formulario, " " + empresa + " ", " Ventas ", " " + novecientos + " ", " 914000001 ");
		formulario.findViewById(R.id.nuevo_numero_enviar).performClick();
		Intent gracias = esperarLaRespuesta();
		assertEquals(NuevoNumeroAgradecimientoActivity.class.getName(), gracias.getComponent().getClassName());
		assertTrue(formulario.isFinishing());

		// Reads the row back by the telefono902 field; the unique number makes the first result
		// the one just saved.
		ParseQuery<TelefonoDeParse> consulta = ParseQuery.getQuery(TelefonoDeParse.class).whereEqualTo("telefono902", novecientos);
		final bolts.Task<List<TelefonoDeParse>> encontrados = consulta.findInBackground();
		esperar(() -> encontrados.isCompleted());
		TelefonoDeParse guardado = encontrados.getResult().get(0);
		assertEquals(empresa, guardado.getNombreDeLaEmpresa());
		assertEquals("Ventas", guardado.getDepartamentoDeLaEmpresa());
		assertEquals("914000001", guardado.getTelefonoAsociado());
		// A new number starts with zero votes in total.
		assertEquals(0, guardado.getNumeroDeVotosPositivos() + guardado.getNumeroDeVotosNegativos());
		// The usuario relation must point to the logged-in user, compared by objectId.
		final bolts.Task<List<ParseUser>> usuarios = guardado.<ParseUser>getRelation("usuario").getQuery().findInBackground();
		esperar(() -> usuarios.isCompleted());
		assertEquals(aplicacion().obtenerUsuario().getObjectId(), usuarios.getResult().get(0).getObjectId());

		NuevoNumeroAgradecimientoActivity panel = abrir(NuevoNumeroAgradecimientoActivity.class, gracias);
		assertEquals(panel.getString(R.string.nuevo_numero_agradecimiento), texto(panel, R.id.nuevo_numero_texto));
		panel.findViewById(R.id.nuevo_numero_cerrar).performClick();
		Intent inicio = siguienteActividad();
		assertEquals(BuscadorActivity.class.getName(), inicio.getComponent().getClassName());
		// The flags must equal exactly FLAG_ACTIVITY_CLEAR_TOP, so adding any other flag on the
		// way back to the search breaks this.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, inicio.getFlags());
		assertTrue(panel.isFinishing());

		// The new record is found right away by its trimmed company name.
		assertEquals(ResultadoActivity.class.getName(), buscar(empresa).getComponent().getClassName());
	}

	@Test
	public void cadaCampoVacioSeAgitaYNoSeGuarda() throws Exception {
		// Four rounds, one per field: the field at index vacio gets two spaces and the rest hold
		// valid data; the missing-data toast shows, no screen starts, and only the blank field
		// animates.
		for (int vacio = 0; vacio < CAMPOS.length; vacio++) {
			NuevoNumeroActivity formulario = abrir(NuevoNumeroActivity.class, null);
			rellenar(formulario, "Empresa", "Ventas", "902000001", "914000002");
			((EditText) formulario.findViewById(CAMPOS[vacio])).setText("  ");
			formulario.findViewById(R.id.nuevo_numero_enviar).performClick();

			assertEquals(formulario.getString(R.string.nuevo_numero_error_faltan_datos), ShadowToast.getTextOfLatestToast());
			for (int campo = 0; campo < CAMPOS.length; campo++) {
				// getAnimation is non-null only on the blank field; for vacio = 2 only the 902
				// field may animate.
				assertEquals(campo == vacio, formulario.findViewById(CAMPOS[campo]).getAnimation() != null);
			}
			assertNull(siguienteActividad());
		}
	}

	@Test
	public void guardadoFallidoMuestraElErrorYVuelveAlFormulario() throws Exception {
		NuevoNumeroActivity formulario = iniciarSesion();
		ParseDePrueba.sinServidor();
		rellenar(formulario, "Empresa", "Ventas", "902000002", "914000003");
		formulario.findViewById(R.id.nuevo_numero_enviar).performClick();
		// A failed save opens the same panel activity with the error text in the "texto" extra,
		// and the form stays open.
		Intent error = esperarLaRespuesta();
		assertEquals(formulario.getString(R.string.nuevo_numero_error), error.getStringExtra("texto"));
		assertFalse(formulario.isFinishing());

		NuevoNumeroAgradecimientoActivity panel = abrir(NuevoNumeroAgradecimientoActivity.class, error);
		panel.findViewById(R.id.nuevo_numero_cerrar).performClick();
		assertTrue(panel.isFinishing());
		// Closing the error panel finishes it without starting the search screen, unlike the
		// success path, and the form keeps what was typed.
		assertNull(siguienteActividad());
		assertEquals("Empresa", texto(formulario, R.id.nuevo_numero_nombre));
	}

	@Test
	@Config(qualifiers = "w320dp-h320dp")
	public void siguienteEnElUltimoCampoEscondeElTecladoYBaja() {
		NuevoNumeroActivity formulario = abrir(NuevoNumeroActivity.class, null);
		EditText ultimo = (EditText) formulario.findViewById(R.id.nuevo_numero_telefono_asociado);
		InputMethodManager teclado = (InputMethodManager) formulario.getSystemService(Context.INPUT_METHOD_SERVICE);
		teclado.showSoftInput(ultimo, 0);
		ultimo.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		// One second of looper time lets the keyboard hide and the scroll finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertFalse(shadowOf(teclado).isSoftInputVisible());
		ScrollView scroll = (ScrollView) formulario.findViewById(R.id.plantilla_scroll);
		assertTrue(scroll.getScrollY() > 0);
		// The bottom scroll position is child height minus viewport height; for example a 900 px
		// child in a 500 px view ends at 400.
		assertEquals(scroll.getChildAt(0).getHeight() - scroll.getHeight(), scroll.getScrollY());
	}
}
