/*
 * Robolectric tests of the arrivals screen: what it shows from the intent extras, sharing,
 * text-to-speech, the buttons each proceso mode keeps, the toolbar, and the refresh button against
 * each status the test server can answer. Every screen is opened through abrirArribos, which first
 * fetches the arrivals for the chosen stop and line and puts their formatted text in textoArribo.
 * The refresh reads Main's static selection, which actualizar changes before each click, so one
 * open screen can be driven through several stops and lines.
 */
package lorverio.cuandollega.smprosario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import lorverio.cuandollega.smprosario.clases.Util;

import org.junit.Test;
import org.robolectric.shadows.ShadowTextToSpeech;

public class InfoArriboParadaTest extends PruebaConServidor {

	@Test
	public void muestraTituloTextoYElPrimerArribo() {
		// Mode 0 is the one Main uses when it opens this screen.
		InfoArriboParada info = abrirArribos("1001", 101, TITULO, 0);
		assertEquals(TITULO, ((TextView) info.findViewById(R.id.activity_info_parada_title)).getText().toString());
		// Each arrival is one bullet line with line, flag, minutes and metres; the ♿ mark appears
		// only on the first of these two.
		assertEquals("\n• 101 R ROJA ♿ 3min. 800mts.\n• 101 R ROJA 15min. 4200mts.\n",
				((TextView) info.findViewById(R.id.activity_info_parada_text)).getText().toString());
		// The pager holds a single page even with two arrivals, and that page shows only the first
		// one.
		assertEquals(1, ((ViewPager) info.findViewById(R.id.pager_pa2)).getAdapter().getCount());
		assertEquals("101 ROJA\n3min. 800mts.", ((TextView) InfoArriboParada.getFragmentPagerArribo().getView()).getText().toString());
	}

	@Test
	public void compartirAbreElSelectorConTituloYTexto() {
		InfoArriboParada info = abrirArribos("1001", 101, TITULO, 0);
		// Sharing wraps an ACTION_SEND intent in a chooser; its text is the title, a newline and
		// the arrivals text.
		info.findViewById(R.id.activity_info_boton_compartir).performClick();
		Intent selector = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, selector.getAction());
		Intent enviar = selector.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, enviar.getAction());
		assertEquals(TITULO + "\n" + info.getIntent().getStringExtra("textoArribo"), enviar.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void sonidoLeeLosArribosYSeCalla() {
		InfoArriboParada info = abrirArribos("1001", 101, TITULO, 0);
		View sonido = info.findViewById(R.id.activity_info_parada_bboton_sonido_off);
		// The first click starts a speech engine, which speaks nothing until its onInit reports
		// SUCCESS.
		sonido.performClick();
		ShadowTextToSpeech voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		// Se calla antes de que el motor hable: igual se libera.
		sonido.performClick();
		assertTrue(voz.isShutdown());
		// A third click starts a new engine, and once ready it reads the title and arrivals joined
		// by ". ", lower-cased.
		sonido.performClick();
		voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals((TITULO + ". " + info.getIntent().getStringExtra("textoArribo")).toLowerCase(), voz.getLastSpokenText());

		// With a msjVoz extra the screen speaks that message as soon as the engine is ready,
		// without any click.
		info = abrir(InfoArriboParada.class, arribos("1001", 101, TITULO, 4).putExtra("msjVoz", "Colectivo a tres minutos"));
		voz = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		voz.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("colectivo a tres minutos", voz.getLastSpokenText());
		// Otro mensaje libera el motor del anterior.
		info.findViewById(R.id.activity_info_parada_bboton_sonido_off).performClick();
		assertTrue(voz.isShutdown());
	}

	@Test
	public void cadaModoMuestraSusBotones() {
		// Mode -2, the one AccesoDirecto opens, hides favourites, sharing and refresh.
		InfoArriboParada info = abrirArribos("1001", 101, TITULO, -2);
		assertEquals(View.GONE, info.findViewById(R.id.activity_info_boton_favoritos).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.activity_info_boton_compartir).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.activity_info_parada_boton_actualizar).getVisibility());
		// Mode 1, the one the favourites list opens, hides the star but shows the route button.
		info = abrirArribos("1001", 101, TITULO, 1);
		assertEquals(View.GONE, info.findViewById(R.id.activity_info_boton_favoritos).getVisibility());
		assertEquals(View.VISIBLE, info.findViewById(R.id.activity_info_boton_recorridos).getVisibility());
	}

	@Test
	public void laBarraVaAlInicioOVuelve() {
		InfoArriboParada info = abrirArribos("1001", 101, TITULO, 0);
		Toolbar barra = info.findViewById(R.id.miToolbar);
		// The home item restarts Main with FLAG_ACTIVITY_CLEAR_TOP as its only flag, so activities
		// above Main are dropped.
		barra.getMenu().performIdentifierAction(R.id.menuHome, 0);
		Intent inicio = shadowOf(info).getNextStartedActivity();
		assertEquals(Main.class.getName(), inicio.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, inicio.getFlags());
		// The up button is reached as an ImageButton child of the toolbar, and clicking it
		// finishes the screen.
		for (int i = 0; i < barra.getChildCount(); i++) {
			if (barra.getChildAt(i) instanceof ImageButton) barra.getChildAt(i).performClick();
		}
		assertTrue(info.isFinishing());
	}

	/** Elige la parada y la línea, actualiza y da el texto de los arribos. */
	private static String actualizar(InfoArriboParada info, String parada, int linea) {
		// The refresh reads the selection from Main's static fields, so they are set before the
		// click; esperar then delivers the background query's result.
		elegir(parada, linea);
		info.findViewById(R.id.activity_info_parada_boton_actualizar).performClick();
		esperar();
		return ((TextView) info.findViewById(R.id.activity_info_parada_text)).getText().toString();
	}

	@Test
	public void actualizarMuestraLaNuevaListaOElMensajeDeCadaEstado() {
		InfoArriboParada info = abrirArribos("1001", 101, TITULO, 0);
		assertEquals(texto(R.string.mensajeparadainexistente), actualizar(info, "9999", 101));
		assertEquals(texto(R.string.parada_no_corresponde), actualizar(info, "1001", 35));
		assertEquals(texto(R.string.mensajedatosvacios), actualizar(info, "1002", 101));
		// With the HTTP proxy pointed at port 1 the call fails, and the failure is shown as the
		// no-connection message.
		apuntarA(1);
		assertEquals(texto(R.string.mensajenoexisteconexion), actualizar(info, "1001", 101));
		// Called directly, prepararTareas points the proxy back at the test server.
		prepararTareas();
		assertEquals("\n• 101 R ROJA ♿ 3min. 800mts.\n• 101 R ROJA 15min. 4200mts.\n• 102 NEGRA N NEGRA 7min. 1900mts.\n",
				actualizar(info, "1001", 0));
		assertEquals(View.VISIBLE, info.findViewById(R.id.activity_info_parada_boton_actualizar).getVisibility());
		// A successful query starts the wait before the next one: the remaining time is within
		// 5000 of the full INTERVALO_MINIMO_CONSULTA.
		assertTrue(Util.tiempoRestanteParaConsultar(info) > Util.INTERVALO_MINIMO_CONSULTA - 5000);
		// With no active network the refresh also shows the no-connection message.
		shadowOf((ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(texto(R.string.mensajenoexisteconexion), actualizar(info, "1001", 0));
	}
}
