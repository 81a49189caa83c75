/*
 * Sustituto del perfil de usuario de Facebook: solo el nombre.
 */
package com.facebook.model;

public interface GraphUser {

	String getName();
}
