package lorverio.cuandollega.smprosario.clases;

/** Respuesta JSON del servidor de paradas; cada operación llena uno de los arreglos. */
public class PrincipalJson {

	private JsonLineas[] lineas;
	private CallesJson[] calles;
	private ParadaJson[] parada;
	private PuntosJson[] puntos;
	private ArribosJson[] arribos;
	private String mensajeEstado;

	public JsonLineas[] getLineas() { return lineas; }
	public CallesJson[] getCalles() { return calles; }
	public ParadaJson[] getParada() { return parada; }
	public PuntosJson[] getPuntos() { return puntos; }
	public ArribosJson[] getArribos() { return arribos; }
	public String getMensajeEstado() { return mensajeEstado; }
}
