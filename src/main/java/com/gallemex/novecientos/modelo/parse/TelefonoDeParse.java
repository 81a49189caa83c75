/*
 * Wraps a Parse record of class "Telefono" in typed accessors; each getter reads and each setter
 * writes one field by its string key, so a getter and setter pair must use the same key.
 */
package com.gallemex.novecientos.modelo.parse;

import com.parse.ParseClassName;
import com.parse.ParseObject;

import java.io.Serializable;

@ParseClassName("Telefono")
public class TelefonoDeParse extends ParseObject implements Serializable {

  private static final long serialVersionUID = 654103734474063512L;
  
  /**
   * Parse subclasses need a public no-argument constructor so the SDK can create instances when it
   * builds query results.
   */
  public TelefonoDeParse() {
  }
  
  /**
   * getString returns null when the field is absent.
   */
  public String getTelefono902() {
    return getString("telefono902");
  }
  
  public void setTelefono902(String telefono902) {
    put("telefono902", telefono902);
  }

  public String getTelefonoAsociado() {
    return getString("telefonoAsociado");
  }

  public void setTelefonoAsociado(String telefonoAsociado) {
    put("telefonoAsociado", telefonoAsociado);
  }

  /**
   * getInt yields 0 for an absent field, so an unset vote count reads as 0, never null.
   */
  public Integer getNumeroDeVotosPositivos() {
    return getInt("numeroDeVotosPositivos");
  }

  public void setNumeroDeVotosPositivos(Integer numeroDeVotosPositivos) {
    put("numeroDeVotosPositivos", numeroDeVotosPositivos);
  }

  public Integer getNumeroDeVotosNegativos() {
    return getInt("numeroDeVotosNegativos");
  }

  public void setNumeroDeVotosNegativos(Integer numeroDeVotosNegativos) {
    put("numeroDeVotosNegativos", numeroDeVotosNegativos);
  }

  public String getNombreDeLaEmpresa() {
    return getString("nombreDeLaEmpresa");
  }

  public void setNombreDeLaEmpresa(String nombreDeLaEmpresa) {
    put("nombreDeLaEmpresa", nombreDeLaEmpresa);
  }

  public String getDepartamentoDeLaEmpresa() {
    return getString("departamentoDeLaEmpresa");
  }

  public void setDepartamentoDeLaEmpresa(String departamentoDeLaEmpresa) {
    put("departamentoDeLaEmpresa", departamentoDeLaEmpresa);
  }
  
}
