/*
 * Drives the search screen end to end against the local Parse server: records are saved through
 * guardar, a query is typed and submitted, and the started intent shows which screen opens,
 * whether no result, one detail or a list. Unique 902 numbers and names from numeroUnico keep each
 * test's records from matching data left by other tests. A missing server is simulated with
 * ParseDePrueba.sinServidor.
 */
package com.gallemex.novecientos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseDePrueba;
import com.gallemex.novecientos.actividad.buscador.BuscadorActivity;
import com.gallemex.novecientos.actividad.resultado.ResultadoActivity;
import com.gallemex.novecientos.actividad.resultado.ResultadosActivity;
import com.gallemex.novecientos.actividad.resultado.SinResultadoActivity;
import com.gallemex.novecientos.modelo.Telefono;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BusquedaTest extends PruebaDeNovecientos {

	@Test
	public void sinCoincidenciasAbreSinResultado() throws Exception {
		// A name with a random suffix cannot match any saved record, so the no-result screen
		// opens.
		assertEquals(SinResultadoActivity.class.getName(), buscar("Nadie" + numeroUnico()).getComponent().getClassName());
	}

	@Test
	public void unNumeroNovecientosAbreSuMejorTelefonoDesdeElTeclado() throws Exception {
		String empresa = "Unica" + numeroUnico();
		String novecientos = numeroUnico();
		// Both records share the company and 902 number; this one has 1 positive and 3 negative
		// votes, the next one 3 and 1. The detail shows 911000002, the better-voted phone: 3 of 4
		// votes positive gives 75%.
		guardar(empresa, "Ventas", novecientos, "911000001", 1, 3);
		guardar(empresa, "Ventas", novecientos, "911000002", 3, 1);

		BuscadorActivity buscador = abrir(BuscadorActivity.class, null);
		EditText campo = (EditText) buscador.findViewById(R.id.splash_texto_buscar);
		// Lowercase input checks that matching ignores case, and IME_ACTION_SEARCH exercises the
		// keyboard path instead of the button.
		campo.setText(empresa.toLowerCase());
		campo.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent intent = esperarLaRespuesta();
		assertEquals(ResultadoActivity.class.getName(), intent.getComponent().getClassName());

		ResultadoActivity resultado = abrir(ResultadoActivity.class, intent);
		assertEquals(empresa, texto(resultado, R.id.resultado_nombre));
		assertEquals("Ventas", texto(resultado, R.id.resultado_subnombre));
		assertEquals(novecientos, texto(resultado, R.id.resultado_telefono_novecientos));
		assertEquals("911000002", texto(resultado, R.id.resultado_telefono_asociado));
		assertEquals("75%", texto(resultado, R.id.resultado_porcentaje));
	}

	@Test
	public void variosNumerosAbrenElListadoYCadaFilaSuDetalle() throws Exception {
		String palabra = "Varios" + numeroUnico();
		String primero = numeroUnico();
		String segundo = numeroUnico();
		// The first two records share the number primero and the third matches only through its
		// department text, so the list holds 2 rows, one per 902 number, and the row at position 0
		// carries 911000004, the phone with 1 positive and 0 negative votes.
		guardar(palabra + " SA", "Ventas", primero, "911000003", 0, 1);
		guardar(palabra + " SA", "Ventas", primero, "911000004", 1, 0);
		guardar("Otra", "Atención " + palabra, segundo, "911000005", 1, 0);

		ResultadosActivity listado = abrir(ResultadosActivity.class, buscar(palabra));
		ListView lista = listado.getListView();
		assertEquals(2, lista.getAdapter().getCount());
		assertEquals("911000004", ((Telefono) lista.getAdapter().getItem(0)).getTelefonoAsociado());

		// Row 1 is the record of "Otra", so its detail screen must show that company and
		// department.
		shadowOf(lista).performItemClick(1);
		Intent detalle = siguienteActividad();
		assertEquals(ResultadoActivity.class.getName(), detalle.getComponent().getClassName());
		ResultadoActivity resultado = abrir(ResultadoActivity.class, detalle);
		assertEquals("Otra", texto(resultado, R.id.resultado_nombre));
		assertEquals("Atención " + palabra, texto(resultado, R.id.resultado_subnombre));
	}

	@Test
	public void cadaPalabraBuscaTambienElNumeroNovecientos() throws Exception {
		String novecientos = numeroUnico();
		String empresa = "Palabras" + numeroUnico();
		// The first record matches only by its 902 number and the second only by its company name,
		// so a query containing both words finds two records and opens the list.
		guardar("Sin relación", "Ventas", novecientos, "911000006", 0, 0);
		guardar(empresa, "Ventas", numeroUnico(), "911000007", 0, 0);

		assertEquals(ResultadosActivity.class.getName(), buscar(novecientos + " " + empresa).getComponent().getClassName());
		assertEquals(2, aplicacion().obtenerElNumeroDeTelefonos().intValue());
	}

	@Test
	public void lasPalabrasSeBuscanTalCualConSimbolosYDosEspacios() throws Exception {
		// Parentheses, plus, brackets and the dot are regular-expression metacharacters; the exact
		// name must still find its single record.
		String empresa = "(X+Y)[" + numeroUnico() + "].";
		guardar(empresa, "Ventas", numeroUnico(), "911000008", 0, 0);

		assertEquals(ResultadoActivity.class.getName(), buscar(empresa).getComponent().getClassName());
		// Two unmatched words separated by two spaces must still lead to the no-result screen
		// instead of matching other records.
		assertEquals(SinResultadoActivity.class.getName(),
				buscar("Nadie" + numeroUnico() + "  Nadie" + numeroUnico()).getComponent().getClassName());
	}

	@Test
	public void campoVacioAvisaSinBuscar() throws Exception {
		BuscadorActivity buscador = abrir(BuscadorActivity.class, null);
		((EditText) buscador.findViewById(R.id.splash_texto_buscar)).setText("   ");
		buscador.findViewById(R.id.splash_boton_buscar).performClick();

		assertEquals("Debe introducir un campo de búsqueda", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void sinServidorSeQuitaLaEsperaYNoSeAbreNada() throws Exception {
		// With the server cut, buscar returns null because no screen starts, and the progress
		// dialog must already be dismissed.
		ParseDePrueba.sinServidor();
		assertNull(buscar("Algo"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
