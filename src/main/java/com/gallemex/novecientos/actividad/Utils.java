/*
 * Holds the helpers both base activities share: a confirm-to-exit dialog, closing with a fade,
 * opening another screen without reopening the current one, and the header logo's color cycle. The
 * cycle uses two logo images. A Timer thread ticks every 10 s and posts each tick to a Handler on
 * the creating thread, where one image fades out and the other fades in with the next of three
 * colors. cargarElFondoDelLogotipo starts the cycle and pararElFondoDelLogotipo ends it; a
 * cancelled Timer accepts no new tasks.
 */
package com.gallemex.novecientos.actividad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.gallemex.novecientos.R;
import com.gallemex.novecientos.actividad.buscador.BuscadorActivity;

import java.util.Timer;
import java.util.TimerTask;

public class Utils {
	private Activity actividad;
	TimerTask tareaAsincrona;
	
	private ImageView logotipo;
	private ImageView logotipo2;
	private Animation desaparicion;
	private Animation aparicion;

	private Integer[] coloresDelFondoDelLogotipo = new Integer[] { R.color.logotipo_fondo_1, R.color.logotipo_fondo_2,
		R.color.logotipo_fondo_3 };

	/**
	 * Index into coloresDelFondoDelLogotipo, kept within 0..2; 0 matches the color the header sets
	 * first.
	 */
	private Integer colorDelFondoDelLogotipoActual = 0;
	/**
	 * Created with Utils in onCreate on the main thread, so posted ticks change views there and
	 * not on the Timer thread.
	 */
	private Handler gestor = new Handler();
	private Timer temporizador = new Timer();
	
	public Utils(Activity actividad){
		this.actividad = actividad;
	}
	
	public void mostrarAvisoDeQueSeVaACerrarLaAplicacion(){
    	new AlertDialog.Builder(actividad)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(R.string.salir)
        .setMessage(R.string.seguro_de_salir)
        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	actividad.finish();
            }

        })
        .setNegativeButton(android.R.string.no, null)
        .show();
    }
	
	public void cerrarLaActividad(){
		actividad.finish();
    	// Called after finish so the fade replaces the default closing transition.
    	actividad.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	public void irABuscar(){
		Intent intent = new Intent(actividad, BuscadorActivity.class);
		// CLEAR_TOP finishes any activities above an existing BuscadorActivity in the task and
		// brings it forward; this activity is then closed too.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		actividad.startActivity(intent);
    	cerrarLaActividad();
	}
	
	public void redirigir(Class destino){
		redirigir(destino, true);
	}
	
	/**
	 * Compares exact classes: from HistorialActivity, redirigir(HistorialActivity.class) starts
	 * nothing. The current activity is not finished, so it stays beneath the new one.
	 */
	public void redirigir(Class destino, Boolean conAnimacion){
		//No se vuelve a abrir la actividad en la que ya se está
		if (!actividad.getClass().equals(destino)){
			actividad.startActivity(new Intent(actividad, destino));
			if (conAnimacion)
				actividad.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
	
	
	/**
	 * Resets the index to 0, so the first tick, which runs at once, shows the color at index 1.
	 */
	public void cargarElFondoDelLogotipo(ImageView logotipo, ImageView logotipo2) {			
		this.logotipo = logotipo;
		this.logotipo2 = logotipo2;
		
		colorDelFondoDelLogotipoActual = 0;
		
		actualizacionPeriodicaDelFondoDelLogotipo();
	}
	
	// Al destruir la actividad se para el temporizador y se quitan los cambios ya pedidos
	public void pararElFondoDelLogotipo(){
		temporizador.cancel();
		gestor.removeCallbacksAndMessages(null);
	}
	
	private void actualizacionPeriodicaDelFondoDelLogotipo(){
		aparicion = AnimationUtils.loadAnimation(actividad, R.anim.fade_in);
		desaparicion = AnimationUtils.loadAnimation(actividad, R.anim.fade_out);
		
		//Cada 10 segundos se cambia el fondo en el hilo de la interfaz
		tareaAsincrona = new TimerTask() {
		    @Override
		    public void run() {
		        gestor.post(new Runnable() {
		            @Override
		            public void run() {		            	
		            	actualizarElFondoDelLogotipo();		            	
		            }
		        });
		    }
		};
		
		// Runs at once, then every 10000 ms, until pararElFondoDelLogotipo cancels the timer.
		temporizador.schedule(tareaAsincrona, 0, 10000);
	}
	
	private void actualizarElFondoDelLogotipo(){
		// Worked cycle: 0 becomes 1, 1 becomes 2, and 2 wraps to 0.
		if (colorDelFondoDelLogotipoActual < coloresDelFondoDelLogotipo.length - 1)
			colorDelFondoDelLogotipoActual++;
		else
			colorDelFondoDelLogotipoActual = 0;
		
		// The visible image fades out and hides, and the hidden one gets the new color and fades
		// in, so the two alternate on each tick.
		if (logotipo.getVisibility() == View.VISIBLE){			
			logotipo.startAnimation(desaparicion);
			logotipo.setVisibility(View.GONE);
			
			logotipo2.setBackgroundResource(coloresDelFondoDelLogotipo[colorDelFondoDelLogotipoActual]);			
			logotipo2.startAnimation(aparicion);
			logotipo2.setVisibility(View.VISIBLE);
		}
		else{						
			logotipo2.startAnimation(desaparicion);
			logotipo2.setVisibility(View.GONE);
			
			logotipo.setBackgroundResource(coloresDelFondoDelLogotipo[colorDelFondoDelLogotipoActual]);			
			logotipo.startAnimation(aparicion);
			logotipo.setVisibility(View.VISIBLE);			
		}
	}
	
}
