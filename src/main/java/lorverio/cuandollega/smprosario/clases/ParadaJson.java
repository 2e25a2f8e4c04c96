/*
 * A stop entry of the server's JSON reply, with the same fields as Parada's constructor; here the
 * code is numeric, while the street and line entries carry codes as text.
 */
package lorverio.cuandollega.smprosario.clases;

public class ParadaJson {

	private int codigo;
	private String identificador, descripcion, abreviaturaBandera, abreviaturaAmpliadaBandera;

	public int getCodigo() { return codigo; }
	public String getIdentificador() { return identificador; }
	public String getDescripcion() { return descripcion; }
	public String getAbreviaturaBandera() { return abreviaturaBandera; }
	public String getAbreviaturaAmpliadaBandera() { return abreviaturaAmpliadaBandera; }
}
