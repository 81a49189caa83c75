/*
 * Sustituto de la sesión de Facebook: está abierta cuando el usuario de Parse ya está guardado en
 * el servidor.
 */
package com.facebook;

import com.parse.ParseUser;

public class Session {

	final ParseUser usuario;

	public Session(ParseUser usuario) {
		this.usuario = usuario;
	}

	public boolean isOpened() {
		return usuario != null && usuario.getObjectId() != null;
	}
}
