/* Stand-in for ksoap2, which no registry here serves: only the members ServicioWebSoap calls. */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Sends the envelope as a SOAP 1.1 POST over HttpURLConnection and reads the result of the answer
 * into envelope.bodyIn; an HTTP error (as a SOAP fault comes) or an unreadable answer is an IOException.
 */
public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		SoapObject operacion = (SoapObject) envelope.bodyOut;
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
				.append(SoapEnvelope.ENV).append("\"><soap:Body><").append(operacion.name).append(" xmlns=\"")
				.append(operacion.namespace).append("\">");
		for (Map.Entry<String, Object> p : operacion.properties.entrySet()) {
			xml.append('<').append(p.getKey()).append('>').append(escapar(String.valueOf(p.getValue())))
					.append("</").append(p.getKey()).append('>');
		}
		xml.append("</").append(operacion.name).append("></soap:Body></soap:Envelope>");

		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		con.setConnectTimeout(timeout);
		con.setReadTimeout(timeout);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try (OutputStream out = con.getOutputStream()) {
			out.write(xml.toString().getBytes(StandardCharsets.UTF_8));
		}
		Element respuesta;
		try (InputStream in = con.getInputStream()) {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			respuesta = primerElemento(primerElemento(f.newDocumentBuilder().parse(in)
					.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0)));
		} catch (Exception e) {
			// A fault answer also ends here as a plain IOException, where ksoap2 throws a
			// SoapFault built from its content.
			throw new IOException("Falló la llamada SOAP a " + url, e);
		}
		// bodyIn gets only the result text as a SoapPrimitive, where ksoap2 puts a SoapObject for
		// the response element, from which getResponse takes the first property.
		envelope.bodyIn = respuesta == null ? null : new SoapPrimitive(respuesta.getTextContent());
	}

	private static Element primerElemento(Node padre) {
		for (Node n = padre.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) return (Element) n;
		}
		return null;
	}

	private static String escapar(String texto) {
		return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
