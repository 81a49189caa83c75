/*
 * Sustituto del inicio de sesión con Twitter de Parse: no contacta con Twitter. Inicia la sesión
 * como el usuario actual de Parse, igual que ParseFacebookUtils.
 */
package com.parse;

import android.content.Context;

import com.parse.twitter.Twitter;

public final class ParseTwitterUtils {

	private ParseTwitterUtils() {
	}

	public static void initialize(String claveDelConsumidor, String secretoDelConsumidor) {
	}

	public static void logIn(Context contexto, LogInCallback callback) {
		ParseFacebookUtils.iniciarSesionComoUsuarioActual(callback);
	}

	public static Twitter getTwitter() {
		return new Twitter(ParseUser.getCurrentUser());
	}
}
