/*
 * Holds one arrival entry of the server's JSON reply, found in PrincipalJson's arribos array.
 * Every value, coordinates included, is a string, matching the fields of ProximoArribo.
 */
package lorverio.cuandollega.smprosario.clases;

public class ArribosJson {

	/**
	 * There is no constructor or setter, so these fields get values only by reflection, and their
	 * names must match the reply's keys.
	 */
	private String descripcionLinea, descripcionCortaBandera, descripcionCartelBandera, arribo, esAdaptado;
	private String latitud, longitud, latitudParada, longitudParada;

	public String getDescripcionLinea() { return descripcionLinea; }
	public String getDescripcionCortaBandera() { return descripcionCortaBandera; }
	public String getDescripcionCartelBandera() { return descripcionCartelBandera; }
	public String getArribo() { return arribo; }
	public String getEsAdaptado() { return esAdaptado; }
	public String getLatitud() { return latitud; }
	public String getLongitud() { return longitud; }
	public String getLatitudParada() { return latitudParada; }
	public String getLongitudParada() { return longitudParada; }
}
