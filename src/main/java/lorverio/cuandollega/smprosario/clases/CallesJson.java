/*
 * A street entry of the server's JSON reply, with its code as text.
 */
package lorverio.cuandollega.smprosario.clases;

public class CallesJson {

	private String codigo, descripcion;

	public String getCodigo() { return codigo; }
	public String getDescripcion() { return descripcion; }
}
