/*
 * Fetches in a background task the route points of the line given by the CODIGOLINEA extra and
 * draws them as a blue polyline. The points and the map can arrive in either order, so each
 * callback stores its part and calls dibujar, which draws only once both are present.
 */
package lorverio.cuandollega.smprosario;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import lorverio.cuandollega.smprosario.clases.ObjetoRecorrido;
import lorverio.cuandollega.smprosario.servidor.ServicioWebSoap;

import java.util.List;

/** El recorrido de la línea CODIGOLINEA en el mapa. */
public class MapaSoloRecorrido extends PantallaMapa {

	/**
	 * Null until onMapReady runs.
	 */
	private GoogleMap mapa;
	/** Los puntos del recorrido, una vez que el servidor los dio. */
	List<ObjetoRecorrido> recorrido;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("DESCRIPCIONLINEA"));
		// Defaults to 0 when the extra is missing, and the query is then sent with that code.
		final int codigoLinea = getIntent().getIntExtra("CODIGOLINEA", 0);
		new AsyncTask<Void, Void, List<ObjetoRecorrido>>() {
			@Override
			protected List<ObjetoRecorrido> doInBackground(Void... params) {
				return ServicioWebSoap.SWRecuperarRecorridosBanderaAmpliada(codigoLinea);
			}

			@Override
			protected void onPostExecute(List<ObjetoRecorrido> lista) {
				if (lista == null) {
					Toast.makeText(MapaSoloRecorrido.this, R.string.mensajenoexisteconexion, Toast.LENGTH_LONG).show();
				} else if (lista.get(0).getDescripcion().equals("No existen recorridos para esa linea parada")) {
					Toast.makeText(MapaSoloRecorrido.this, R.string.no_existen_recorridos, Toast.LENGTH_LONG).show();
				} else {
					recorrido = lista;
					dibujar();
				}
			}
		}.execute();
	}

	@Override
	public void onMapReady(GoogleMap mapa) {
		this.mapa = mapa;
		dibujar();
	}

	/** Dibuja el recorrido cuando ya están el mapa y los puntos, lleguen en el orden que lleguen. */
	private void dibujar() {
		// Whichever callback runs second does the drawing; the first one returns here.
		if (mapa == null || recorrido == null) return;
		PolylineOptions linea = new PolylineOptions().color(Color.BLUE).width(8);
		for (ObjetoRecorrido punto : recorrido) linea.add(new LatLng(punto.getLatitud(), punto.getLongitud()));
		mapa.addPolyline(linea);
		// Centers on the first route point at zoom 13, since the points keep the server's order.
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(linea.getPoints().get(0), 13));
	}
}
