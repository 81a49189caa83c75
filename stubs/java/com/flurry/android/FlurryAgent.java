/*
 * Sustituto del SDK de analítica Flurry: no envía nada, solo deja las sesiones y los eventos en
 * el registro de Android.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void onStartSession(Context contexto, String claveDeLaApi) {
		Log.d(TAG, "Inicio de sesión: " + contexto.getClass().getSimpleName());
	}

	public static void onEndSession(Context contexto) {
		Log.d(TAG, "Fin de sesión: " + contexto.getClass().getSimpleName());
	}

	public static void logEvent(String evento, Map<String, String> parametros, boolean conDuracion) {
		Log.d(TAG, evento + " " + parametros);
	}

	public static void logEvent(String evento, boolean conDuracion) {
		Log.d(TAG, evento);
	}
}
