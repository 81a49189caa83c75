/*
 * Sustituto de la configuración de las notificaciones push de Urban Airship: no lee ninguna clave.
 */
package com.urbanairship;

import android.content.Context;

public class AirshipConfigOptions {

	public static AirshipConfigOptions loadDefaultOptions(Context contexto) {
		return new AirshipConfigOptions();
	}
}
