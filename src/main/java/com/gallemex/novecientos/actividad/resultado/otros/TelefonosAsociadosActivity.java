/*
 * Shows the phone numbers linked to the 902 number received in the intent extra "telefono", ranked
 * by vote percentage, and returns the tapped one to the caller. onCreate reads the extra and asks
 * the application object for the linked numbers. It then sorts them, collecting their distinct
 * creation dates along the way, and builds the adapter, passing a date threshold only when at
 * least three distinct dates exist. Tapping a row puts that Telefono in the result intent under
 * the same key and closes the screen.
 */
package com.gallemex.novecientos.actividad.resultado.otros;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.gallemex.novecientos.NovecientosApplication;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractListActivity;
import com.gallemex.novecientos.adapter.TelefonosAsociadosAdapter;
import com.gallemex.novecientos.modelo.Telefono;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TelefonosAsociadosActivity extends AbstractListActivity {
    private static final String TAG = "TelefonosAsociadosActivity";
    private NovecientosApplication contenedor;
    private TelefonosAsociadosAdapter adapter;
    private List<Telefono> telefonos = new ArrayList<Telefono>();	

    private Telefono telefono;
    private List<Date> fechasDeCreacion = new ArrayList<Date>();
    
    @Override
	protected int obtenerVista() {
		return R.layout.telefonos_asociados;
	}  
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        contenedor = (NovecientosApplication) getApplication();
        
        // Must be present, since generarElListadoDeNumerosAPintar reads its 902 number.
        telefono = getIntent().getParcelableExtra("telefono");
        
        // Emptied before the sort so that the comparator fills it for this list only.
        fechasDeCreacion = new ArrayList<Date>();
        
		generarElListadoDeNumerosAPintar();
        
		// La tercera fecha de creación más reciente sirve de umbral para marcar los teléfonos nuevos
		if (fechasDeCreacion != null && fechasDeCreacion.size() > 2) {
			// Example: the distinct dates d1 > d2 > d3 > d4 give d3 as the threshold, so rows
			// created on d1, d2 or d3 are labelled new.
			adapter = new TelefonosAsociadosAdapter(this, R.layout.telefonos_asociados_fila, telefonos, fechasDeCreacion.get(2));
		} else {
			// With two or fewer distinct dates the adapter gets no threshold and labels no row.
			adapter = new TelefonosAsociadosAdapter(this, R.layout.telefonos_asociados_fila, telefonos);
		}
		
		
		setListAdapter(adapter);     
    }

	private void generarElListadoDeNumerosAPintar() {
		// The list returned by the application replaces the one from the field initializer.
		telefonos = contenedor.obtenerLosTelefonosAsociados(telefono.getTelefono902());
        
        // Al ordenar se recogen también las fechas de creación distintas
        Comparator<Telefono> comparadorDeTelefonos = new Comparator<Telefono>() {
			@Override
			public int compare(Telefono unTelefono, Telefono otroTelefono) {
				// contains relies on Date.equals, so two dates count as distinct when they differ
				// by even one millisecond.
				if (!fechasDeCreacion.contains(unTelefono.getFechaDeCreacion())) {
					fechasDeCreacion.add(unTelefono.getFechaDeCreacion());
				}
				
				if (!fechasDeCreacion.contains(otroTelefono.getFechaDeCreacion())) {
					fechasDeCreacion.add(otroTelefono.getFechaDeCreacion());
				}
				
		        // Telefono.compareTo puts higher vote percentages first.
		        return unTelefono.compareTo(otroTelefono);
	        }
		};
		// A list with fewer than two rows is not compared, so no dates are collected and no
		// threshold is set.
		Collections.sort(telefonos, comparadorDeTelefonos );

        Comparator<Date> comparadorDeFechas = new Comparator<Date>() {
        	@Override
        	public int compare(Date unaFecha, Date otraFecha) {
        		// The arguments are reversed so that the newest date comes first, which makes
        		// index 2 the third most recent.
        		return otraFecha.compareTo(unaFecha);
        	}
		};
		Collections.sort(fechasDeCreacion, comparadorDeFechas);
	}

    
    @Override
	protected void onListItemClick(ListView list, View view, int position, long id) {
		super.onListItemClick(list, view, position, id);
		
		// The row's Telefono is taken from the adapter, so the position matches the sorted order
		// on screen.
		Telefono telefono = ((TelefonosAsociadosAdapter)getListAdapter()).getItem(position);
		
        Intent intentParaVolver = new Intent();
        intentParaVolver.putExtra("telefono", telefono);
		
		setResult(Activity.RESULT_OK, intentParaVolver);
		
		finish();
		
	}

}
