/*
 * A bus stop whose code, identifier, description and flag abbreviations are fixed at construction.
 * Main, ListaFavoritos and AccesoDirecto add the street names and line code through the setters
 * before running the arrivals query.
 */
package lorverio.cuandollega.smprosario.clases;

public class Parada {

	private int _codigo, _codigoLinea;
	private String _identificador, _descripcion, _abreviaturaBandera, _abreviaturaAmpliadaBandera;
	/**
	 * Empty by default, so a stop taken straight from the server list still has non-null street
	 * names.
	 */
	private String _nombreCalle = "", _interseccionCalle = "";

	public Parada(int codigo, String identificador, String descripcion, String abreviaturaBandera,
			String abreviaturaAmpliadaBandera) {
		_codigo = codigo;
		_identificador = identificador;
		_descripcion = descripcion;
		_abreviaturaBandera = abreviaturaBandera;
		_abreviaturaAmpliadaBandera = abreviaturaAmpliadaBandera;
	}

	public int get_codigo() { return _codigo; }
	public String get_identificador() { return _identificador; }
	public String get_descripcion() { return _descripcion; }
	public String get_nombreCalle() { return _nombreCalle; }
	public String get_interseccionCalle() { return _interseccionCalle; }
	public int get_codigoLinea() { return _codigoLinea; }
	public void set_nombreCalle(String nombreCalle) { _nombreCalle = nombreCalle; }
	public void set_interseccionCalle(String interseccionCalle) { _interseccionCalle = interseccionCalle; }
	/**
	 * The constructor does not take the line code, so it stays 0 until this is called.
	 */
	public void set_codigoLinea(int codigoLinea) { _codigoLinea = codigoLinea; }

	/** Lo que muestra la lista de paradas de Main. */
	@Override
	public String toString() {
		// For example, identifier "4521", description "Oroño y Córdoba" and flags "R" and "Rojo"
		// give "4521 Oroño y Córdoba (R Rojo)".
		return _identificador + " " + _descripcion + " (" + _abreviaturaBandera + " " + _abreviaturaAmpliadaBandera + ")";
	}
}
