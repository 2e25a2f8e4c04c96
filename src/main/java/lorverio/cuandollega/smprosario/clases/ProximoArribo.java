/*
 * One upcoming arrival: line, flag abbreviation and name, arrival text and adapted mark, plus the
 * bus and stop coordinates as strings. Util.mensajeDeEstado also reads the line of the first entry
 * as an error code such as "-1".
 */
package lorverio.cuandollega.smprosario.clases;

public class ProximoArribo {

	private String linea, abrevBandera, bandera, arribo, esAdaptado;
	private String latitud, longitud, latitudParada, longitudParada;

	public ProximoArribo(String linea, String abrevBandera, String bandera, String arribo, String esAdaptado) {
		// Without coordinates, all four are empty strings, which InfoArriboParadaMapa cannot parse
		// into positions.
		this(linea, abrevBandera, bandera, arribo, esAdaptado, "", "", "", "");
	}

	public ProximoArribo(String linea, String abrevBandera, String bandera, String arribo, String esAdaptado,
			String latitud, String longitud, String latitudParada, String longitudParada) {
		this.linea = linea;
		this.abrevBandera = abrevBandera;
		this.bandera = bandera;
		this.arribo = arribo;
		this.esAdaptado = esAdaptado;
		this.latitud = latitud;
		this.longitud = longitud;
		this.latitudParada = latitudParada;
		this.longitudParada = longitudParada;
	}

	public String getLinea() { return linea; }
	public String getAbrevBandera() { return abrevBandera; }
	public String getBandera() { return bandera; }
	public String getArribo() { return arribo; }
	public String getEsAdaptado() { return esAdaptado; }
	public String getLatitud() { return latitud; }
	public String getLongitud() { return longitud; }
	public String getLatitudParada() { return latitudParada; }
	public String getLongitudParada() { return longitudParada; }
}
