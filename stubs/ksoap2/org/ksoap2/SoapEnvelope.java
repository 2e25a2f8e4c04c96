/* Stand-in for ksoap2, which no registry here serves: only the members ServicioWebSoap calls. */
package org.ksoap2;

/** A SOAP 1.1 envelope: the body sent (a SoapObject) and the result received. */
public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyOut, bodyIn;

	public SoapEnvelope(int version) {
	}
}
