/*
 * Carries a favorite between DatabaseManager and ListaFavoritos: line code and description, stop
 * code and identifier, both street names and the user's name for it.
 */
package lorverio.cuandollega.smprosario.clases;

/** Una parada guardada con un nombre; la bandera, la posición y la foto no se guardan. */
public class Favoritos {

	private int _codigoLinea, _codigoParada;
	private String _descripcionLinea, _identificador, _calle, _interseccion, _nombre;

	/**
	 * Takes thirteen arguments but keeps seven; DatabaseManager.leer passes 0 or empty strings for
	 * idFavorito, codigoBandera, descripcionBandera, latitud, longitud and rutaFoto.
	 */
	public Favoritos(int idFavorito, int codigoLinea, int codigoBandera, int codigoParada,
			String descripcionBandera, String descripcionLinea, String identificador,
			String latitud, String longitud, String rutaFoto, String calle, String interseccion,
			String nombre) {
		_codigoLinea = codigoLinea;
		_codigoParada = codigoParada;
		_descripcionLinea = descripcionLinea;
		_identificador = identificador;
		_calle = calle;
		_interseccion = interseccion;
		_nombre = nombre;
	}

	public int get_codigoLinea() { return _codigoLinea; }
	public int get_codigoParada() { return _codigoParada; }
	public String get_descripcionLinea() { return _descripcionLinea; }
	public String get_identificador() { return _identificador; }
	public String get_calle() { return _calle; }
	public String get_interseccion() { return _interseccion; }
	public String get_nombre() { return _nombre; }
}
