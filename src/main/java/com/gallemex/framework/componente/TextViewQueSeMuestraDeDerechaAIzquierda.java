package com.gallemex.framework.componente;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

/**
 * Texto que se descubre de derecha a izquierda en el tiempo que se le indica.
 */
public class TextViewQueSeMuestraDeDerechaAIzquierda extends TextViewQueSeMuestraDeIzquierdaADerecha {

	public TextViewQueSeMuestraDeDerechaAIzquierda(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected Rect obtenerLaParteVisible(int anchuraVisible) {
		return new Rect(getWidth() - anchuraVisible, 0, getWidth(), getHeight());
	}

}
