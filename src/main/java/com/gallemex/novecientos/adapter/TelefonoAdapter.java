/*
 * Renders Telefono rows that show the company behind each number. crearNuevoHolder looks up the
 * name and department text views in a row view, and fijarLosDatosDeCadaFila fills them from the
 * item's Empresa.
 */
package com.gallemex.novecientos.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.gallemex.framework.adapter.AbstractParcelAdapter;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.modelo.Telefono;

import java.util.List;

public class TelefonoAdapter extends AbstractParcelAdapter<Telefono, TelefonoAdapter.ViewHolder> {
	
	public TelefonoAdapter(Context context, int textViewResourceId, List<Telefono> objects) {
        super(context, textViewResourceId, objects);
    }
    
    @Override
    protected ViewHolder crearNuevoHolder(View convertView) {
    	ViewHolder holder = new ViewHolder();
        
        holder.nombre = (TextView) convertView.findViewById(R.id.resultados_fila_nombre);
    	holder.departamento = (TextView) convertView.findViewById(R.id.resultados_fila_departamento);

    	return holder;
    }
    
	@Override
	protected void fijarLosDatosDeCadaFila(Telefono item, View convertView, ViewHolder holder) {
		// Expects every item to carry an Empresa; a null one would throw here.
		holder.nombre.setText(item.getEmpresa().getNombre());
		holder.departamento.setText(item.getEmpresa().getSubnombre());
    }

    /**
     * Keeps the row's looked-up views so that filling in data needs no further findViewById calls.
     */
    static class ViewHolder {
        TextView nombre;
        TextView departamento;
    }
}
