/*
 * Puts one default marker on the stop, titled with the "textoParada" extra, and one azure marker
 * for each arrival in Main.ListadoS, then centers on the stop at zoom 15. That list is the one
 * Util.consultarArribos stored on its last successful query.
 */
package lorverio.cuandollega.smprosario;

import android.content.Intent;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import lorverio.cuandollega.smprosario.clases.ProximoArribo;
import lorverio.cuandollega.smprosario.clases.Util;

/** La parada y los colectivos de Main.ListadoS en el mapa. */
public class InfoArriboParadaMapa extends PantallaMapa {

	@Override
	public void onMapReady(GoogleMap mapa) {
		// Draws nothing if the list is null or holds an error code, since the stop position is
		// taken from the first arrival.
		if (Util.mensajeDeEstado(Main.ListadoS) != 0) return;
		ProximoArribo primero = Main.ListadoS.get(0);
		LatLng parada = posicion(primero.getLatitudParada(), primero.getLongitudParada());
		mapa.addMarker(new MarkerOptions().position(parada).title(getIntent().getStringExtra("textoParada")));
		for (ProximoArribo a : Main.ListadoS) {
			mapa.addMarker(new MarkerOptions().position(posicion(a.getLatitud(), a.getLongitud()))
					.title(a.getLinea() + " " + a.getBandera() + " " + a.getArribo())
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
		}
		mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(parada, 15));
	}

	private static LatLng posicion(String latitud, String longitud) {
		// Throws NumberFormatException if a coordinate string is empty or not a number.
		return new LatLng(Double.parseDouble(latitud), Double.parseDouble(longitud));
	}

	/** Si vino de InfoArriboParada, vuelve a ella con los mismos datos. */
	@Override
	public void onBackPressed() {
		if (getIntent().getBooleanExtra("desdeinfo", false)) {
			// putExtras copies every extra of this intent, so InfoArriboParada gets its title,
			// text and process back.
			startActivity(new Intent(this, InfoArriboParada.class).putExtras(getIntent()));
		}
		finish();
	}
}
