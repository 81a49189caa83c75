/*
 * Groups phone entries under the 902 number they belong to. The map keys are 902 numbers and the
 * values are their associated Telefono lists. numerosNovecientos keeps those keys in insertion
 * order for positional access, and telefonosDeParse indexes source objects by id.
 * fijarLosTelefonosResultantes fills it from TelefonoDeParse results, the debug method adds fixed
 * sample data, and limpiarLosTelefonos empties it all. Lists are sorted on each lookup, so their
 * first element counts as the best associated phone.
 */
package com.gallemex.novecientos;

import com.gallemex.novecientos.modelo.Empresa;
import com.gallemex.novecientos.modelo.Telefono;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapaDeTelefonos extends HashMap<String, List<Telefono>> {

	private static final long serialVersionUID = 5283028955978553743L;

	/**
	 * Holds the map keys in the order they were added; every positional method indexes into this
	 * list.
	 */
	private List<String> numerosNovecientos = new ArrayList<String>();
	/**
	 * Source objects keyed by object id; a repeated id keeps the last object.
	 */
	private Map<String, TelefonoDeParse> telefonosDeParse = new HashMap<String, TelefonoDeParse>();

	public List<String> obtenerLosNumerosNovecientos() {
		return numerosNovecientos;
	}

	public int obtenerElNumeroDeTelefonosNovecientos() {
		return numerosNovecientos.size();
	}

	public List<Telefono> obtenerLosTelefonosAsociados(int posicion) {
		String numeroNovecientos = obtenerElNumeroNovecientos(posicion);
		return obtenerLosTelefonosAsociados(numeroNovecientos);
	}

	public String obtenerElNumeroNovecientos(int posicion) {
		// Throws IndexOutOfBoundsException when posicion is outside 0..size-1.
		return numerosNovecientos.get(posicion);
	}

	public List<Telefono> obtenerLosTelefonosAsociados(String numeroNovecientos) {
		List<Telefono> telefonos = null;

		if (numeroNovecientos != null) {
			telefonos = get(numeroNovecientos);
			if (telefonos != null) {
				// Sorts the stored list in place by Telefono's natural order, so later readers see
				// it sorted. A null or unknown number returns null.
				Collections.sort(telefonos);
			}
		}

		return telefonos;
	}

	private void anhadirNumeroNovecientos(TelefonoDeParse telefono) {
		// The first time a 902 number appears, it is registered in order and given an empty list;
		// later entries for it only append.
		if (!numerosNovecientos.contains(telefono.getTelefono902())) {
			numerosNovecientos.add(telefono.getTelefono902());
			put(telefono.getTelefono902(), new ArrayList<Telefono>());
		}

		obtenerLosTelefonosAsociados(telefono.getTelefono902()).add(
				new Telefono(telefono));

		telefonosDeParse.put(telefono.getObjectId(), telefono);
	}

	/**
	 * Sample entries bypass telefonosDeParse, so obtenerElTelefonoDeParse finds none of them.
	 * Months are zero-based, so 2 means March.
	 */
	public void fijarLosTelefonosResultantesDebug() {
		// Empresas estáticas
		Empresa empresa1 = new Empresa();
		empresa1.setNombre("EMPRESA 1");
		empresa1.setSubnombre("Valladolid");

		Empresa empresa2 = new Empresa();
		empresa2.setNombre("EMPRESA 2");
		empresa2.setSubnombre("Soria");

		// Telefono y empresa 1
		Telefono telefono = new Telefono();
		telefono.setIdDeParse("111111");
		telefono.setNumeroDeVotosPositivos(1);
		telefono.setNumeroDeVotosNegativos(4);
		telefono.setTelefono902("902343434");
		telefono.setTelefonoAsociado("983454545");

		Date fechaDeCreacion = new Date();
		fechaDeCreacion.setMonth(2);
		fechaDeCreacion.setDate(5);
		telefono.setFechaDeCreacion(fechaDeCreacion);

		telefono.setEmpresa(empresa1);

		// The second sample phone shares this 902 number, so it only appends to the list created
		// here.
		numerosNovecientos.add(telefono.getTelefono902());
		put(telefono.getTelefono902(), new ArrayList<Telefono>());
		obtenerLosTelefonosAsociados(telefono.getTelefono902()).add(telefono);

		// Telefono y empresa 1
		telefono = new Telefono();
		telefono.setIdDeParse("222222");
		telefono.setNumeroDeVotosPositivos(6);
		telefono.setNumeroDeVotosNegativos(1);
		telefono.setTelefono902("902343434");
		telefono.setTelefonoAsociado("983676767");

		fechaDeCreacion = new Date();
		fechaDeCreacion.setMonth(3);
		fechaDeCreacion.setDate(5);
		telefono.setFechaDeCreacion(fechaDeCreacion);

		telefono.setEmpresa(empresa1);

		obtenerLosTelefonosAsociados(telefono.getTelefono902()).add(telefono);

		// Telefono y empresa 2
		telefono = new Telefono();
		telefono.setIdDeParse("333333");
		telefono.setNumeroDeVotosPositivos(2);
		telefono.setNumeroDeVotosNegativos(1);
		telefono.setTelefono902("902111111");
		telefono.setTelefonoAsociado("947561111");

		fechaDeCreacion = new Date();
		fechaDeCreacion.setMonth(0);
		fechaDeCreacion.setDate(5);
		telefono.setFechaDeCreacion(fechaDeCreacion);

		telefono.setEmpresa(empresa2);

		numerosNovecientos.add(telefono.getTelefono902());
		put(telefono.getTelefono902(), new ArrayList<Telefono>());
		obtenerLosTelefonosAsociados(telefono.getTelefono902()).add(telefono);

		// Telefono y empresa 2
		telefono = new Telefono();
		telefono.setIdDeParse("444444");
		telefono.setNumeroDeVotosPositivos(7);
		telefono.setNumeroDeVotosNegativos(1);
		telefono.setTelefono902("902111111");
		telefono.setTelefonoAsociado("986564545");

		fechaDeCreacion = new Date();
		fechaDeCreacion.setMonth(5);
		fechaDeCreacion.setDate(15);
		telefono.setFechaDeCreacion(fechaDeCreacion);

		telefono.setEmpresa(empresa2);

		obtenerLosTelefonosAsociados(telefono.getTelefono902()).add(telefono);
	}

	public void fijarLosTelefonosResultantes(List<TelefonoDeParse> telefonos) {
		for (TelefonoDeParse telefono : telefonos) {
			anhadirNumeroNovecientos(telefono);
		}
	}

	public void limpiarLosTelefonos() {
		// New collections are assigned rather than cleared, so a list previously returned by
		// obtenerLosNumerosNovecientos keeps its old contents.
		numerosNovecientos = new ArrayList<String>();
		telefonosDeParse = new HashMap<String, TelefonoDeParse>();
		clear();
	}

	public TelefonoDeParse obtenerElTelefonoDeParse(String idDelTelefono) {
		return telefonosDeParse.get(idDelTelefono);
	}


	/**
	 * Needs a registered 902 number at posicion, otherwise the list lookup throws.
	 */
	public Telefono obtenerElMejorTelefonoAsociado(Integer posicion) {
		return obtenerElMejorTelefonoAsociado(obtenerElNumeroNovecientos(posicion));
	}

	public Telefono obtenerElMejorTelefonoAsociado(String numeroNovecientos) {
		List<Telefono> telefonos = obtenerLosTelefonosAsociados(numeroNovecientos);

		// Index 0 is the head of the list that obtenerLosTelefonosAsociados has just sorted.
		return telefonos != null && !telefonos.isEmpty() ? telefonos.get(0) : null;
	}

	/**
	 * Copies the vote counts onto the first stored phone under the same 902 number whose
	 * associated number matches. Other fields and other entries are left unchanged.
	 */
	public void actualizarPorcentaje(Telefono telefono) {
		List<Telefono> telefonos = obtenerLosTelefonosAsociados(telefono
				.getTelefono902());

		for (Telefono telefonoBucle : telefonos) {
			if (telefonoBucle.getTelefonoAsociado().equals(
					telefono.getTelefonoAsociado())) {
				telefonoBucle.setNumeroDeVotosPositivos(telefono
						.getNumeroDeVotosPositivos());
				telefonoBucle.setNumeroDeVotosNegativos(telefono
						.getNumeroDeVotosNegativos());
				break;
			}
		}
	}

}
