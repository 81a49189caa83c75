package com.gallemex.framework.adapter;

import android.content.Context;
import android.widget.SectionIndexer;

import java.util.List;

public abstract class AbstractAdapterConIndice<E> extends AbstractAdapter<E> implements SectionIndexer {
	
	// La sección 0 es la de los números
	private final String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	protected AbstractAdapterConIndice(Context context, int resource, List<E> elementos) {
		super(context, resource, elementos);
	}

	@Override
	public int getPositionForSection(int section) {
		// Retroceder por las secciones anteriores si la actual no tiene elementos
		for (int i = section; i >= 0; i--) {

			for (int j = 0; j < getCount(); j++) {

				if (i == 0) {

					// Compara números
					for (int k = 0; k <= 9; k++) {
						if (String.valueOf(obtenerCampoDeComparacion(getItem(j)).charAt(0)).equals(String.valueOf(k))) {
							return j;
						}
					}

				} else {
					// Busca la letra de la sección
					if (match(String.valueOf(obtenerCampoDeComparacion(getItem(j)).charAt(0)), String.valueOf(mSections.charAt(i)))) {
						return j;
					}
				}
			}
		}

		// No hay coincidencias para la sección en cuestión, ubicar el índice en primer lugar
		return 0;
	}
	
	private boolean match(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		if (keyword.length() > value.length()) {
			return false;
		}

		int k = 0; // use for keyword
		int v = 0; // use for string value

		for (; v < value.length(); v++) {
			if (keyword.charAt(k) == value.charAt(v)) {
				// If reaches the last char in keyword, then match
				if (k == keyword.length() - 1) {
					return true;
				}
				k++;
			} else {
				// If start matching, if unmatch, then go out of the for loop
                if (k > 0) break;

                // It is checked every time in the beginning of keyword, so if
                // unmatch, v will be increased until reaches the end of string value
                k = 0;
			}
		}
		return false;
	}

	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		String[] sections = new String[mSections.length()];
		for (int i = 0; i < mSections.length(); i++) {
			sections[i] = String.valueOf(mSections.charAt(i));
		}
		return sections;

	}
	protected abstract String obtenerCampoDeComparacion(E elemento);

}
