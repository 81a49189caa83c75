/*
 * Holds one number linked to a 902 number, together with its vote counts, creation date, company
 * and the user's own vote flags. Instances come from a Parse record, from a Parcel written by
 * writeToParcel, or from the semicolon-separated key=value text that toString produces. For this
 * reason each reader must keep the same field order as its writer. The vote counts feed
 * getPorcentajeNumerico, which both the percentage text and compareTo use, so sorting puts the
 * best-rated numbers first.
 */
package com.gallemex.novecientos.modelo;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import java.util.Date;

public class Telefono implements Parcelable, Comparable<Telefono>{
	private String idDeParse;
	
	private String telefono902;
	
	private String telefonoAsociado;
	
	private Integer numeroDeVotosPositivos;
	private Integer numeroDeVotosNegativos;
	
	private Date fechaDeCreacion;

	
	private Empresa empresa;
	private Date fechaDeLaUltimaBusqueda;
	/**
	 * Local vote flags; they travel in the text form but not in the Parcel, so a copy rebuilt from
	 * a Parcel comes back with both set to FALSE.
	 */
	private Boolean haSidoVotadoPositivo = Boolean.FALSE;
	private Boolean haSidoVotadoNegativo = Boolean.FALSE;
	
	
	public Telefono() {}

	/**
	 * Reads the fields in the same order that writeToParcel writes them, so any change on one side
	 * must also be made on the other.
	 */
	public Telefono(Parcel in) {
		idDeParse = in.readString();
		
		telefono902 = in.readString();
		telefonoAsociado = in.readString();
		numeroDeVotosPositivos = in.readInt();
		numeroDeVotosNegativos = in.readInt();
		fechaDeCreacion = (Date) in.readValue(Date.class.getClassLoader());
		
		empresa = (Empresa) in.readValue(Empresa.class.getClassLoader());
		
		fechaDeLaUltimaBusqueda = (Date) in.readValue(Date.class.getClassLoader());
	}
	
	public Telefono(TelefonoDeParse telefonoDeParse) {
		this.idDeParse = telefonoDeParse.getObjectId();
		this.telefono902 = telefonoDeParse.getTelefono902();
		this.telefonoAsociado = telefonoDeParse.getTelefonoAsociado();
		this.numeroDeVotosPositivos = telefonoDeParse.getNumeroDeVotosPositivos();
		this.numeroDeVotosNegativos = telefonoDeParse.getNumeroDeVotosNegativos();
		this.fechaDeCreacion = telefonoDeParse.getCreatedAt();
		
		// The Parse record holds the company as two plain fields, so an Empresa is built from
		// them; fechaDeLaUltimaBusqueda stays null.
		this.empresa = new Empresa();
		this.empresa.setNombre(telefonoDeParse.getNombreDeLaEmpresa());
		this.empresa.setSubnombre(telefonoDeParse.getDepartamentoDeLaEmpresa());
	}
	
	public Telefono(String telefonoSinFormato) {
		// Parses the output of toString: each ';' field is 'key=value', and only the value after
		// '=' is used, by position; the keys themselves are not checked.
		String[] campos = telefonoSinFormato.split(";");

		this.idDeParse = campos[0].split("=")[1];
		this.telefono902 = campos[1].split("=")[1];
		this.telefonoAsociado = campos[2].split("=")[1];
		this.numeroDeVotosPositivos = Integer.valueOf(campos[3].split("=")[1]);
		this.numeroDeVotosNegativos = Integer.valueOf(campos[4].split("=")[1]);
		// Dates are stored as milliseconds since the epoch.
		this.fechaDeCreacion = new Date(Long.valueOf(campos[5].split("=")[1])); 
		this.empresa = new Empresa();
		this.empresa.setNombre(campos[6].split("=")[1]);
		this.empresa.setSubnombre(campos[7].split("=")[1]);
		this.fechaDeLaUltimaBusqueda = new Date(Long.valueOf(campos[8].split("=")[1]));
		// Only the text "1" means voted; any other value gives FALSE.
		this.haSidoVotadoPositivo = "1".equals(campos[9].split("=")[1]);
		this.haSidoVotadoNegativo = "1".equals(campos[10].split("=")[1]);
	}

	
	
	public String getIdDeParse() {
		return idDeParse;
	}

	public void setIdDeParse(String idDeParse) {
		this.idDeParse = idDeParse;
	}
	
	public String getTelefono902() {
		return telefono902;
	}

	public void setTelefono902(String telefono902) {
		this.telefono902 = telefono902;
	}

	public String getTelefonoAsociado() {
		return telefonoAsociado;
	}

	public void setTelefonoAsociado(String telefonoAsociado) {
		this.telefonoAsociado = telefonoAsociado;
	}
	
	public Integer getNumeroDeVotosPositivos() {
		return numeroDeVotosPositivos;
	}

	public void setNumeroDeVotosPositivos(Integer numeroDeVotosPositivos) {
		this.numeroDeVotosPositivos = numeroDeVotosPositivos;
	}

	public Integer getNumeroDeVotosNegativos() {
		return numeroDeVotosNegativos;
	}

	public void setNumeroDeVotosNegativos(Integer numeroDeVotosNegativos) {
		this.numeroDeVotosNegativos = numeroDeVotosNegativos;
	}
	
	public Date getFechaDeCreacion() {
		return fechaDeCreacion;
	}

	public void setFechaDeCreacion(Date createdAt) {
		this.fechaDeCreacion = createdAt;
	}

	
	public Empresa getEmpresa() {
		return empresa;
	}

	public void setEmpresa(Empresa empresa) {
		this.empresa = empresa;
	}

	public Date getFechaDeLaUltimaBusqueda() {
		return fechaDeLaUltimaBusqueda;
	}

	public void setFechaDeLaUltimaBusqueda(Date fechaDeLaUltimaBusqueda) {
		this.fechaDeLaUltimaBusqueda = fechaDeLaUltimaBusqueda;
	}
	
	
	/**
	 * Refreshes both flags from a stored text form and leaves every other field untouched.
	 */
	public void comprobarSiYaHaSidoVotado(String telefonoSinFormato) {
		this.haSidoVotadoPositivo = getHaSidoVotadoPositivo(telefonoSinFormato);
		this.haSidoVotadoNegativo = getHaSidoVotadoNegativo(telefonoSinFormato);
	}
	
	public Boolean getHaSidoVotadoPositivo() {
		return haSidoVotadoPositivo;
	}
	
	public static Boolean getHaSidoVotadoPositivo(String telefonoSinFormato) {
		// Reads field 9 of the text form, as listed at the end of toString; field 10 holds the
		// negative flag.
		return "1".equals(telefonoSinFormato.split(";")[9].split("=")[1]);
	}
	
	public Boolean getHaSidoVotadoNegativo() {
		return haSidoVotadoNegativo;
	}
	
	public static Boolean getHaSidoVotadoNegativo(String telefonoSinFormato) {
		return "1".equals(telefonoSinFormato.split(";")[10].split("=")[1]);
	}
	
	public void darVotoPositivo() {
		this.haSidoVotadoPositivo = Boolean.TRUE;
	}
	
	public void darVotoNegativo() {
		this.haSidoVotadoNegativo = Boolean.TRUE;
	}
	
	public void quitarVotos() {
		this.haSidoVotadoPositivo = Boolean.FALSE;
		this.haSidoVotadoNegativo = Boolean.FALSE;
	}
	
	/**
	 * Copies the latest counts from Parse and returns the new percentage text; for example, 3
	 * positive and 1 negative votes give "75%".
	 */
	public String actualizarPorcentaje(TelefonoDeParse telefonoDeParse) {
		this.setNumeroDeVotosPositivos(telefonoDeParse.getNumeroDeVotosPositivos());
		
		this.setNumeroDeVotosNegativos(telefonoDeParse.getNumeroDeVotosNegativos());
		
		return this.getPorcentaje();
	}

	public Integer getPorcentajeNumerico() {
		Integer porcentaje;
		
		// Both counts are unboxed here, so they must not be null.
		Integer totalDeVotos = numeroDeVotosPositivos + numeroDeVotosNegativos;
		
		if (totalDeVotos > 0) {
			// Integer division truncates: 2 positive and 1 negative votes give 200 / 3 = 66.
			porcentaje = numeroDeVotosPositivos * 100 / totalDeVotos;
		} else {
			// No votes gives 0 instead of a division by zero.
			porcentaje = 0;
		}
		
		return porcentaje;
	}
	
	public String getPorcentaje() {
		return getPorcentajeNumerico() + "%";
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getIdDeParse());
		
		dest.writeString(getTelefono902());
		dest.writeString(getTelefonoAsociado());
		// writeInt unboxes the counts, so a null count cannot be written.
		dest.writeInt(getNumeroDeVotosPositivos());
		dest.writeInt(getNumeroDeVotosNegativos());
		dest.writeValue(getFechaDeCreacion());
		
		dest.writeValue(getEmpresa());
		dest.writeValue(getFechaDeLaUltimaBusqueda());
	}

	public static final Parcelable.Creator<Telefono> CREATOR = new Parcelable.Creator<Telefono>() {
		@Override
		public Telefono createFromParcel(Parcel in) {
			return new Telefono(in);
		}

		@Override
		public Telefono[] newArray(int size) {
			return new Telefono[size];
		}
	};

	
	@Override
	public int compareTo(Telefono otro) {
		// The arguments are reversed so that Collections.sort puts higher percentages first; equal
		// percentages compare as equal.
		return otro.getPorcentajeNumerico().compareTo(getPorcentajeNumerico());
	}

	@Override
	public String toString() {
		// Keys and positions here must match the string constructor and the static vote readers,
		// and fechaDeCreacion and empresa must be non-null. The last-search field is written as
		// the current time, not the stored value.
		return "idDeParse=" + idDeParse + ";telefono902=" + telefono902
			+ ";telefonoAsociado=" + telefonoAsociado	
			+ ";numeroDeVotosPositivos=" + numeroDeVotosPositivos
			+ ";numeroDeVotosNegativos=" + numeroDeVotosNegativos
			+ ";fechaDeCreacion=" + fechaDeCreacion.getTime()
			+ ";empresa_nombre=" + empresa.getNombre()
			+ ";empresa_subnombre=" + empresa.getSubnombre()
			+ ";fecha_ultima_busqueda=" + new Date().getTime()
			+ ";ha_sido_votado_positivo=" + (haSidoVotadoPositivo ? "1" : "0")
			+ ";ha_sido_votado_negativo=" + (haSidoVotadoNegativo ? "1" : "0");
			/* 0   idDeParse */
			/* 1   telefono902 */
			/* 2   telefonoAsociado */
			/* 3   numeroDeVotosPositivos */
			/* 4   numeroDeVotosNegativos */
			/* 5   fechaDeCreacion */
			/* 6   empresa_nombre */
			/* 7   empresa_subnombre */
			/* 8   fecha_ultima_busqueda */
			/* 9   ha_sido_votado_positivo */
			/* 10  ha_sido_votado_negativo */
	}
}
