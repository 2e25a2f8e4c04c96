/*
 * A line entry of the server's JSON reply, whose line code arrives as a string.
 */
package lorverio.cuandollega.smprosario.clases;

public class JsonLineas {

	private String codigoLineaParada, descripcion;

	public String getCodigoLineaParada() { return codigoLineaParada; }
	public String getDescripcion() { return descripcion; }
}
