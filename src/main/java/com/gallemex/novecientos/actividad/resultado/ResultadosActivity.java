/*
 * Lists the best associated number for each 902 number the application holds, and opens
 * ResultadoActivity for the one tapped. The list is built once in onCreate, before the adapter
 * that shows it, in the order the application returns the numbers.
 */
package com.gallemex.novecientos.actividad.resultado;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gallemex.novecientos.NovecientosApplication;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractListActivity;
import com.gallemex.novecientos.adapter.TelefonoAdapter;
import com.gallemex.novecientos.modelo.Telefono;

import java.util.ArrayList;
import java.util.List;

public class ResultadosActivity extends AbstractListActivity {

	private final static String TAG = "ResultadosActivity";
	private final static int DETALLE_TELEFONO = 0;

	private NovecientosApplication contenedor;
	private List<Telefono> telefonos = new ArrayList<Telefono>();
	private TelefonoAdapter adapter;

	@Override
	protected int obtenerVista() {
		return R.layout.resultados;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contenedor = (NovecientosApplication) getApplication();
		// Must run before the adapter is created, because it replaces the telefonos list the
		// adapter is given.
		generarElListadoDeNumerosAPintar();
		adapter = new TelefonoAdapter(this, R.layout.resultados_fila, telefonos);
		setListAdapter(adapter);
	}

	private void generarElListadoDeNumerosAPintar() {
		telefonos = new ArrayList<Telefono>();

		// One row per 902 number; an empty collection gives an empty list.
		for (String numeroNovecientos : contenedor
				.obtenerLosNumerosNovecientos()) {
			telefonos.add(contenedor
					.obtenerElMejorTelefonoAsociado(numeroNovecientos));
		}
	}

	@Override
	protected void onListItemClick(ListView lista, View vista, int posicion,
			long id) {
		super.onListItemClick(lista, vista, posicion, id);
		// Takes the row's phone from the adapter and passes it as the "telefono" extra, which
		// ResultadoActivity reads before any fallback.
		Telefono telefono = ((TelefonoAdapter) getListAdapter())
				.getItem(posicion);
		Intent intent = new Intent(this, ResultadoActivity.class);
		intent.putExtra("telefono", telefono);
		startActivityForResult(intent, DETALLE_TELEFONO);
	}

}
