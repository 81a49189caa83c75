/*
 * Image view that takes the full offered width and sets its height to keep the drawable's aspect
 * ratio, falling back to normal measuring when there is no drawable.
 */
package com.gallemex.framework.componente;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class ImagenDeAnchuraCompleta extends ImageView {

	public ImagenDeAnchuraCompleta(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		Drawable imagen = getDrawable();
		if (imagen != null) {

			int anchura = View.MeasureSpec.getSize(widthMeasureSpec);
			// For example, a width of 1080 with a 400x300 drawable gives 1080*300/400 = 810; ceil
			// rounds any fraction up.
			int altura = (int) Math.ceil((float) anchura * imagen.getIntrinsicHeight() / imagen.getIntrinsicWidth());
			setMeasuredDimension(anchura, altura);

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

}
