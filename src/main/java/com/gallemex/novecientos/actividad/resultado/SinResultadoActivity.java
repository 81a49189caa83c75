/*
 * Shows the no-result screen: it only supplies the sin_resultado layout to the base activity and
 * adds nothing to creation.
 */
package com.gallemex.novecientos.actividad.resultado;

import android.os.Bundle;

import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractActivity;

public class SinResultadoActivity extends AbstractActivity {

	private final static String TAG = "SinResultadoActivity";

	@Override
	protected int obtenerVista() {
		return R.layout.sin_resultado;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
