/*
 * Sustituto del banner de anuncios de Google: una vista vacía que ocupa el hueco del anuncio y
 * no pide ninguno.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context contexto, AttributeSet atributos) {
		super(contexto, atributos);
	}
}
