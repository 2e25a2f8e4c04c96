/*
 * A cross street for the chosen line and street, shown in Main's third spinner by its description;
 * localidad is accepted but not stored.
 */
package lorverio.cuandollega.smprosario.clases;

public class Interseccion {

	private int _codigo;
	private String _descripcion;

	public Interseccion(int codigo, String descripcion, String localidad) {
		_codigo = codigo;
		_descripcion = descripcion;
	}

	public int get_codigo() { return _codigo; }
	public String get_descripcion() { return _descripcion; }

	@Override
	public String toString() { return _descripcion; }
}
