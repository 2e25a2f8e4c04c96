/*
 * Robolectric tests of the favourites flow: naming a stop from the arrivals screen, the refusals
 * for a blank or repeated entry, the optional home-screen shortcut, and the list that reopens or
 * reads each favourite aloud. Screens are opened through the helpers of PruebaConServidor, which
 * fill Main's static selection, so the stop and line saved by the dialog are those of the last
 * abrirArribos call. Results that the app posts to the main looper are read only after esperar.
 */
package lorverio.cuandollega.smprosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.ListView;

import lorverio.cuandollega.smprosario.clases.Favoritos;
import lorverio.cuandollega.smprosario.controlador.DatabaseManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.List;

public class FavoritosTest extends PruebaConServidor {

	/** Escribe el nombre en el diálogo de la estrella y lo agrega. */
	private static void agregar(InfoArriboParada info, String nombre) {
		// The star button opens the naming dialog, and getLatestDialog returns the most recently
		// shown one, so this lookup must follow the click directly.
		info.findViewById(R.id.activity_info_boton_favoritos).performClick();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.editText1)).setText(nombre);
		dialogo.findViewById(R.id.buttonAgregar).performClick();
	}

	@Test
	public void agregaElFavoritoYSuAccesoDirecto() {
		InfoArriboParada info = abrirArribos("1001", 101, "Parada 1001", 0);
		// A name of only spaces is refused with a toast and nothing is saved.
		agregar(info, "  ");
		assertEquals(texto(R.string.ingresar_nombre_favorita), toast());

		// The surrounding spaces are dropped and the name ends up upper-cased, so " casa " is
		// later found, and used as shortcut name, as CASA.
		agregar(info, " casa ");
		Favoritos casa = DatabaseManager.getInstance().recuperarFavoritoPorNombre("CASA");
		// The favourite keeps the stop identifier and line code that abrirArribos left chosen.
		assertEquals("1001 101", casa.get_identificador() + " " + casa.get_codigoLinea());
		List<Intent> difusiones = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Adding sends the first broadcast, with SELECCIONPARADA set to CLOSE; the shortcut
		// broadcast checked below comes second.
		assertEquals("CLOSE", difusiones.get(0).getStringExtra("SELECCIONPARADA"));
		AlertDialog pregunta = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(texto(R.string.crear_acceso_directo), shadowOf(pregunta).getMessage().toString());
		// Accepting the shortcut question sends the install broadcast and finishes the arrivals
		// screen once the looper runs.
		pregunta.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		esperar();
		assertTrue(info.isFinishing());

		Intent atajo = difusiones.get(1);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", atajo.getAction());
		assertEquals("CASA", atajo.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		// The shortcut's target intent opens AccesoDirecto, which queries the favourite's
		// arrivals, starts the arrivals screen with proceso -2 and finishes itself.
		AccesoDirecto acceso = abrir(AccesoDirecto.class, atajo.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
		Intent arribos = shadowOf(acceso).getNextStartedActivity();
		assertEquals(-2, arribos.getIntExtra("proceso", 0));
		assertTrue(arribos.getStringExtra("textoParada").startsWith("CASA\n"));
		// The same stop and line are queried again, so the arrivals text matches the one the first
		// screen showed.
		assertEquals(info.getIntent().getStringExtra("textoArribo"), arribos.getStringExtra("textoArribo"));
		assertTrue(acceso.isFinishing());
	}

	@Test
	public void avisaSiLaParadaOElNombreYaEstanYSinAccesoDirectoCierra() {
		guardarFavorito("CASA", 101, "1001");
		InfoArriboParada info = abrirArribos("1001", 101, "Parada 1001", 0);
		agregar(info, "casa");
		assertEquals(texto(R.string.la_parada_ya_esta_en_fav), toast());
		agregar(info, "trabajo");
		assertEquals(texto(R.string.mismo_nombre_esta_en_fav), toast());
		info = abrirArribos("1003", 101, "Parada 1003", 0);
		agregar(info, "casa");
		assertEquals(texto(R.string.mismo_nombre_esta_en_fav), toast());
		// None of the three refused attempts saved a row; only the favourite stored at the start
		// remains.
		assertEquals(1, DatabaseManager.getInstance().recuperarFavoritos().size());

		agregar(info, "plaza");
		// Declining the shortcut still finishes the screen, and the count below shows that only
		// the add broadcast went out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		esperar();
		assertTrue(info.isFinishing());
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
	}

	@Test
	public void laListaAbreYLeeCadaFavorito() {
		guardarFavorito("CASA", 101, "1001");
		ListaFavoritos lista = abrir(ListaFavoritos.class, null);
		ListView vista = lista.getListView();
		assertEquals("CASA", vista.getAdapter().getItem(0));

		// A short click queries the favourite's arrivals and starts the arrivals screen in mode 1.
		vista.performItemClick(null, 0, 0);
		esperar();
		Intent arribos = shadowOf(lista).getNextStartedActivity();
		assertEquals(1, arribos.getIntExtra("proceso", 0));
		assertTrue(arribos.getStringExtra("textoParada").startsWith("CASA\n"));

		// A long click reads the favourite aloud instead; nothing is spoken until onInit reports
		// SUCCESS, and the text goes out lower-cased as name, ". " and arrivals.
		vista.getOnItemLongClickListener().onItemLongClick(vista, null, 0, 0);
		esperar();
		ShadowTextToSpeech voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(("CASA. " + arribos.getStringExtra("textoArribo")).toLowerCase(), voz.getLastSpokenText());
		InfoArriboParada info = abrir(InfoArriboParada.class, arribos);
		// The engine started by the list survives the arrivals screen opening and is shut down
		// only when that screen's share button is pressed.
		assertFalse(voz.isShutdown());
		info.findViewById(R.id.activity_info_boton_compartir).performClick();
		assertTrue(voz.isShutdown());
	}
}
