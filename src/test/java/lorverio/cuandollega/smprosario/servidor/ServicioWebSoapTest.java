/*
 * Calls ServicioWebSoap directly against the test server, through the proxy set up by
 * PruebaConServidor, and checks that each operation sends the requested values and reads the
 * fields of the JSON result.
 */
package lorverio.cuandollega.smprosario.servidor;

import static org.junit.Assert.assertEquals;

import lorverio.cuandollega.smprosario.PruebaConServidor;
import lorverio.cuandollega.smprosario.clases.ObjetoRecorrido;
import lorverio.cuandollega.smprosario.clases.Parada;
import lorverio.cuandollega.smprosario.clases.ProximoArribo;

import org.junit.Test;

/** Los datos que las pantallas no muestran: códigos de parada y posiciones de arribos y recorridos. */
public class ServicioWebSoapTest extends PruebaConServidor {

	@Test
	public void traeLosDatosDelServidorParaLosValoresPedidos() {
		assertEquals("102 NEGRA", ServicioWebSoap.SWRecuperarLineasPorLocalidad().get(1).get_descripcion());
		Parada parada = ServicioWebSoap.SWRecuperarParadasPorLineaCalleEInterseccion(102, 10, 20).get(0);
		assertEquals("2 1001", parada.get_codigo() + " " + parada.get_identificador());
		ProximoArribo a = ServicioWebSoap.SWRecuperarProximosArribos("1001", 101, "ROSARIO").get(0);
		// An arrival carries both the bus position and the stop position.
		assertEquals("-32.9449 -60.6388 -32.9468 -60.6393", a.getLatitud() + " " + a.getLongitud() + " "
				+ a.getLatitudParada() + " " + a.getLongitudParada());
		ObjetoRecorrido punto = ServicioWebSoap.SWRecuperarRecorridosBanderaAmpliada(102).get(1);
		assertEquals("OROÑO Y CORDOBA -32.944 -60.651", punto.getDescripcion() + " " + punto.getLatitud() + " " + punto.getLongitud());
	}
}
