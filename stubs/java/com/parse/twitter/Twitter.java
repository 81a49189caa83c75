/*
 * Sustituto de la cuenta de Twitter de Parse: el nombre en pantalla es el nombre del usuario de
 * Parse que ha iniciado la sesión.
 */
package com.parse.twitter;

import com.parse.ParseUser;

public class Twitter {

	private final ParseUser usuario;

	public Twitter(ParseUser usuario) {
		this.usuario = usuario;
	}

	public String getScreenName() {
		return usuario.getUsername();
	}
}
