/*
 * Robolectric tests of the result screen and the screens it opens, built on the helpers inherited
 * from PruebaDeNovecientos. Each test saves phones with chosen vote counts, puts them in the
 * application the way a search would, and opens ResultadoActivity. It then clicks views and checks
 * texts, visibilities, the intents started and the stored vote counts. A vote is sent to the
 * server asynchronously, so esperarLaRespuesta must run before any check of its outcome.
 */
package com.gallemex.novecientos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseDePrueba;
import com.gallemex.novecientos.actividad.historial.HistorialActivity;
import com.gallemex.novecientos.actividad.resultado.ResultadoActivity;
import com.gallemex.novecientos.actividad.resultado.otros.TelefonosAsociadosActivity;
import com.gallemex.novecientos.modelo.Telefono;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ResultadoTest extends PruebaDeNovecientos {

	/** Como la búsqueda: los teléfonos quedan en la aplicación y el detalle abre el mejor. */
	private static ResultadoActivity abrirElDetalle(TelefonoDeParse... telefonos) {
		// Phones left by an earlier test are cleared first, so the detail shows only this call's
		// phones; the detail then picks the best of them.
		aplicacion().limpiarLosTelefonos();
		aplicacion().fijarLosTelefonosResultantes(Arrays.asList(telefonos));
		// No intent is passed, because the detail screen reads its phones from the application
		// rather than from extras.
		return abrir(ResultadoActivity.class, null);
	}

	private static int visibilidad(Activity actividad, int id) {
		return actividad.findViewById(id).getVisibility();
	}

	@Test
	public void votoPositivoSeGuardaEnElServidorYSeRecuerda() throws Exception {
		String novecientos = numeroUnico();
		// The phone starts with 1 positive and 1 negative vote, so one more positive vote gives 2
		// of 3, which is 66.6… and shows as 66%.
		TelefonoDeParse telefono = guardar("Votos", "Ventas", novecientos, "912000001", 1, 1);
		ResultadoActivity resultado = abrirElDetalle(telefono);
		assertEquals(View.VISIBLE, visibilidad(resultado, R.id.resultado_panel_voto));

		resultado.findViewById(R.id.resultado_votar_positivo).performClick();
		// The vote is saved in the background, so the checks below would otherwise run before the
		// reply arrives.
		esperarLaRespuesta();
		assertEquals("66%", texto(resultado, R.id.resultado_porcentaje));
		assertEquals(View.GONE, visibilidad(resultado, R.id.resultado_panel_voto));
		assertEquals(View.VISIBLE, visibilidad(resultado, R.id.resultado_voto_positivo));
		// Besides the view, the application's copy of the phone must carry the new count.
		assertEquals(2, aplicacion().obtenerElMejorTelefonoAsociado(novecientos).getNumeroDeVotosPositivos().intValue());

		TelefonoDeParse enElServidor = consultar(telefono.getObjectId());
		assertEquals(2, enElServidor.getNumeroDeVotosPositivos().intValue());
		// On the server, only the positive count grows; the negative count stays at 1.
		assertEquals(1, enElServidor.getNumeroDeVotosNegativos().intValue());
		// Reopening with the server's copy must still hide the voting panel, so the vote is
		// remembered beyond this one activity.
		ResultadoActivity otraVez = abrirElDetalle(enElServidor);
		assertEquals(View.GONE, visibilidad(otraVez, R.id.resultado_panel_voto));
		assertEquals(View.VISIBLE, visibilidad(otraVez, R.id.resultado_voto_positivo));
	}

	@Test
	public void votoQueNoSePuedeGuardarSeDeshace() throws Exception {
		String novecientos = numeroUnico();
		ResultadoActivity resultado = abrirElDetalle(guardar("Votos", "Ventas", novecientos, "912000002", 0, 0));
		// This runs after the phone is saved, so only the vote request fails; sinServidor points
		// requests at a port where nothing listens and sets a retry delay of 1, so the failure
		// arrives quickly.
		ParseDePrueba.sinServidor();

		resultado.findViewById(R.id.resultado_votar_negativo).performClick();
		esperarLaRespuesta();
		assertEquals(resultado.getString(R.string.resultado_voto_error), ShadowToast.getTextOfLatestToast());
		assertFalse(aplicacion().obtenerElMejorTelefonoAsociado(novecientos).getHaSidoVotadoNegativo());
		assertEquals(View.VISIBLE, visibilidad(resultado, R.id.resultado_panel_voto));
		// The rollback restores the 0-of-0 state, which shows as 0%.
		assertEquals("0%", texto(resultado, R.id.resultado_porcentaje));
	}

	@Test
	public void llamarAlNumeroAsociado() throws Exception {
		Intent llamada = pulsar(abrirElDetalle(guardar("Llamar", "Ventas", numeroUnico(), "912000003", 0, 0)), R.id.resultado_llamar);
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:912000003", llamada.getDataString());
	}

	@Test
	public void compartirYCorreosLlevanLosDosNumeros() throws Exception {
		String novecientos = numeroUnico();
		ResultadoActivity resultado = abrirElDetalle(guardar("Compartir", "Ventas", novecientos, "912000004", 0, 0));

		// Sharing starts a chooser, and the actual SEND intent travels inside it as EXTRA_INTENT.
		Intent compartir = pulsar(resultado, R.id.resultado_compartir).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, compartir.getAction());
		assertEquals("text/plain", compartir.getType());
		assertEquals(resultado.getString(R.string.resultado_compartir, "912000004", novecientos,
				"http://play.google.com/store/apps/details?id=com.gallemex.novecientos"), compartir.getStringExtra(Intent.EXTRA_TEXT));

		Intent positivo = pulsar(resultado, R.id.resultado_correo_positivo).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, positivo.getAction());
		assertEquals("El número 912000004 del " + novecientos + " funciona.",
				positivo.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
		Intent negativo = pulsar(resultado, R.id.resultado_correo_negativo).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("El número 912000004 del " + novecientos + " no funciona.",
				negativo.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().trim());
	}

	/**
	 * Builds the row through the adapter with no recycled view, then reads three texts: the
	 * number, its percentage and its "new" label.
	 */
	private static String[] fila(ListView lista, int posicion) {
		View vista = lista.getAdapter().getView(posicion, null, lista);
		return new String[] {
				((TextView) vista.findViewById(R.id.telefono_asociado_telefono)).getText().toString(),
				((TextView) vista.findViewById(R.id.telefono_asociado_porcentaje)).getText().toString(),
				((TextView) vista.findViewById(R.id.telefono_asociado_nuevo)).getText().toString() };
	}

	@Test
	public void otrosNumerosDelMejorAlPeorConLosNuevosMarcados() throws Exception {
		String novecientos = numeroUnico();
		ResultadoActivity resultado = abrirElDetalle(
				guardar("Otros", "Ventas", novecientos, "912000011", 9, 1),
				guardar("Otros", "Ventas", novecientos, "912000012", 1, 1),
				guardar("Otros", "Ventas", novecientos, "912000013", 0, 1),
				guardar("Otros", "Ventas", novecientos, "912000014", 3, 1));
		// The click intent is kept because it is reused below as the request when the result is
		// handed back.
		Intent intent = pulsar(resultado, R.id.resultado_otros_numeros);
		TelefonosAsociadosActivity otros = abrir(TelefonosAsociadosActivity.class, intent);

		ListView lista = otros.getListView();
		assertEquals(4, lista.getAdapter().getCount());
		// Rows run from highest to lowest percentage: 9 of 10 is 90%, 3 of 4 is 75%, 1 of 2 is 50%
		// and 0 of 1 is 0%. Only the first row lacks the "Nuevo" label.
		assertEquals(Arrays.asList("912000011", "90%", ""), Arrays.asList(fila(lista, 0)));
		assertEquals(Arrays.asList("912000014", "75%", "Nuevo"), Arrays.asList(fila(lista, 1)));
		assertEquals(Arrays.asList("912000012", "50%", "Nuevo"), Arrays.asList(fila(lista, 2)));
		assertEquals(Arrays.asList("912000013", "0%", "Nuevo"), Arrays.asList(fila(lista, 3)));

		shadowOf(lista).performItemClick(2);
		assertEquals(Activity.RESULT_OK, shadowOf(otros).getResultCode());
		// The list's result is passed back to the detail screen by hand, which then shows the
		// chosen 912000012 at 50%.
		shadowOf(resultado).receiveResult(intent, Activity.RESULT_OK, shadowOf(otros).getResultIntent());
		assertEquals("912000012", texto(resultado, R.id.resultado_telefono_asociado));
		assertEquals("50%", texto(resultado, R.id.resultado_porcentaje));
	}

	@Test
	public void conMenosDeTresFechasNingunoEsNuevo() throws Exception {
		String novecientos = numeroUnico();
		ResultadoActivity resultado = abrirElDetalle(
				guardar("Otros", "Ventas", novecientos, "912000021", 1, 0),
				guardar("Otros", "Ventas", novecientos, "912000022", 0, 1));
		ListView lista = abrir(TelefonosAsociadosActivity.class, pulsar(resultado, R.id.resultado_otros_numeros)).getListView();
		// With only two phones, neither row gets the "Nuevo" label.
		assertEquals("", fila(lista, 0)[2]);
		assertEquals("", fila(lista, 1)[2]);
	}

	@Test
	public void historialDelMasRecienteAlMasAntiguoYLlamaAlPulsar() throws Exception {
		abrirElDetalle(guardar("Primera", "Ventas", numeroUnico(), "912000031", 0, 0));
		// The short pause gives the two openings different times, so the newest-first order of the
		// history is fixed.
		Thread.sleep(5);
		abrirElDetalle(guardar("Segunda", "Atención", numeroUnico(), "912000032", 0, 0));

		ListView lista = abrir(HistorialActivity.class, null).getListView();
		assertEquals(2, lista.getAdapter().getCount());
		View fila = lista.getAdapter().getView(0, null, lista);
		assertEquals("Segunda", ((TextView) fila.findViewById(R.id.resultados_fila_nombre)).getText().toString());
		assertEquals("Atención", ((TextView) fila.findViewById(R.id.resultados_fila_departamento)).getText().toString());
		// Row 1 is the older "Primera" phone, so the click below must call its number, 912000031.
		assertEquals("Primera", ((Telefono) lista.getAdapter().getItem(1)).getEmpresa().getNombre());

		shadowOf(lista).performItemClick(1);
		Intent llamada = siguienteActividad();
		assertEquals(Intent.ACTION_CALL, llamada.getAction());
		assertEquals("tel:912000031", llamada.getDataString());
	}
}
