/*
 * Creates a MapView as the whole content view, forwards each activity lifecycle event to it, and
 * asks for the map, which subclasses receive in onMapReady. Start, resume, save and low-memory
 * calls reach the map after the superclass, while pause, stop and destroy reach it before. This
 * way the map comes up after the activity and is torn down first.
 */
package lorverio.cuandollega.smprosario;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/** Una pantalla que es un MapView de Google Maps; le pasa su ciclo de vida y pide el mapa. */
public abstract class PantallaMapa extends FragmentActivity implements OnMapReadyCallback {

	private MapView mapa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapa = new MapView(this);
		// Gets the same saved state the activity received, so the map can restore what
		// onSaveInstanceState wrote.
		mapa.onCreate(savedInstanceState);
		setContentView(mapa);
		mapa.getMapAsync(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		mapa.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapa.onResume();
	}

	@Override
	protected void onPause() {
		mapa.onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		mapa.onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mapa.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapa.onSaveInstanceState(outState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapa.onLowMemory();
	}
}
