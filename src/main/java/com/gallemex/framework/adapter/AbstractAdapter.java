/*
 * Base list adapter: getView reuses the recycled row or inflates the stored layout, then passes
 * the item and its view to the subclass's fijarLosDatosDeCadaFila, while anhadirElementos replaces
 * all items with a new list.
 */
package com.gallemex.framework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class AbstractAdapter<E> extends ArrayAdapter<E> {

	protected int plantilla;
	
	protected AbstractAdapter(Context context, int resource, List<E> elementos) {
		super(context, resource, elementos);
		plantilla = resource;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(plantilla, null);
		}

		fijarLosDatosDeCadaFila(getItem(position), v);

		return v;
	}

	protected abstract void fijarLosDatosDeCadaFila(E elemento, View vista);

	/**
	 * Null or empty input keeps the current items; otherwise they are all replaced and appended in
	 * list order.
	 */
	public void anhadirElementos(List<E> elementos) {
		if (elementos == null || elementos.isEmpty()) {
			return;
		}

		clear();
		for (E elemento : elementos) {
			insert(elemento, getCount());
		}
	}

}
