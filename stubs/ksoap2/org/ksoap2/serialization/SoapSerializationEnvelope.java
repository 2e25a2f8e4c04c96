/* Stand-in for ksoap2, which no registry here serves: only the members ServicioWebSoap calls. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Parameters always go in the operation's namespace, as with dotNet, the only form the app uses;
 * the response is the text of the operation's result element.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	public Object getResponse() {
		return bodyIn;
	}
}
