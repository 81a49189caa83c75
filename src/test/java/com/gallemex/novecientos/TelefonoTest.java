/*
 * Unit tests of Telefono on its own, with no server, built from a helper that fills every field
 * with fixed values. The string from toString is read back by the String constructor and by
 * comprobarSiYaHaSidoVotado. A Parcel round trip goes through CREATOR. The percentage and the
 * natural order are checked on known vote counts.
 */
package com.gallemex.novecientos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.gallemex.novecientos.modelo.Empresa;
import com.gallemex.novecientos.modelo.Telefono;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class TelefonoTest extends PruebaDeNovecientos {

	/**
	 * Every field is set so that a round trip can be checked field by field; the Parse id is
	 * derived from the associated number so that each phone's id is different.
	 */
	private static Telefono telefono(String asociado, int positivos, int negativos) {
		Empresa empresa = new Empresa();
		empresa.setNombre("Empresa");
		empresa.setSubnombre("Ventas");
		Telefono telefono = new Telefono();
		telefono.setIdDeParse("id" + asociado);
		telefono.setTelefono902("902000000");
		telefono.setTelefonoAsociado(asociado);
		telefono.setNumeroDeVotosPositivos(positivos);
		telefono.setNumeroDeVotosNegativos(negativos);
		telefono.setFechaDeCreacion(new Date(1000L));
		telefono.setEmpresa(empresa);
		return telefono;
	}

	@Test
	public void laCadenaGuardadaSeLeeDeVueltaConSuVoto() {
		Telefono original = telefono("913000001", 3, 2);
		original.darVotoNegativo();
		long antes = System.currentTimeMillis();
		String cadena = original.toString();

		Telefono leido = new Telefono(cadena);
		// The counts are expected to come back as 3 and 2 even after darVotoNegativo, and the
		// creation date keeps its value of 1000 ms.
		assertEquals(Arrays.asList("id913000001", "902000000", "913000001", 3, 2, 1000L, "Empresa", "Ventas"),
				Arrays.asList(leido.getIdDeParse(), leido.getTelefono902(), leido.getTelefonoAsociado(),
						leido.getNumeroDeVotosPositivos(), leido.getNumeroDeVotosNegativos(),
						leido.getFechaDeCreacion().getTime(), leido.getEmpresa().getNombre(), leido.getEmpresa().getSubnombre()));
		// The last-search date is not set by the helper, yet the copy read back must carry one no
		// earlier than the moment just before toString.
		assertTrue(leido.getFechaDeLaUltimaBusqueda().getTime() >= antes);
		assertTrue(leido.getHaSidoVotadoNegativo());
		assertFalse(leido.getHaSidoVotadoPositivo());

		Telefono otro = telefono("913000001", 3, 2);
		// A phone built on its own takes only the vote flag from the string; the static getter
		// reads the positive flag straight from the string.
		otro.comprobarSiYaHaSidoVotado(cadena);
		assertTrue(otro.getHaSidoVotadoNegativo());
		assertFalse(Telefono.getHaSidoVotadoPositivo(cadena));
	}

	@Test
	public void porcentajeTruncadoYOrdenDeMayorAMenor() {
		Telefono dosDeTres = telefono("913000002", 2, 1);
		Telefono sinVotos = telefono("913000003", 0, 0);
		Telefono mitad = telefono("913000004", 1, 1);
		// 2 of 3 is 66.6…%, truncated to 66%; with no votes the result is expected to be 0% rather
		// than a division error.
		assertEquals("66%", dosDeTres.getPorcentaje());
		assertEquals("0%", sinVotos.getPorcentaje());

		List<Telefono> telefonos = new ArrayList<Telefono>(Arrays.asList(sinVotos, mitad, dosDeTres));
		// The natural order is by percentage, highest first: 66%, 50%, then 0%.
		Collections.sort(telefonos);
		assertEquals(Arrays.asList(dosDeTres, mitad, sinVotos), telefonos);
	}

	@Test
	public void pasaPorUnParcelConSuEmpresa() {
		Telefono original = telefono("913000005", 4, 1);
		original.darVotoPositivo();
		Parcel parcel = Parcel.obtain();
		original.writeToParcel(parcel, 0);
		// The parcel is rewound before reading; otherwise createFromParcel would start at the end
		// of the written data.
		parcel.setDataPosition(0);

		Telefono leido = Telefono.CREATOR.createFromParcel(parcel);
		assertEquals("913000005", leido.getTelefonoAsociado());
		// 80% is 4 of 5, so the counts come back as set before darVotoPositivo, while the vote
		// flag and last-search date are expected to be absent after the parcel.
		assertEquals("80%", leido.getPorcentaje());
		assertEquals(new Date(1000L), leido.getFechaDeCreacion());
		assertEquals("Empresa", leido.getEmpresa().getNombre());
		assertEquals("Ventas", leido.getEmpresa().getSubnombre());
		assertNull(leido.getFechaDeLaUltimaBusqueda());
		assertFalse(leido.getHaSidoVotadoPositivo());
	}
}
