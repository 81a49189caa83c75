/*
 * Sustituto de las peticiones a Facebook: la petición del perfil propio responde con el nombre
 * del usuario de Parse de la sesión, sin red.
 */
package com.facebook;

import com.facebook.model.GraphUser;

public class Request {

	public interface GraphUserCallback {
		void onCompleted(GraphUser usuario, Response respuesta);
	}

	public static void executeMeRequestAsync(final Session sesion, GraphUserCallback callback) {
		GraphUser usuario = null;
		if (sesion.isOpened()) {
			usuario = new GraphUser() {
				@Override
				public String getName() {
					return sesion.usuario.getUsername();
				}
			};
		}
		callback.onCompleted(usuario, new Response());
	}
}
