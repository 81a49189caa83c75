/*
 * Sustituto del inicio de sesión con Facebook de Parse: no contacta con Facebook. Inicia la
 * sesión como el usuario actual de Parse (el usuario automático), guardado en el servidor Parse
 * para que tenga id, y da su nombre de usuario como nombre del perfil.
 */
package com.parse;

import android.app.Activity;
import android.content.Intent;

import com.facebook.Session;

import java.util.HashSet;
import java.util.Set;

public final class ParseFacebookUtils {

	private static final Set<String> vinculados = new HashSet<String>();

	private ParseFacebookUtils() {
	}

	public static void initialize(String idDeLaAplicacion) {
	}

	public static void logIn(Activity actividad, LogInCallback callback) {
		iniciarSesionComoUsuarioActual(callback);
	}

	/** Un fallo al guardar llega al callback como usuario nulo con la excepción. */
	static void iniciarSesionComoUsuarioActual(final LogInCallback callback) {
		final ParseUser usuario = ParseUser.getCurrentUser();
		usuario.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException excepcion) {
				callback.done(excepcion == null ? usuario : null, excepcion);
			}
		});
	}

	public static boolean isLinked(ParseUser usuario) {
		return vinculados.contains(usuario.getObjectId());
	}

	public static void link(ParseUser usuario, Activity actividad, SaveCallback callback) {
		vinculados.add(usuario.getObjectId());
		callback.done(null);
	}

	public static Session getSession() {
		return new Session(ParseUser.getCurrentUser());
	}

	public static void finishAuthentication(int codigoDePeticion, int codigoDeResultado, Intent datos) {
	}
}
