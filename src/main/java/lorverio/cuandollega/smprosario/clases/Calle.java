/*
 * A street of a line, shown in Main's street spinner by its description; localidad and observacion
 * are accepted but not stored.
 */
package lorverio.cuandollega.smprosario.clases;

public class Calle {

	private int _codigo;
	private String _descripcion;

	public Calle(int codigo, String descripcion, String localidad, String observacion) {
		_codigo = codigo;
		_descripcion = descripcion;
	}

	public int get_codigo() { return _codigo; }
	public String get_descripcion() { return _descripcion; }

	@Override
	public String toString() { return _descripcion; }
}
