/*
 * Shows one 902 number with its associated ordinary number, and lets the user call it, vote on it,
 * share it, email about it or pick another associated number. The phone comes from the launching
 * intent, or from the application when none is passed, and it is held in the telefono field that
 * every handler reads. Votes are saved to Parse in the background. On success the new percentage
 * is shown, pushed back to the application and saved to private preferences under the Parse id,
 * where the next visit reads it to know whether the number was already voted.
 */
package com.gallemex.novecientos.actividad.resultado;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.parse.ParseException;
import com.parse.SaveCallback;
import com.gallemex.framework.componente.TextViewQueSeMuestraDeDerechaAIzquierda;
import com.gallemex.framework.componente.TextViewQueSeMuestraDeIzquierdaADerecha;
import com.gallemex.novecientos.NovecientosApplication;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.AbstractActivity;
import com.gallemex.novecientos.actividad.resultado.otros.TelefonosAsociadosActivity;
import com.gallemex.novecientos.modelo.Telefono;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import java.util.HashMap;
import java.util.Map;

public class ResultadoActivity extends AbstractActivity {

	private final static String TAG = "ResultadoActivity";
	/**
	 * Request code for TelefonosAsociadosActivity; onActivityResult reacts only to this code.
	 */
	private final static int IR_A_VER_OTROS_NUMEROS = 0;
	/**
	 * Private preferences file that maps each phone's Parse id to the string saved by
	 * guardarLaBusqueda.
	 */
	private static final String FICHERO_DE_PREFERENCIAS = "NOVECIENTOS_GALLEMEX";

	/**
	 * Application object that supplies the phone when none is passed and the Parse record that
	 * votes increment.
	 */
	private NovecientosApplication contenedor;
	private Telefono telefono;

	protected TextView nombre;
	protected TextView subnombre;
	protected TextView telefonoNovecientos;
	protected TextView telefonoAsociado;
	protected TextView porcentaje;

	protected TextViewQueSeMuestraDeIzquierdaADerecha votoNegativo;
	protected TextViewQueSeMuestraDeDerechaAIzquierda votoPositivo;

	/**
	 * Kept as a field so the save callback can dismiss it once Parse answers.
	 */
	private Dialog barraDeProgreso;

	@Override
	protected int obtenerVista() {
		return R.layout.resultado;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contenedor = (NovecientosApplication) getApplication();

		nombre = (TextView) findViewById(R.id.resultado_nombre);
		subnombre = (TextView) findViewById(R.id.resultado_subnombre);
		telefonoNovecientos = (TextView) findViewById(R.id.resultado_telefono_novecientos);
		telefonoAsociado = (TextView) findViewById(R.id.resultado_telefono_asociado);
		porcentaje = (TextView) findViewById(R.id.resultado_porcentaje);
		votoPositivo = (TextViewQueSeMuestraDeDerechaAIzquierda) findViewById(R.id.resultado_voto_positivo);
		votoNegativo = (TextViewQueSeMuestraDeIzquierdaADerecha) findViewById(R.id.resultado_voto_negativo);

		// The phone must be loaded first, because inicializarElNumero reads it right away.
		cargarElTelefonoSeleccionado();
		inicializarElNumero();
	}

	/**
	 * Fills the views and the vote panel from telefono; it runs again after another number is
	 * chosen.
	 */
	private void inicializarElNumero() {
		// Reads the stored string before guardarLaBusqueda overwrites the same key, so the check
		// sees what an earlier visit saved.
		comprobarSiYaHaSidoVotado();
		guardarLaBusqueda();
		nombre.setText(telefono.getEmpresa().getNombre());
		subnombre.setText(telefono.getEmpresa().getSubnombre());
		telefonoNovecientos.setText(telefono.getTelefono902());
		telefonoAsociado.setText(telefono.getTelefonoAsociado());
		porcentaje.setText(telefono.getPorcentaje());
		mostrarElPanelDeVoto();
	}

	private void cargarElTelefonoSeleccionado() {
		telefono = getIntent()
				.getParcelableExtra("telefono");

		// With no "telefono" extra, falls back to the application's best associated number for the
		// single search result.
		if (telefono == null) {
			telefono = contenedor.obtenerElMejorTelefonoAsociadoAlUnicoResultado();
		}

	}

	private void comprobarSiYaHaSidoVotado() {

		SharedPreferences ficheroDePreferencias = getSharedPreferences(
				FICHERO_DE_PREFERENCIAS, MODE_PRIVATE);
		String telefonoSinFormato = ficheroDePreferencias.getString(
				telefono.getIdDeParse(), null);
		// A missing key means the number was never saved on this device, so the vote flags are
		// left as they are.
		if (telefonoSinFormato != null) {
			telefono.comprobarSiYaHaSidoVotado(telefonoSinFormato);
		}
	}

	private void guardarLaBusqueda() {
		SharedPreferences ficheroDePreferencias = getSharedPreferences(
				FICHERO_DE_PREFERENCIAS, MODE_PRIVATE);
		// commit writes synchronously; visiting the same number again replaces its previous entry.
		ficheroDePreferencias.edit()
				.putString(telefono.getIdDeParse(), telefono.toString())
				.commit();
	}

	/**
	 * Dials the associated number, not the 902 one; ACTION_CALL starts the call without a dialer
	 * step and needs the CALL_PHONE permission.
	 */
	public void llamar(View view) {
		
		//Tracking
		Map<String, String> tipo = new HashMap<String, String>();
		tipo.put("Número", telefono.getTelefonoAsociado());
		FlurryAgent.logEvent("Llamada", tipo, true);

		Uri numeroDeTelefono = Uri.parse("tel:" + telefono.getTelefonoAsociado());
		startActivity(new Intent(Intent.ACTION_CALL, numeroDeTelefono));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void darVotoNegativo(View view) {
		// The local vote flag is set before the request so the panel can show it once saved;
		// darVoto withdraws it if saving fails.
		telefono.darVotoNegativo();
		
		//Tracking
		Map<String, String> tipo = new HashMap<String, String>();
		tipo.put("Tipo", "Negativo");
		tipo.put("Telefono", telefono.getTelefonoAsociado());
		FlurryAgent.logEvent("Voto", tipo, true);
		
		// The argument is the Parse column to increment.
		darVoto("numeroDeVotosNegativos");
	}

	public void darVotoPositivo(View view) {
		telefono.darVotoPositivo();
		
		
		//Tracking
		Map<String, String> tipo = new HashMap<String, String>();
		tipo.put("Tipo", "Positivo");
		tipo.put("Telefono", telefono.getTelefonoAsociado());
		FlurryAgent.logEvent("Voto", tipo, true);
		darVoto("numeroDeVotosPositivos");
	}

	/**
	 * Blocks the screen with a progress dialog, increments the given counter on the application's
	 * Parse record and saves it asynchronously. For example, darVotoPositivo passes
	 * numeroDeVotosPositivos, so that column rises by one on the server.
	 */
	private void darVoto(String nombreDelCampo) {
		barraDeProgreso = ProgressDialog.show(this, "",
				"Enviando...", true);

		final TelefonoDeParse telefonoDeParse = contenedor
				.obtenerElTelefonoDeParse(telefono.getIdDeParse());

		telefonoDeParse.increment(nombreDelCampo);
		telefonoDeParse.saveInBackground(new SaveCallback() {

			// Runs when the save finishes; excepcion is null on success.
			public void done(ParseException excepcion) {
				if (excepcion == null) {
					// The percentage is recomputed from the saved Parse record, then copied to the
					// application and stored, so later screens and visits show it.
					porcentaje.setText(telefono
							.actualizarPorcentaje(telefonoDeParse));
					contenedor.actualizarPorcentaje(telefono);
					guardarLaBusqueda();
					mostrarElPanelDeVoto();
				} else {
					// On failure the local vote is withdrawn so the panel keeps offering both
					// votes, and a long toast tells the user.
					telefono.quitarVotos();
					Toast.makeText(ResultadoActivity.this,
							R.string.resultado_voto_error, Toast.LENGTH_LONG)
							.show();
				}
				// Dismissed on both paths so the screen does not stay blocked.
				barraDeProgreso.dismiss();
			}
		});

	}

	/**
	 * Picks one of three states. A positive vote hides the panel and reveals the positive view
	 * with reveal(2000), and a negative vote does the same with the negative view. With no vote,
	 * both views are hidden and the panel is shown. Positive is checked first, so if both flags
	 * were set the positive view would win.
	 */
	private void mostrarElPanelDeVoto() {

		if (telefono.getHaSidoVotadoPositivo()) {
			findViewById(R.id.resultado_panel_voto).setVisibility(View.GONE);
			votoNegativo.setVisibility(View.GONE);
			votoPositivo.setVisibility(View.VISIBLE);
			votoPositivo.reveal(2000);
		} else if (telefono.getHaSidoVotadoNegativo()) {
			findViewById(R.id.resultado_panel_voto).setVisibility(View.GONE);
			votoPositivo.setVisibility(View.GONE);
			votoNegativo.setVisibility(View.VISIBLE);
			votoNegativo.reveal(2000);
		} else {
			votoPositivo.setVisibility(View.GONE);
			votoNegativo.setVisibility(View.GONE);
			findViewById(R.id.resultado_panel_voto).setVisibility(View.VISIBLE);
		}

	}

	public void irAVerOtrosNumeros(View view) {
		//Tracking
		Map<String, String> tipo = new HashMap<String, String>();
		tipo.put("Teléfono", telefono.getTelefono902());
		tipo.put("Teléfono asociado", telefono.getTelefonoAsociado());
		FlurryAgent.logEvent("Ver otros números", tipo, true);
		
		Intent intent = new Intent(this, TelefonosAsociadosActivity.class);
		intent.putExtra("telefono", telefono);
		// The chosen number comes back through onActivityResult under IR_A_VER_OTROS_NUMEROS.
		startActivityForResult(intent, IR_A_VER_OTROS_NUMEROS);
	}

	/**
	 * The format string receives the associated number first and the 902 number second.
	 */
	public void enviarCorreoDeVotoPositivo(View view) {
		enviarCorreo(getString(R.string.resultado_voto_positivo_mail,
				telefono.getTelefonoAsociado(), telefono.getTelefono902()));
	}

	public void enviarCorreoDeVotoNegativo(View view) {
		enviarCorreo(getString(R.string.resultado_voto_negativo_mail,
				telefono.getTelefonoAsociado(), telefono.getTelefono902()));
	}

	public void compartir(View view) {

		//Tracking
		Map<String, String> tipo = new HashMap<String, String>();
		tipo.put("Teléfono", telefono.getTelefono902());
		FlurryAgent.logEvent("Compartir", tipo, true);
		
		// Plain-text share through a chooser, filling resultado_compartir with both numbers and
		// the store page.
		Intent share = new Intent(Intent.ACTION_SEND);

		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, "NOvecientos");
		share.putExtra(
				Intent.EXTRA_TEXT,
				getString(R.string.resultado_compartir,
						telefono.getTelefonoAsociado(),
						telefono.getTelefono902(),
						"http://play.google.com/store/apps/details?id=com.gallemex.novecientos"));
		startActivity(Intent.createChooser(share,
				getString(R.string.resultado_compartelo)));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Builds an email to the app's contact address, with the text parsed as HTML, and asks the
	 * chooser for apps handling message/rfc822.
	 */
	private void enviarCorreo(String texto) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { "contacto@correo.example" });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "NOvecientos");
		emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(texto));

		emailIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(emailIntent, getResources()
				.getString(R.string.resultado_elige_aplicacion)));
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Other request codes and cancelled results leave the current number unchanged.
		if (requestCode == IR_A_VER_OTROS_NUMEROS) {
			if (resultCode == RESULT_OK) {
				cargarElTelefonoSeleccionado();
				// The number picked in TelefonosAsociadosActivity replaces the current one, and
				// the screen is rebuilt from it, including a new preferences check and save.
				telefono = data
						.getParcelableExtra("telefono");
				inicializarElNumero();
			}
		}
	}
}
