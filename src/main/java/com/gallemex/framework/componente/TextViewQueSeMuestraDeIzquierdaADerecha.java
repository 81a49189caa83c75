package com.gallemex.framework.componente;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Texto que se descubre de izquierda a derecha en el tiempo que se le indica.
 */
public class TextViewQueSeMuestraDeIzquierdaADerecha extends TextView {

	public TextViewQueSeMuestraDeIzquierdaADerecha(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reveal(int milisegundos) {
		ValueAnimator animacion = ValueAnimator.ofFloat(0f, 1f);
		animacion.setDuration(milisegundos);
		animacion.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animacion) {
				float fraccion = (Float) animacion.getAnimatedValue();
				// Al terminar se quita el recorte, por si la vista cambia de tamaño después
				setClipBounds(fraccion < 1f ? obtenerLaParteVisible((int) (getWidth() * fraccion)) : null);
			}
		});
		setClipBounds(obtenerLaParteVisible(0));
		animacion.start();
	}

	protected Rect obtenerLaParteVisible(int anchuraVisible) {
		return new Rect(0, 0, anchuraVisible, getHeight());
	}

}
