/*
 * Sustituto del arranque de Urban Airship: no se registra en ningún servicio de push.
 */
package com.urbanairship;

import android.app.Application;

public final class UAirship {

	private UAirship() {
	}

	public static void takeOff(Application aplicacion, AirshipConfigOptions opciones) {
	}
}
