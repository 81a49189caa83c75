package com.parse;

import java.net.URL;

/**
 * El estado estático de Parse sobrevive a cada prueba, y cada prueba vuelve a crear la aplicación,
 * que vuelve a inicializar Parse: se deja como al principio después de cada una.
 */
public final class ParseDePrueba {

	private ParseDePrueba() {
	}

	public static void reiniciar() {
		Parse.eventuallyQueue = null;
		ParseCorePlugins.getInstance().reset();
		ParsePlugins.reset();
		ParseRequest.setDefaultInitialRetryDelay(ParseRequest.DEFAULT_INITIAL_RETRY_DELAY);
	}

	/** Las peticiones siguientes van a un puerto en el que no escucha nadie, sin esperas entre reintentos. */
	public static void sinServidor() throws Exception {
		ParseRESTCommand.server = new URL("http://localhost:9/parse/");
		ParseRequest.setDefaultInitialRetryDelay(1);
	}
}
