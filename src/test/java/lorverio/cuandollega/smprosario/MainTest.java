/*
 * Robolectric tests of the start screen: the cascade of spinners from line to street, intersection
 * and stop, the query that opens the arrivals screen in mode 0, the favourites button, and the
 * toast when the server can't be reached. Choosing a street loads its intersections and stops in
 * the background, so esperar must run before those spinners are read.
 */
package lorverio.cuandollega.smprosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends PruebaConServidor {

	@Test
	public void eligeLaParadaYAbreSusArribos() {
		Main main = abrir(Main.class, null);
		Spinner lineas = main.findViewById(R.id.spinnerLinea);
		Spinner calles = main.findViewById(R.id.spinnerCalle);
		assertEquals(3, lineas.getCount());
		assertEquals("CORDOBA", calles.getSelectedItem().toString());
		// Choosing the second street reloads the intersections and stops for it.
		calles.setSelection(1);
		esperar();
		assertEquals("RIOJA", ((Spinner) main.findViewById(R.id.spinnerInterseccion)).getSelectedItem().toString());
		assertEquals(1, ((Spinner) main.findViewById(R.id.spinnerParada)).getCount());

		main.findViewById(R.id.botonConsultar).performClick();
		esperar();
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(InfoArriboParada.class.getName(), i.getComponent().getClassName());
		assertEquals(0, i.getIntExtra("proceso", -1));
		assertEquals("Parada 1003 - SAN MARTIN Y RIOJA\nLínea 101", i.getStringExtra("textoParada"));
		assertEquals("\n• 101 R ROJA ♿ 9min. 2500mts.\n", i.getStringExtra("textoArribo"));
		// The query leaves the chosen stop, line and its arrivals in Main's static fields, which
		// the other screens read.
		assertEquals("SAN MARTIN", Main.paradatmp.get_nombreCalle());
		assertEquals("RIOJA", Main.paradatmp.get_interseccionCalle());
		assertEquals(101, Main.paradatmp.get_codigoLinea());
		assertEquals("101", Main.seleccion_descripcionLinea);
		assertEquals(1, Main.ListadoS.size());

		main.findViewById(R.id.botonFavoritos).performClick();
		assertEquals(ListaFavoritos.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinServidorMuestraQueNoHayConexion() {
		// Port 1 makes the first load at start fail.
		apuntarA(1);
		abrir(Main.class, null);
		assertEquals(texto(R.string.mensajenoexisteconexion), toast());
	}
}
