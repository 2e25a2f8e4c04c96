/* Stand-in for ksoap2, which no registry here serves: only the members ServicioWebSoap calls. */
package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/** A SOAP operation: namespace, name and its parameters in order. */
public class SoapObject {

	public final String namespace, name;
	public final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		properties.put(name, value);
		return this;
	}
}
