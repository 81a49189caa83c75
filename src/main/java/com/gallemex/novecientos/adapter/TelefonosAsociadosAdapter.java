/*
 * Renders the numbers linked to a 902 phone, each with its vote percentage and an optional new
 * label. The label depends on fechaUmbral, which is set only through the four-argument
 * constructor. A row is marked when its creation date is not earlier than that threshold.
 */
package com.gallemex.novecientos.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallemex.framework.adapter.AbstractParcelAdapter;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.modelo.Telefono;

import java.util.Date;
import java.util.List;

public class TelefonosAsociadosAdapter extends AbstractParcelAdapter<Telefono, TelefonosAsociadosAdapter.ViewHolder> {
	
	/**
	 * Null when the adapter is built with the three-argument constructor, which turns the new
	 * label off for every row.
	 */
	private Date fechaUmbral;

	public TelefonosAsociadosAdapter(Context context, int textViewResourceId, List<Telefono> objects) {
        super(context, textViewResourceId, objects);
    }
    
	public TelefonosAsociadosAdapter(Context context, int textViewResourceId, List<Telefono> objects, Date fechaUmbral) {
		super(context, textViewResourceId, objects);
		
		this.fechaUmbral = fechaUmbral;
	}
	
    @Override
    protected ViewHolder crearNuevoHolder(View convertView) {
    	ViewHolder holder = new ViewHolder();
        
    	holder.telefonoAsociado = (TextView) convertView.findViewById(R.id.telefono_asociado_telefono);
    	holder.porcentaje = (TextView) convertView.findViewById(R.id.telefono_asociado_porcentaje);
    	holder.nuevo = (TextView) convertView.findViewById(R.id.telefono_asociado_nuevo);

    	return holder;
    }
    
	@Override
	protected void fijarLosDatosDeCadaFila(Telefono item, View convertView, ViewHolder holder) {
		holder.telefonoAsociado.setText(item.getTelefonoAsociado());
		holder.porcentaje.setText(item.getPorcentaje());
		
		// !after means on or after: with a threshold of 10:00, a row created at 10:00 is marked
		// and one created at 09:59 is not; the item's date must be non-null whenever a threshold
		// is set.
		if (fechaUmbral != null && !fechaUmbral.after(item.getFechaDeCreacion())) {
			holder.nuevo.setText(R.string.telefonos_asociados_nuevo);
		} else {
			// Empty text keeps the column blank for rows that are not new.
			holder.nuevo.setText("");
		}
    }

    static class ViewHolder {
    	TextView telefonoAsociado;
        TextView porcentaje;
        TextView nuevo;
    }
}
