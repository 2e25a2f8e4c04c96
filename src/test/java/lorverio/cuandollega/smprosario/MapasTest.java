/*
 * Robolectric tests of the map screens: the arrivals map, which replaces the arrivals screen and
 * leads back to it, and the route map, whose line must come from a saved favourite.
 * ShadowGooglePlayServicesUtil.respuesta sets what the Play services check returns; prepararTareas
 * gives it a value the screens refuse with a toast, and a test sets 0 to let them open.
 */
package lorverio.cuandollega.smprosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import sustitutos.ShadowGooglePlayServicesUtil;

public class MapasTest extends PruebaConServidor {

	@Test
	public void elMapaDeArribosReemplazaLaPantallaYVuelveAElla() {
		InfoArriboParada info = abrirArribos("1001", 101, TITULO, 0);
		View mapa = info.findViewById(R.id.activity_info_boton_mapa);
		mapa.performClick();
		// The refused check shows a toast and starts nothing.
		assertEquals(texto(R.string.no_anda), toast());
		assertNull(shadowOf(info).getNextStartedActivity());

		ShadowGooglePlayServicesUtil.respuesta = 0;
		mapa.performClick();
		Intent alMapa = shadowOf(info).getNextStartedActivity();
		assertEquals(InfoArriboParadaMapa.class.getName(), alMapa.getComponent().getClassName());
		// The map gets desdeinfo true and the same proceso, and the arrivals screen finishes.
		assertTrue(alMapa.getBooleanExtra("desdeinfo", false));
		assertEquals(0, alMapa.getIntExtra("proceso", -1));
		assertTrue(info.isFinishing());

		ActivityController<InfoArriboParadaMapa> c = Robolectric.buildActivity(InfoArriboParadaMapa.class, alMapa).setup();
		// Back from the map starts the arrivals screen again with the title and arrivals text it
		// had, then the map finishes.
		c.get().onBackPressed();
		Intent deVuelta = shadowOf(c.get()).getNextStartedActivity();
		assertEquals(InfoArriboParada.class.getName(), deVuelta.getComponent().getClassName());
		assertEquals(TITULO, deVuelta.getStringExtra("textoParada"));
		assertEquals(info.getIntent().getStringExtra("textoArribo"), deVuelta.getStringExtra("textoArribo"));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
	}

	@Test
	public void elRecorridoEsElDeLaLineaDelFavorito() {
		guardarFavorito("CASA", 101, "1001");
		guardarFavorito("TODAS", 0, "1001");
		ShadowGooglePlayServicesUtil.respuesta = 0;
		// The favourite is found by the name on the title's first line; in mode 1 the route button
		// is shown.
		InfoArriboParada info = abrirArribos("1001", 101, "CASA\nLínea 101", 1);
		info.findViewById(R.id.activity_info_boton_recorridos).performClick();
		Intent recorrido = shadowOf(info).getNextStartedActivity();
		assertEquals(MapaSoloRecorrido.class.getName(), recorrido.getComponent().getClassName());
		assertEquals(101, recorrido.getIntExtra("CODIGOLINEA", 0));
		assertEquals("101", recorrido.getStringExtra("DESCRIPCIONLINEA"));

		abrirArribos("1001", 101, "OTRO\nLínea 101", 1).findViewById(R.id.activity_info_boton_recorridos).performClick();
		assertEquals(texto(R.string.fav_no_existe), toast());
		abrirArribos("1001", 0, "TODAS\nLínea 0", 1).findViewById(R.id.activity_info_boton_recorridos).performClick();
		assertEquals(texto(R.string.no_recorrido_todos), toast());
	}

	@Test
	public void elMapaDelRecorridoTraeLosPuntosDeLaLinea() {
		Intent i = new Intent().putExtra("CODIGOLINEA", 101).putExtra("DESCRIPCIONLINEA", "101");
		ActivityController<MapaSoloRecorrido> c = Robolectric.buildActivity(MapaSoloRecorrido.class, i).setup();
		esperar();
		assertEquals("101", c.get().getTitle().toString());
		assertEquals(3, c.get().recorrido.size());
		c.pause().stop().destroy();

		// The server answers a line without points with only a status message, which the screen
		// shows as a toast.
		abrir(MapaSoloRecorrido.class, new Intent().putExtra("CODIGOLINEA", 35));
		assertEquals(texto(R.string.no_existen_recorridos), toast());
	}
}
