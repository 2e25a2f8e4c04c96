/*
 * Stand-in for the arrivals server (SWParadas.asmx), which can't be had here: a small SOAP 1.1
 * server on 127.0.0.1 that answers the six operations the app calls from its own data file
 * (stubs/paradas.json), filtered by the request's values, as JSON in the operation's result, with
 * the server's status messages. The app reaches it through -Dhttp.proxyHost=127.0.0.1 and
 * -Dhttp.proxyPort=<port>; its URL stays. Alone: java ... sustitutos.ServidorParadas [port].
 */
package sustitutos;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ServidorParadas {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	private final JsonObject datos;

	private ServidorParadas(JsonObject datos) {
		this.datos = datos;
	}

	/** Arranca el servidor en el puerto (0: uno libre) con los datos del archivo. */
	public static HttpServer iniciar(int puerto, String archivoDatos) throws IOException {
		final ServidorParadas servidor = new ServidorParadas(JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(archivoDatos)), StandardCharsets.UTF_8)).getAsJsonObject());
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
		http.createContext("/ModuloParadas/SWParadas.asmx", servidor::atender);
		http.start();
		return http;
	}

	public static void main(String[] args) throws IOException {
		HttpServer http = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080, "stubs/paradas.json");
		System.out.println("Servidor de paradas en 127.0.0.1:" + http.getAddress().getPort());
	}

	private void atender(HttpExchange intercambio) throws IOException {
		byte[] respuesta;
		try {
			// La operación es el elemento del cuerpo; sus parámetros, los elementos de texto dentro de él.
			String pedido = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			Matcher m = Pattern.compile("Body><(\\w+)").matcher(pedido);
			String nombre = m.find() ? m.group(1) : "";
			Map<String, String> p = new HashMap<String, String>();
			m = Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(pedido);
			while (m.find()) p.put(m.group(1), m.group(2));
			respuesta = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
					+ "\"><soap:Body><" + nombre + "Response xmlns=\"http://clsw.example/\"><" + nombre + "Result>"
					+ escapar(responder(nombre, p)) + "</" + nombre + "Result></" + nombre
					+ "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			intercambio.sendResponseHeaders(500, -1);
			intercambio.close();
			return;
		}
		intercambio.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		intercambio.sendResponseHeaders(200, respuesta.length);
		try (OutputStream out = intercambio.getResponseBody()) {
			out.write(respuesta);
		}
	}

	/** El JSON que el servidor da para la operación y sus parámetros. */
	private String responder(String operacion, Map<String, String> p) {
		JsonObject r = new JsonObject();
		String mensaje = "OK";
		String linea = p.get("codigoLineaParada");
		switch (operacion) {
		case "RecuperarLineaPorCuandoLlega":
			r.add("lineas", datos.get("lineas"));
			break;
		case "RecuperarCallesPrincipalPorLinea":
			r.add("calles", filtrar("calles", "linea", linea));
			break;
		case "RecuperarInterseccionPorLineaYCalle":
			r.add("calles", filtrar("intersecciones", "linea", linea, "calle", p.get("codigoCalle")));
			break;
		case "RecuperarParadasConBanderaPorLineaCalleEInterseccion":
			r.add("parada", filtrar("paradas", "linea", linea, "calle", p.get("codigoCalle"),
					"interseccion", p.get("codigoInterseccion")));
			break;
		case "RecuperarRecorridoParaMapaAbrevYAmpliPorEntidadYLinea":
			JsonArray puntos = filtrar("puntos", "linea", linea);
			if (puntos.size() == 0) mensaje = "No existen recorridos para esa linea parada";
			else r.add("puntos", puntos);
			break;
		case "RecuperarProximosArribos":
			String parada = p.get("identificadorParada");
			// La línea 0 pide los arribos de todas las líneas de la parada.
			boolean todas = linea.equals("0");
			JsonArray arribos = todas ? filtrar("arribos", "parada", parada)
					: filtrar("arribos", "parada", parada, "linea", linea);
			if (filtrar("paradas", "identificador", parada).size() == 0) mensaje = "Parada inexistente";
			else if (!todas && filtrar("paradas", "identificador", parada, "linea", linea).size() == 0)
				mensaje = "La parada no corresponde a la linea";
			else if (arribos.size() == 0) mensaje = "Sin datos";
			else r.add("arribos", arribos);
			break;
		default:
			throw new IllegalArgumentException("Operacion desconocida: " + operacion);
		}
		r.addProperty("mensajeEstado", mensaje);
		return r.toString();
	}

	/** Los elementos de la tabla cuyos campos tienen los valores dados (campo, valor, ...). */
	private JsonArray filtrar(String tabla, String... camposYValores) {
		JsonArray resultado = new JsonArray();
		for (JsonElement e : datos.getAsJsonArray(tabla)) {
			boolean coincide = true;
			for (int i = 0; i < camposYValores.length; i += 2) {
				coincide &= e.getAsJsonObject().get(camposYValores[i]).getAsString().equals(camposYValores[i + 1]);
			}
			if (coincide) resultado.add(e);
		}
		return resultado;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
