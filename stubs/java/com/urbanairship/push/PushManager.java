/*
 * Sustituto del gestor de notificaciones push de Urban Airship: activarlas no hace nada.
 */
package com.urbanairship.push;

public final class PushManager {

	private PushManager() {
	}

	public static void enablePush() {
	}
}
