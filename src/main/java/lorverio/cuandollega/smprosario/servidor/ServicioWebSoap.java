/*
 * Calls a remote SOAP bus-stop service and turns its answers into the app's model objects. Each
 * static method builds a request with fixed user and password properties plus its own codes, posts
 * it over HTTP with a 30-second timeout, and reads the reply as one primitive holding JSON text.
 * Gson parses that text into PrincipalJson, and the method copies the array it needs into a list.
 * Later methods take the line, street and intersection codes that earlier ones return. The first
 * five methods return null on any exception, while the arrivals method reports failures through a
 * status code in its result.
 */
package lorverio.cuandollega.smprosario.servidor;

import android.content.Context;

import com.google.gson.Gson;

import lorverio.cuandollega.smprosario.clases.ArribosJson;
import lorverio.cuandollega.smprosario.clases.Calle;
import lorverio.cuandollega.smprosario.clases.CallesJson;
import lorverio.cuandollega.smprosario.clases.Interseccion;
import lorverio.cuandollega.smprosario.clases.JsonLineas;
import lorverio.cuandollega.smprosario.clases.Linea;
import lorverio.cuandollega.smprosario.clases.ObjetoRecorrido;
import lorverio.cuandollega.smprosario.clases.Parada;
import lorverio.cuandollega.smprosario.clases.ParadaJson;
import lorverio.cuandollega.smprosario.clases.PrincipalJson;
import lorverio.cuandollega.smprosario.clases.ProximoArribo;
import lorverio.cuandollega.smprosario.clases.PuntosJson;
import lorverio.cuandollega.smprosario.controlador.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Context and manager are static, so they are shared by every instance and by the static methods.
 */
public class ServicioWebSoap {

	/**
	 * Overwritten by each construction, so it holds the most recently passed Context.
	 */
	private static Context context;
	private static DatabaseManager manager;
	private static String TAG = "SOAP";

	/**
	 * Stores the context and initialises DatabaseManager with it; none of the web-service methods
	 * below read either one.
	 */
	public ServicioWebSoap(Context context) {
		setContext(context);
		DatabaseManager.init(context);
	}

	public static Context getContext() {
		return context;
	}

	public static void setContext(Context context) {
		ServicioWebSoap.context = context;
	}

	/**
	 * Returns an empty list when the service sends an empty array and null on any failure, so
	 * callers must tell the two apart. A single non-numeric line code makes Integer.parseInt
	 * throw, and the whole result then becomes null rather than a partial list.
	 */
	public static List<Linea> SWRecuperarLineasPorLocalidad() {
		List<Linea> listaLinea = new ArrayList<Linea>();

		SoapObject request = new SoapObject("http://clsw.example/",
				"RecuperarLineaPorCuandoLlega");
		request.addProperty("usuario", "YOUR_USUARIO");
		request.addProperty("clave", "YOUR_CLAVE");
		request.addProperty("codigoCuandoLlega", 18);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// The ksoap2 dotNet flag serialises the parameters with the namespace handling that
		// ASP.NET (.asmx) services expect; without it the server may not bind the properties.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		// The second argument is the timeout in milliseconds, so 30000 is 30 seconds; a slower
		// reply throws and is caught below.
		HttpTransportSE transporte = new HttpTransportSE(
				"http://paradas.example/ModuloParadas/SWParadas.asmx",
				30000);

		try {
			// The SOAPAction must equal the namespace plus the method name used in the request, or
			// the service rejects the call.
			transporte.call(
					"http://clsw.example/RecuperarLineaPorCuandoLlega",
					envelope);

			// The reply is expected to be a single string value. If the server returns a complex
			// object, the cast throws ClassCastException, which the catch turns into a null
			// result.
			SoapPrimitive resultado_xml = (SoapPrimitive) envelope
					.getResponse();
			String strJson = resultado_xml.toString();

			Gson gson = new Gson();

			// Gson leaves a field null when it is missing from the JSON, so a reply without the
			// lines array fails at array.length and also ends as null.
			JsonLineas[] array = gson.fromJson(strJson,
					PrincipalJson.class).getLineas();

			for (int i = 0; i < array.length; i++) {
				// Only the code and description come from the service; the other two constructor
				// arguments are filled with an empty string and 0.
				Linea unaLinea = new Linea(Integer.parseInt(array[i]
						.getCodigoLineaParada()), array[i].getDescripcion(),
						"", 0);
				listaLinea.add(unaLinea);
			}

		} catch (Exception e) {
			listaLinea = null;
		}

		return listaLinea;
	}

	/**
	 * Same request and parse sequence as the line lookup, keyed by a line code. It returns null on
	 * failure and an empty list when no streets come back.
	 */
	public static List<Calle> SWRecuperarCallesPorLinea(int codLinea) {
		List<Calle> listaCalles = new ArrayList<Calle>();

		SoapObject request = new SoapObject("http://clsw.example/",
				"RecuperarCallesPrincipalPorLinea");
		request.addProperty("codigoLineaParada", codLinea);
		request.addProperty("usuario", "YOUR_USUARIO");
		request.addProperty("clave", "YOUR_CLAVE");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transporte = new HttpTransportSE(
				"http://paradas.example/ModuloParadas/SWParadas.asmx",
				30000);

		try {
			transporte.call(
					"http://clsw.example/RecuperarCallesPrincipalPorLinea",
					envelope);
			SoapPrimitive resultado_xml = (SoapPrimitive) envelope
					.getResponse();
			String strJson = resultado_xml.toString();

			Gson gson = new Gson();

			CallesJson[] array = gson.fromJson(strJson,
					PrincipalJson.class).getCalles();

			for (int i = 0; i < array.length; i++) {
				// The street code arrives as a string and must parse as an int, so "12" becomes 12
				// while "12a" throws and nulls the whole list.
				Calle unaCalle = new Calle(Integer.parseInt(array[i]
						.getCodigo()), array[i].getDescripcion(), "", "");
				listaCalles.add(unaCalle);
			}

		} catch (Exception e) {
			listaCalles = null;
		}

		return listaCalles;
	}

	/**
	 * The intersections come back in the same calles array shape as streets, so CallesJson is
	 * reused and only code and description are kept.
	 */
	public static List<Interseccion> SWRecuperarInterseccionPorLineaYCalle(
			int codLinea, int codCalle, String localidad) {
		List<Interseccion> listaIntersecciones = new ArrayList<Interseccion>();

		SoapObject request = new SoapObject("http://clsw.example/",
				"RecuperarInterseccionPorLineaYCalle");
		request.addProperty("codigoLineaParada", codLinea);
		request.addProperty("codigoCalle", codCalle);
		request.addProperty("usuario", "YOUR_USUARIO");
		request.addProperty("clave", "YOUR_CLAVE");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transporte = new HttpTransportSE(
				"http://paradas.example/ModuloParadas/SWParadas.asmx",
				30000);

		try {
			transporte.call(
					"http://clsw.example/RecuperarInterseccionPorLineaYCalle",
					envelope);
			SoapPrimitive resultado_xml = (SoapPrimitive) envelope
					.getResponse();

			String strJson = resultado_xml.toString();

			Gson gson = new Gson();

			CallesJson[] array = gson.fromJson(strJson,
					PrincipalJson.class).getCalles();

			for (int i = 0; i < array.length; i++) {
				Interseccion unaInterseccion = new Interseccion(
						Integer.parseInt(array[i].getCodigo()),
						array[i].getDescripcion(), "");
				listaIntersecciones.add(unaInterseccion);
			}

		} catch (Exception e) {
			listaIntersecciones = null;
		}

		return listaIntersecciones;
	}

	/**
	 * Unlike the other lookups, the stop code is passed on as received without parsing, so a
	 * non-numeric code cannot fail here.
	 */
	public static List<Parada> SWRecuperarParadasPorLineaCalleEInterseccion(
			int codLinea, int codCalle, int codInterseccion) {
		List<Parada> listaParadas = new ArrayList<Parada>();

		SoapObject request = new SoapObject("http://clsw.example/",
				"RecuperarParadasConBanderaPorLineaCalleEInterseccion");
		request.addProperty("codigoLineaParada", codLinea);
		request.addProperty("codigoCalle", codCalle);
		request.addProperty("codigoInterseccion", codInterseccion);
		request.addProperty("usuario", "YOUR_USUARIO");
		request.addProperty("clave", "YOUR_CLAVE");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transporte = new HttpTransportSE(
				"http://paradas.example/ModuloParadas/SWParadas.asmx",
				30000);

		try {
			transporte
					.call("http://clsw.example/RecuperarParadasConBanderaPorLineaCalleEInterseccion",
							envelope);
			SoapPrimitive resultado_xml = (SoapPrimitive) envelope
					.getResponse();
			String strJson = resultado_xml.toString();

			Gson gson = new Gson();

			ParadaJson[] array = gson.fromJson(strJson,
					PrincipalJson.class).getParada();

			for (int i = 0; i < array.length; i++) {
				Parada unaParada = new Parada(array[i].getCodigo(),
						array[i].getIdentificador(),
						array[i].getDescripcion(),
						array[i].getAbreviaturaBandera(),
						array[i].getAbreviaturaAmpliadaBandera());
				listaParadas.add(unaParada);
			}

		} catch (Exception e) {
			listaParadas = null;
		}

		return listaParadas;
	}

	/**
	 * When the service reports that the line has no routes, it returns one placeholder
	 * ObjetoRecorrido carrying that message and coordinates 0, 0 instead of an empty list.
	 */
	public static List<ObjetoRecorrido> SWRecuperarRecorridosBanderaAmpliada(
			int codLinea) {
		List<ObjetoRecorrido> listaRecorridos = new ArrayList<ObjetoRecorrido>();

		SoapObject request = new SoapObject("http://clsw.example/",
				"RecuperarRecorridoParaMapaAbrevYAmpliPorEntidadYLinea");
		request.addProperty("codigoLineaParada", codLinea);
		request.addProperty("usuario", "YOUR_USUARIO");
		request.addProperty("clave", "YOUR_CLAVE");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transporte = new HttpTransportSE(
				"http://paradas.example/ModuloParadas/SWParadas.asmx",
				30000);

		try {
			transporte
					.call("http://clsw.example/RecuperarRecorridoParaMapaAbrevYAmpliPorEntidadYLinea",
							envelope);

			SoapPrimitive resultado_xml = (SoapPrimitive) envelope
					.getResponse();
			String strJson = resultado_xml.toString();

			Gson gson = new Gson();
			PrincipalJson gsonObj = gson.fromJson(strJson,
					PrincipalJson.class);

			PuntosJson[] array = gsonObj.getPuntos();

			String mensaje = gsonObj.getMensajeEstado();

			// The message is checked before the array is used, so in that case a missing points
			// array is never touched.
			if (mensaje.contains("No existen recorridos para esa linea parada")) {
				ObjetoRecorrido recorrido = new ObjetoRecorrido(
						"No existen recorridos para esa linea parada", 0, 0);
				listaRecorridos.add(recorrido);
			} else {

				for (int i = 0; i < array.length; i++) {
					// Double.parseDouble expects a dot as the decimal separator whatever the
					// locale. "-32.95" parses, while "-32,95" throws and nulls the whole list.
					ObjetoRecorrido recorrido = new ObjetoRecorrido(
							array[i].getDescripcion(), Double.parseDouble(array[i]
									.getLatitud()), Double.parseDouble(array[i]
									.getLongitud()));
					listaRecorridos.add(recorrido);
				}

			}

		} catch (Exception e) {
			listaRecorridos = null;
		}

		return listaRecorridos;
	}

	/**
	 * Never returns null and always holds at least one element. On a failure the first field of a
	 * single entry holds a negative status code instead of a line description.
	 */
	public static List<ProximoArribo> SWRecuperarProximosArribos(
			String idParada, int codLineaParada, String localidad) {
		List<ProximoArribo> listaProximosArribos = new ArrayList<ProximoArribo>();

		SoapObject request = new SoapObject("http://clsw.example/",
				"RecuperarProximosArribos");
		request.addProperty("identificadorParada", idParada);
		request.addProperty("codigoLineaParada", codLineaParada);
		request.addProperty("codigoAplicacion", 24);
		request.addProperty("localidad", localidad);
		request.addProperty("usuario", "YOUR_USUARIO");
		request.addProperty("clave", "YOUR_CLAVE");

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);

		HttpTransportSE transporte = new HttpTransportSE(
				"http://paradas.example/ModuloParadas/SWParadas.asmx",
				30000);

		try {
			transporte.call(
					"http://clsw.example/RecuperarProximosArribos",
					envelope);

			SoapPrimitive resultado_xml = (SoapPrimitive) envelope
					.getResponse();
			String strJson = resultado_xml.toString();

			Gson gson = new Gson();
			PrincipalJson gsonObj = gson.fromJson(strJson,
					PrincipalJson.class);

			ArribosJson[] array = gsonObj.getArribos();

			String mensaje = gsonObj.getMensajeEstado();

			// Status codes in the first field: -9 no data, -4 unknown stop,
			// -3 stop does not belong to the line, -1 request failed
			if (mensaje.contains("Sin datos")) {
				ProximoArribo unProximoArribo = new ProximoArribo("-9", "", "",
						"", "");
				listaProximosArribos.add(unProximoArribo);
			} else if (mensaje.equals("Parada inexistente")) {
				ProximoArribo unProximoArribo = new ProximoArribo("-4", "", "",
						"", "");
				listaProximosArribos.add(unProximoArribo);
			} else if (mensaje.contains("La parada no corresponde")) {
				ProximoArribo unProximoArribo = new ProximoArribo("-3", "", "",
						"", "");
				listaProximosArribos.add(unProximoArribo);
			} else if (array.length > 0) {

				for (int i = 0; i < array.length; i++) {
					// Real arrivals use the nine-argument constructor, which adds bus and stop
					// coordinates; the status entries use the five-argument one with empty
					// strings.
					ProximoArribo unProximoArribo = new ProximoArribo(
							array[i].getDescripcionLinea(), array[i]
									.getDescripcionCortaBandera(), array[i]
									.getDescripcionCartelBandera(), array[i]
									.getArribo(), array[i].getEsAdaptado(),
							array[i].getLatitud(), array[i].getLongitud(),
							array[i].getLatitudParada(), array[i]
									.getLongitudParada());
					listaProximosArribos.add(unProximoArribo);
				}

			} else {
				ProximoArribo unProximoArribo = new ProximoArribo("-9", "", "",
						"", "");
				listaProximosArribos.add(unProximoArribo);
			}

		} catch (Exception e) {
			// Any exception, whether network, cast or JSON parsing, appends a -1 entry. If the
			// loop has already added some arrivals before a failure, those entries stay in front
			// of the -1.
			ProximoArribo unProximoArribo = new ProximoArribo("-1", "", "", "",
					"");
			listaProximosArribos.add(unProximoArribo);
		}

		return listaProximosArribos;
	}

	/**
	 * Maps ksoap2's text form of an empty element, "anyType{}", to "Sin datos" and returns any
	 * other value unchanged. A null argument throws NullPointerException because equals is called
	 * on it.
	 */
	private static String validarAnyType(String dato) {
		String valor = "";

		if (dato.equals("anyType{}")) {
			valor = "Sin datos";
		} else {
			valor = dato;
		}

		return valor;
	}
}
