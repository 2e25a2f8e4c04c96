/*
 * One point of a line's route, already numeric, as drawn by MapaSoloRecorrido; descripcion can
 * also carry the server's no-route text.
 */
package lorverio.cuandollega.smprosario.clases;

public class ObjetoRecorrido {

	private String descripcion;
	private double latitud, longitud;

	public ObjetoRecorrido(String descripcion, double latitud, double longitud) {
		this.descripcion = descripcion;
		this.latitud = latitud;
		this.longitud = longitud;
	}

	public String getDescripcion() { return descripcion; }
	public double getLatitud() { return latitud; }
	public double getLongitud() { return longitud; }
}
