/*
 * Rebuilds a Parada from the extras of the intent that opened it and passes it to
 * Util.consultarArribos in mode -2. Because of that mode, this screen finishes once the result has
 * been shown or reported.
 */
package lorverio.cuandollega.smprosario;

import android.app.Activity;
import android.os.Bundle;

import lorverio.cuandollega.smprosario.clases.Parada;
import lorverio.cuandollega.smprosario.clases.Util;

/** Destino del acceso directo de un favorito: consulta sus arribos y los muestra en el modo -2. */
public class AccesoDirecto extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		int codigoLinea = b.getInt("codigoLineaGrupo");
		// The stop code is 0 and the description is empty because the arrivals query uses only the
		// identifier from the "id" extra.
		Parada parada = new Parada(0, b.getString("id"), "", "", "");
		parada.set_nombreCalle(b.getString("calle", ""));
		parada.set_interseccionCalle(b.getString("interseccion", ""));
		parada.set_codigoLinea(codigoLinea);
		Util.consultarArribos(this, parada, codigoLinea, b.getString("linea"),
				ListaFavoritos.titulo(this, b.getString("nombreFav"), b.getString("linea"), b.getString("id")), -2);
	}
}
