/*
 * Lets the user type words and look up phone entries stored in Parse, matching any word against
 * the company name, department or phone number fields. buscar checks the text, clears the previous
 * results in the shared application object and shows a progress dialog, then runs the three
 * queries joined with OR. Its callback stores the found phones in that same object, and
 * crearElIntentDeSalida reads their count to pick the result screen to open. Each search and its
 * outcome are logged to Flurry with the typed text, and the logo background changes after a
 * ten-second delay.
 */
package com.gallemex.novecientos.actividad.buscador;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.gallemex.novecientos.NovecientosApplication;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.Utils;
import com.gallemex.novecientos.actividad.historial.HistorialActivity;
import com.gallemex.novecientos.actividad.informacion.InformacionActivity;
import com.gallemex.novecientos.actividad.nuevonumero.NuevoNumeroLoginActivity;
import com.gallemex.novecientos.actividad.resultado.ResultadoActivity;
import com.gallemex.novecientos.actividad.resultado.ResultadosActivity;
import com.gallemex.novecientos.actividad.resultado.SinResultadoActivity;
import com.gallemex.novecientos.modelo.parse.TelefonoDeParse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.buscador)
public class BuscadorActivity extends RoboActivity {

	@InjectView(R.id.splash_boton_buscar) private Button botonDeBusqueda;
	@InjectView(R.id.splash_texto_buscar) private EditText campoDeBusqueda;
	private Dialog barraDeProgreso;
	/**
	 * Application-wide holder where each search's phones are cleared, stored and then counted.
	 */
	private NovecientosApplication contenedor;
	private Utils utilidades;
	/**
	 * Created on the main thread and used only for the delayed logo change, so onDestroy can drop
	 * that pending task with one call.
	 */
	private Handler gestor = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		contenedor = ((NovecientosApplication) getApplication());

		// The keyboard's search action clicks the search button, so both paths behave the same;
		// other actions return false and keep their default handling.
		campoDeBusqueda.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumido = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					botonDeBusqueda.performClick();
					consumido = true;
				}
				return consumido;
			}
		});

		utilidades = new Utils(this);
		
		((ImageView) findViewById(R.id.logotipo)).setBackgroundResource(R.color.logotipo_fondo_1);
		
		gestor.postDelayed(new Runnable() {
			public void run() {
				utilidades.cargarElFondoDelLogotipo((ImageView) findViewById(R.id.logotipo),(ImageView) findViewById(R.id.logotipo2));
			}
		}, 10000L);

	}

	@Override
	public void onDestroy() {
		// Se quita el cambio pendiente y se para el temporizador del fondo del logotipo
		gestor.removeCallbacksAndMessages(null);
		utilidades.pararElFondoDelLogotipo();
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public void irAInformacion(View vista) {
		redirigir(InformacionActivity.class);
	}

	public void irAlHistorial(View vista) {
		redirigir(HistorialActivity.class);
	}

	public void anhadirNuevoNumero(View vista) {
		redirigir(NuevoNumeroLoginActivity.class);
	}

	/**
	 * Opens destino unless it is this very activity, e.g. redirigir(BuscadorActivity.class) from
	 * here does nothing. conAnimacion is unboxed, so it must not be null; when true a fade
	 * replaces the default transition.
	 */
	protected void redirigir(Class destino, Boolean conAnimacion) {
		if (!getClass().equals(destino)) {
			startActivity(new Intent(this, destino));
			if (conAnimacion) {
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		}
	}

	protected void redirigir(Class destino) {
		redirigir(destino, Boolean.TRUE);
	}

	public void buscar(View vista) {
		if (haRellenadoElCampoDeBusqueda()) {
			// Antes de comenzar la búsqueda se limpian los teléfonos
			// resultantes de la búsqueda anterior
			contenedor.limpiarLosTelefonos();
			// Indeterminate dialog that the callback dismisses after both success and failure.
			barraDeProgreso = ProgressDialog.show(this, "", "Cargando...", true);
			
			Map <String,String> busqueda = new HashMap<String, String>();
			busqueda.put("Palabra", campoDeBusqueda.getText().toString());
			// Timed Flurry event keyed by the typed text; the callback logs a second event for
			// success or for error.
			FlurryAgent.logEvent("Búsqueda",busqueda, true);
			
			// The three per-field queries are joined with OR, so a phone matching in any one of
			// the fields is returned.
			ParseQuery.or(crearLaConsulta()).findInBackground(new FindCallback<TelefonoDeParse>() {
				public void done(List<TelefonoDeParse> telefonos, ParseException excepcion) {
					if (excepcion == null) {
						Map <String,String> busqueda = new HashMap<String, String>();
						busqueda.put("Palabra", campoDeBusqueda.getText().toString());
						FlurryAgent.logEvent("Búsqueda con éxito",busqueda, true);
						
						// The results must be stored before crearElIntentDeSalida runs, because it
						// chooses the screen from the stored count.
						contenedor.fijarLosTelefonosResultantes(telefonos);
						startActivityForResult(crearElIntentDeSalida(), 0);
					} else {
						Map <String,String> busqueda = new HashMap<String, String>();
						busqueda.put("Palabra", campoDeBusqueda.getText().toString());
						FlurryAgent.logEvent("Búsqueda con error",busqueda, true);
						// The previous results were already cleared and no screen opens, so the
						// user stays here and can retry.
						Toast.makeText(BuscadorActivity.this, "No se ha podido realizar la búsqueda", Toast.LENGTH_LONG).show();
					}
					barraDeProgreso.dismiss();
				}

			});
		} else {
			Toast.makeText(this, "Debe introducir un campo de búsqueda", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * One query per field, all sharing the same regular expression.
	 */
	private List<ParseQuery<TelefonoDeParse>> crearLaConsulta() {
		StringBuffer expresionRegular = crearLaExpresionRegularParaBuscar();

		ParseQuery<TelefonoDeParse> busquedaPorElNombreDeLaEmpresa = ParseQuery.getQuery(TelefonoDeParse.class);
		busquedaPorElNombreDeLaEmpresa.whereMatches("nombreDeLaEmpresa", expresionRegular.toString());

		ParseQuery<TelefonoDeParse> busquedaPorElDepartamentoDeLaEmpresa = ParseQuery.getQuery(TelefonoDeParse.class);
		busquedaPorElDepartamentoDeLaEmpresa.whereMatches("departamentoDeLaEmpresa", expresionRegular.toString());

		ParseQuery<TelefonoDeParse> busquedaPorElTelefono = ParseQuery.getQuery(TelefonoDeParse.class);
		busquedaPorElTelefono.whereMatches("telefono902", expresionRegular.toString());

		List<ParseQuery<TelefonoDeParse>> consultas = new ArrayList<ParseQuery<TelefonoDeParse>>();
		consultas.add(busquedaPorElNombreDeLaEmpresa);
		consultas.add(busquedaPorElDepartamentoDeLaEmpresa);
		consultas.add(busquedaPorElTelefono);

		return consultas;
	}

	// Expresión sin distinguir mayúsculas que coincide con cualquiera de las palabras buscadas,
	// separadas por uno o más espacios y con sus símbolos escapados para buscarlos tal cual
	private StringBuffer crearLaExpresionRegularParaBuscar() {
		String textoABuscar = campoDeBusqueda.getText().toString().trim();
		// Example: "  Banco   C&A " is trimmed and split into Banco and C&A, and the ampersand is
		// escaped. This gives (?i)(^.*)(Banco|C\&A)(.*$), which matches any value containing
		// either word in any case.
		StringBuffer expresionRegular = new StringBuffer("(?i)(^.*)(");
		Boolean primeraParte = Boolean.TRUE;
		// buscar only gets here with non-blank text, so the split yields at least one non-empty
		// word; primeraParte keeps the separator off the first one.
		for (String parte : textoABuscar.split("\\s+")) {
			if (!primeraParte) {
				expresionRegular.append("|");
			}
			primeraParte = Boolean.FALSE;
			// A backslash goes before each character that is neither a letter nor a digit ($0 is
			// the whole match), so dots, plus signs or brackets are searched literally.
			expresionRegular.append(parte.replaceAll("[^\\p{L}\\p{N}]", "\\\\$0"));
		}
		expresionRegular.append(")(.*$)");
		return expresionRegular;
	}

	/**
	 * Zero phones opens SinResultadoActivity, exactly one opens ResultadoActivity, and two or more
	 * open ResultadosActivity.
	 */
	private Intent crearElIntentDeSalida() {
		Integer numeroDeTelefonos = contenedor.obtenerElNumeroDeTelefonos();
		Class destino;
		if (numeroDeTelefonos == 0) {
			destino = SinResultadoActivity.class;
		} else if (numeroDeTelefonos == 1) {
			destino = ResultadoActivity.class;
		} else {
			destino = ResultadosActivity.class;
		}
		return new Intent(this, destino);
	}

	/**
	 * Whitespace-only text counts as empty, so "   " shows the warning toast instead of searching.
	 */
	private boolean haRellenadoElCampoDeBusqueda() {
		String textoABuscar = campoDeBusqueda.getText().toString().trim();
		return textoABuscar != null && !"".equals(textoABuscar);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // At the task root the back key shows the closing notice from Utils and is consumed;
	    // otherwise the default handling runs, which can reach onBackPressed.
	    if (keyCode == KeyEvent.KEYCODE_BACK && isTaskRoot()) {
	    	utilidades.mostrarAvisoDeQueSeVaACerrarLaAplicacion();
	        return true;
	    } else {
	    	return super.onKeyDown(keyCode, event);
	    }
	}
	
	@Override
    public void onBackPressed() {
		// Back presses that get here close through Utils instead of the default finish.
		utilidades.cerrarLaActividad();
    }
	
}
