/*
 * Extends the base adapter with a per-row holder. A newly inflated row gets a holder from
 * crearNuevoHolder, stored as its tag, and a recycled row reuses that tag. The subclass then fills
 * the row through the three-argument fijarLosDatosDeCadaFila.
 */
package com.gallemex.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AbstractParcelAdapter<E, I> extends AbstractAdapter<E> {

	protected AbstractParcelAdapter(Context context, int resource,
			List<E> elementos) {
		super(context, resource, elementos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		I holder = null;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(plantilla, null);

			holder = crearNuevoHolder(v);
			v.setTag(holder);
		} else {
			holder = (I) v.getTag();
		}

		fijarLosDatosDeCadaFila(getItem(position), v, holder);
		
		return v;
	}

	@Override
	protected void fijarLosDatosDeCadaFila(E elemento, View vista) {
		// Not implemented on purpose: rows are filled through the holder
	}
	
	protected abstract I crearNuevoHolder(View vista);	
	
	protected abstract void fijarLosDatosDeCadaFila(E elemento, View vista, I holder);

}
