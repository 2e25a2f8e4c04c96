/*
 * Base of the screen tests: starts the SOAP test server once and routes the app's HTTP calls to it
 * through the http.proxyHost and http.proxyPort system properties, leaving the app's service URL
 * as is. Helpers fill Main's static selection and build the arrivals intent, open activities and
 * drain the main looper. Before each test the proxy is back on the server's port, AsyncTasks run
 * inline and the Play services check is set to a refused value.
 */
package lorverio.cuandollega.smprosario;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import lorverio.cuandollega.smprosario.clases.Favoritos;
import lorverio.cuandollega.smprosario.clases.Parada;
import lorverio.cuandollega.smprosario.clases.Util;
import lorverio.cuandollega.smprosario.controlador.DatabaseManager;
import lorverio.cuandollega.smprosario.servidor.ServicioWebSoap;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;

import sustitutos.ServidorParadas;
import sustitutos.ShadowGooglePlayServicesUtil;
import sustitutos.ShadowMotorVoz;

/** Las pantallas en Robolectric contra el servidor de paradas sustituto, arrancado aquí. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowGooglePlayServicesUtil.class, ShadowMotorVoz.class })
public abstract class PruebaConServidor {

	protected static final String TITULO = "Parada 1001 - CORDOBA Y SARMIENTO\nLínea 101";
	// Port of the server; 0 until the first start.
	private static int puerto;

	@BeforeClass
	public static void iniciarServidor() throws IOException {
		// Starts the server only while puerto is still 0, so later calls reuse it; port 0 asks the
		// system for a free one.
		if (puerto == 0) puerto = ServidorParadas.iniciar(0, "stubs/paradas.json").getAddress().getPort();
		apuntarA(puerto);
	}

	protected static void apuntarA(int puertoServidor) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(puertoServidor));
	}

	@Before
	public void prepararTareas() {
		apuntarA(puerto);
		// Las tareas en segundo plano corren al lanzarse; su resultado llega con esperar().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Any value but 0 makes the map buttons refuse, until a test sets 0.
		ShadowGooglePlayServicesUtil.respuesta = 9;
	}

	protected static void esperar() {
		// Runs every main-looper task due within the next second, which delivers background
		// results and posted UI work.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Deja elegidas la parada y la línea como lo hace Main, con sus arribos, y arma el intent a ellos. */
	protected static Intent arribos(String parada, int linea, String titulo, int proceso) {
		// The arrivals are fetched synchronously from the server, so ListadoS and textoArribo hold
		// what the screen itself would get.
		Main.ListadoS = ServicioWebSoap.SWRecuperarProximosArribos(parada, linea, "ROSARIO");
		elegir(parada, linea);
		return new Intent(RuntimeEnvironment.getApplication(), InfoArriboParada.class)
				.putExtra("textoParada", titulo)
				.putExtra("textoArribo", Util.textoArribos(RuntimeEnvironment.getApplication(), Main.ListadoS))
				.putExtra("proceso", proceso);
	}

	protected static void elegir(String parada, int linea) {
		// Every stop chosen here has the same name and streets; only the identifier and line
		// change.
		Main.paradatmp = new Parada(1, parada, "CORDOBA Y SARMIENTO", "R", "ROJA");
		Main.paradatmp.set_nombreCalle("CORDOBA");
		Main.paradatmp.set_interseccionCalle("SARMIENTO");
		Main.paradatmp.set_codigoLinea(linea);
		Main.seleccion_codigoLinea = linea;
		Main.seleccion_descripcionLinea = String.valueOf(linea);
	}

	protected static <T extends android.app.Activity> T abrir(Class<T> pantalla, Intent intent) {
		// setup runs create, start, postCreate, resume and visible; esperar then lets the first
		// loads finish.
		T activity = Robolectric.buildActivity(pantalla, intent).setup().get();
		esperar();
		return activity;
	}

	protected static InfoArriboParada abrirArribos(String parada, int linea, String titulo, int proceso) {
		return abrir(InfoArriboParada.class, arribos(parada, linea, titulo, proceso));
	}

	/** Guarda un favorito de la línea (con descripción igual a su código) y la parada. */
	protected static void guardarFavorito(String nombre, int linea, String parada) {
		// init must come before getInstance; the other constructor arguments are fixed values
		// shared by every favourite saved here.
		DatabaseManager.init(RuntimeEnvironment.getApplication());
		DatabaseManager.getInstance().agregarFavoritos(new Favoritos(0, linea, 0, 1, "", String.valueOf(linea),
				parada, "", "", "", "CORDOBA", "SARMIENTO", nombre));
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String texto(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
