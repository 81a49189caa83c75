package com.parse;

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
	}
}
