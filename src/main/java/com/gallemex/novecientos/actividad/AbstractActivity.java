/*
 * Builds every screen of a plain Activity from one shared template. onCreate inflates the
 * template, finds its background, header, content panel, button bar and ad view through
 * overridable id hooks, puts the subclass layout into the panel, and then shows or hides the
 * header, ad and button bar before setting the content view. Subclasses must supply obtenerVista
 * and may override the other hooks to change layouts, ids or which sections appear. Navigation,
 * closing and the header logo's color cycle go through one Utils instance, and onDestroy stops
 * that cycle.
 */
package com.gallemex.novecientos.actividad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdView;
import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.historial.HistorialActivity;
import com.gallemex.novecientos.actividad.informacion.InformacionActivity;
import com.gallemex.novecientos.actividad.nuevonumero.NuevoNumeroLoginActivity;

public abstract class AbstractActivity extends Activity {
	
	protected LayoutInflater inflater;
	
	protected View plantilla;
	protected RelativeLayout fondo;
	
	protected LinearLayout cabecera;
	protected View vistaDeLaCabecera;
	
	protected LinearLayout panel;
	protected View vista;
	
	protected RelativeLayout botonera;
	protected View vistaDeLaBotonera;
	
	protected ImageView logotipo;
	
	protected AdView publicidad;
	
	private Utils utilidades;
	/**
	 * Built during construction on the main thread, so its Runnables run there; it holds only the
	 * delayed start of the logo color cycle.
	 */
	private Handler gestor = new Handler();
	    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        utilidades = new Utils(this);
        
        ensamblarLaVistaConLaPlantilla();        
    }      
    
    /**
     * Runs from onCreate, so every hook runs before any code a subclass places after
     * super.onCreate; overrides must not rely on fields set there.
     */
    protected void ensamblarLaVistaConLaPlantilla(){
    	inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // inflate a view from the layout resource
    	plantilla = inflater.inflate(obtenerLaPlantilla(), null);
    	
    	// Each hook id must exist in the template with the cast type, or the cast here or the
    	// setVisibility calls below fail.
    	fondo = (RelativeLayout)plantilla.findViewById(obtenerIdDelFondo());    	
    	cabecera = (LinearLayout)plantilla.findViewById(obtenerIdDeLaCabecera());    	
    	panel = (LinearLayout)plantilla.findViewById(obtenerIdDelContenedor());    	
    	botonera = (RelativeLayout)plantilla.findViewById(obtenerIdDeLaBotonera());    	
    	publicidad = (AdView)plantilla.findViewById(obtenerIdDeLaPublicidad());
        
        // With a parent given, inflate attaches the subclass layout to panel and returns panel
        // itself, so vista refers to the container.
        vista = inflater.inflate(obtenerVista(), panel);
        
        //Inserto la cabecera
        cargarLaCabecera();
    	//Inserto la publicidad
    	cargarLaPublicidad();
    	//Inserto la botonera
    	cargarLaBotonera();
        
        setContentView(plantilla);
        
    }
    
    /**
     * When shown, the header layout is added to cabecera and the logo starts on the first of the
     * three colors Utils cycles through. After 10000 ms Utils takes over; when hidden, no cycle is
     * scheduled.
     */
    protected void cargarLaCabecera(){
    	if (hayCabecera()){
    		vistaDeLaCabecera = inflater.inflate(obtenerLaVistaDeLaCabecera(), cabecera);
    		
    		//Pongo el fondo de inicio
    		((ImageView)cabecera.findViewById(R.id.logotipo)).setBackgroundResource(R.color.logotipo_fondo_1);
    		  		   
    		//Cambio el fondo del logotipo dentro de 10 segundos
    		gestor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Utils ticks at once and then every 10 s, so the first color change comes
                    // about 10 s after onCreate.
                    utilidades.cargarElFondoDelLogotipo((ImageView)cabecera.findViewById(R.id.logotipo), (ImageView)cabecera.findViewById(R.id.logotipo2));
                }
            }, 10000);
    		
    		cabecera.setVisibility(View.VISIBLE);
    	}
    	else{
    		cabecera.setVisibility(View.GONE);
    	}
    }
    
    
    protected void cargarLaPublicidad(){
    	//Muestro u oculto la publicidad
    	publicidad.setVisibility(hayPublicidad() ? View.VISIBLE : View.GONE);
    }
    
    protected void cargarLaBotonera(){
    	if (hayBotonera()){
    		botonera.setVisibility(View.VISIBLE);    		
    		vistaDeLaBotonera = inflater.inflate(obtenerLaVistaDeLaBotonera(), botonera);
    	}
    	else{
    		botonera.setVisibility(View.GONE);
    	}
    }
    
    protected int obtenerLaPlantilla(){
    	return R.layout.plantilla;
    }
    
    protected abstract int obtenerVista();
    
    protected int obtenerLaVistaDeLaCabecera(){
    	return R.layout.cabecera;
    }
    
    
    protected int obtenerLaVistaDeLaBotonera(){
    	return R.layout.botonera;
    }
    
    protected int obtenerIdDeLaCabecera(){
    	return R.id.cabecera;
    }
    
    protected int obtenerIdDelContenedor(){
    	return R.id.panel;
    }
    
    protected int obtenerIdDelFondo(){
    	return R.id.fondo;
    }
    
    protected int obtenerIdDeLaPublicidad(){
    	return R.id.publicidad;
    }
    
    protected Boolean hayPublicidad(){
    	return true;
    }
    
    protected int obtenerIdDeLaBotonera(){
    	return R.id.botonera;
    }
    
    protected Boolean hayCabecera(){
    	return true;
    }
    
    protected Boolean hayBotonera(){
    	return true;
    }
    
    @Override
    public void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, "FLURRY_API_KEY");      
    }

    @Override
    public void onStop() {
       super.onStop();
       FlurryAgent.onEndSession(this);
    }    
    
    /**
     * Order matters: removing the pending Runnable first keeps it from scheduling on the Utils
     * timer after the timer is cancelled, which would throw.
     */
    @Override
    public void onDestroy() {
    	// Se quita el cambio pendiente y se para el temporizador del fondo del logotipo
    	gestor.removeCallbacksAndMessages(null);
    	utilidades.pararElFondoDelLogotipo();
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the task root, Back asks for confirmation before closing. Returning true consumes the
        // key so the base class does nothing more with it; otherwise the base class handles it,
        // leading to onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && isTaskRoot()) {
        	utilidades.mostrarAvisoDeQueSeVaACerrarLaAplicacion();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onBackPressed(){
    	volver(null);
    }
    
    public void volver(View v){    	
    	utilidades.cerrarLaActividad();
    }
    
    public void buscar(View v){
    	utilidades.irABuscar();
    }
    
    //Métodos invocados desde los botones de las vistas
    public void irAInformacion(View v){
    	utilidades.redirigir(InformacionActivity.class);
    }
    
    /**
     * Does nothing when this screen is already HistorialActivity, since Utils.redirigir compares
     * exact classes.
     */
    public void irAlHistorial(View v){
    	utilidades.redirigir(HistorialActivity.class);
    }
    
    public void anhadirNuevoNumero(View v){
    	utilidades.redirigir(NuevoNumeroLoginActivity.class);
    }
		
}
