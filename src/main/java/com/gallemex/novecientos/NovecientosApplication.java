/*
 * Process-wide application object. onCreate sets up the Parse backend, the Facebook and Twitter
 * login helpers, default object permissions and push notifications. After that, the instance holds
 * one shared MapaDeTelefonos and the current user for all screens. Every phone method only
 * delegates to that map, so its contents last as long as the process.
 */
package com.gallemex.novecientos;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseFacebookUtils;
import com.parse.ParseObject;
import com.parse.ParseTwitterUtils;
import com.parse.ParseUser;
import com.gallemex.novecientos.modelo.Telefono;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;

import java.util.List;

public class NovecientosApplication extends Application {

	private static final String APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
	private static final String CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

	private final MapaDeTelefonos telefonos = new MapaDeTelefonos();
	private ParseUser usuario;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Parse needs subclasses registered before initialize, so that queries return
		// TelefonoDeParse instances.
		ParseObject.registerSubclass(TelefonoDeParse.class);
		// The server URL comes from string resources, and the id and key come from the constants
		// above.
		Parse.initialize(new Parse.Configuration.Builder(this).applicationId(APPLICATION_ID)
				.clientKey(CLIENT_KEY).server(getString(R.string.servidor_parse)).build());
		
		ParseFacebookUtils.initialize(getString(R.string.facebook_app_id));
		ParseTwitterUtils.initialize(getString(R.string.twitter_consumer_key), getString(R.string.twitter_consumer_secret));
		
		// With automatic users enabled, ParseUser.getCurrentUser returns an anonymous user instead
		// of null when nobody has logged in.
		ParseUser.enableAutomaticUser();
		// Objects saved without their own ACL get this one: public read and write, plus access for
		// the current user.
		ParseACL defaultACL = new ParseACL();
		defaultACL.setPublicReadAccess(true);
		defaultACL.setPublicWriteAccess(true);
		ParseACL.setDefaultACL(defaultACL, true);
		
		// Inicializar notificaciones push
		AirshipConfigOptions options = AirshipConfigOptions.loadDefaultOptions(this);
		UAirship.takeOff(this, options);
		PushManager.enablePush();
 	}

	/**
	 * Counts distinct 902 numbers, not individual associated phones.
	 */
	public Integer obtenerElNumeroDeTelefonos() {
		return telefonos.obtenerElNumeroDeTelefonosNovecientos();
	}

	public void fijarLosTelefonosResultantesDebug() {
		telefonos.fijarLosTelefonosResultantesDebug();
	}

	public void fijarLosTelefonosResultantes(List<TelefonoDeParse> telefonos) {
		this.telefonos.fijarLosTelefonosResultantes(telefonos);
	}

	public void actualizarPorcentaje(Telefono telefono) {
		telefonos.actualizarPorcentaje(telefono);
	}

	public void limpiarLosTelefonos() {
		telefonos.limpiarLosTelefonos();
	}

	public Telefono obtenerElMejorTelefonoAsociado(String numeroNovecientos) {
		return telefonos.obtenerElMejorTelefonoAsociado(numeroNovecientos);
	}

	/**
	 * Assumes at least one 902 number is present; position 0 is the first one added.
	 */
	public Telefono obtenerElMejorTelefonoAsociadoAlUnicoResultado() {
		return telefonos.obtenerElMejorTelefonoAsociado(0);
	}

	public List<Telefono> obtenerLosTelefonosAsociados(String numeroNovecientos) {
		return telefonos.obtenerLosTelefonosAsociados(numeroNovecientos);
	}

	public TelefonoDeParse obtenerElTelefonoDeParse(String idDelTelefono) {
		return telefonos.obtenerElTelefonoDeParse(idDelTelefono);
	}

	public List<String> obtenerLosNumerosNovecientos() {
		return telefonos.obtenerLosNumerosNovecientos();
	}

	/**
	 * Stays null until fijarUsuario is called; it is never filled from ParseUser here.
	 */
	public ParseUser obtenerUsuario() {
		return this.usuario;
	}

	public void fijarUsuario(ParseUser usuario) {
		this.usuario = usuario;
	}

}
