package com.gallemex.novecientos.modelo;

import java.io.Serializable;

/**
 * Empresa a la que pertenece un teléfono. Serializable para que Telefono la escriba en el Parcel
 * con writeValue y la lea con readValue.
 */
public class Empresa implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nombre;

	private String subnombre;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getSubnombre() {
		return subnombre;
	}

	public void setSubnombre(String subnombre) {
		this.subnombre = subnombre;
	}

}
