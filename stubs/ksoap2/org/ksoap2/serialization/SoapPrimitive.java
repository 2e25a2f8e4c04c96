/* Stand-in for ksoap2, which no registry here serves: only the members ServicioWebSoap calls. */
package org.ksoap2.serialization;

/** A simple value of a SOAP answer; toString gives its text. */
public class SoapPrimitive {

	private final String valor;

	public SoapPrimitive(String valor) {
		this.valor = valor;
	}

	@Override
	public String toString() {
		return valor;
	}
}
