/*
 * A route point of the server's JSON reply, with its coordinates still as text.
 */
package lorverio.cuandollega.smprosario.clases;

public class PuntosJson {

	private String descripcion, latitud, longitud;

	public String getDescripcion() { return descripcion; }
	public String getLatitud() { return latitud; }
	public String getLongitud() { return longitud; }
}
