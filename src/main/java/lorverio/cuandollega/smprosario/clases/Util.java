package lorverio.cuandollega.smprosario.clases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import lorverio.cuandollega.smprosario.InfoArriboParada;
import lorverio.cuandollega.smprosario.Main;
import lorverio.cuandollega.smprosario.R;
import lorverio.cuandollega.smprosario.servidor.ServicioWebSoap;

import java.util.List;

public class Util {

	/** Tiempo mínimo entre dos consultas al servidor, en milisegundos. */
	public static final long INTERVALO_MINIMO_CONSULTA = 15000;

	private static Util instancia;

	public static Util getInstanceUtil() {
		if (instancia == null) instancia = new Util();
		return instancia;
	}

	public static void SavePreferences(String key, String value, Context ctx) {
		ctx.getSharedPreferences("datos", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public static String LoadPreferences(String key, String valorPorDefecto, Context ctx) {
		return ctx.getSharedPreferences("datos", Context.MODE_PRIVATE).getString(key, valorPorDefecto);
	}

	/** Milisegundos que faltan para poder consultar de nuevo desde la última consulta exitosa. */
	public static long tiempoRestanteParaConsultar(Context ctx) {
		String ultima = LoadPreferences("FECHAHORAULTCONSULT", "", ctx);
		if (ultima.equals("")) return 0;
		long restante = INTERVALO_MINIMO_CONSULTA - (System.currentTimeMillis() - Long.parseLong(ultima));
		return restante > 0 ? restante : 0;
	}

	/** El mensaje de un listado de arribos que es un error, o 0 si trae arribos. */
	public static int mensajeDeEstado(List<ProximoArribo> lista) {
		if (lista == null) return R.string.mensajenoexisteconexion;
		switch (lista.get(0).getLinea()) {
		case "-1": return R.string.mensajenoexisteconexion;
		case "-3": return R.string.parada_no_corresponde;
		case "-4": return R.string.mensajeparadainexistente;
		case "-9": return R.string.mensajedatosvacios;
		default: return 0;
		}
	}

	/** Un renglón por arribo, con el símbolo de adaptado donde corresponde. */
	public static String textoArribos(Context ctx, List<ProximoArribo> lista) {
		StringBuilder texto = new StringBuilder("\n");
		for (ProximoArribo a : lista) {
			texto.append(ctx.getString(R.string.arribo_item)).append(" ").append(a.getLinea()).append(" ")
					.append(a.getAbrevBandera()).append(" ").append(a.getBandera()).append(" ");
			if (a.getEsAdaptado().toUpperCase().equals(ctx.getString(R.string.arribo_adaptable)))
				texto.append(ctx.getString(R.string.simbolo_adaptable)).append(" ");
			texto.append(a.getArribo()).append("\n");
		}
		return texto.toString();
	}

	/**
	 * Consulta en segundo plano los arribos de la parada para la línea y, si los hay, los deja en
	 * Main y abre InfoArriboParada con el título y el proceso dados; si no, muestra el mensaje.
	 */
	public static void consultarArribos(final Activity act, final Parada parada, final int codigoLinea,
			final String descripcionLinea, final String titulo, final int proceso) {
		new AsyncTask<Void, Void, List<ProximoArribo>>() {
			@Override
			protected List<ProximoArribo> doInBackground(Void... params) {
				return ServicioWebSoap.SWRecuperarProximosArribos(parada.get_identificador(), codigoLinea,
						LoadPreferences("ciudad", "ROSARIO", act));
			}

			@Override
			protected void onPostExecute(List<ProximoArribo> lista) {
				int mensaje = mensajeDeEstado(lista);
				if (mensaje != 0) {
					Toast.makeText(act, mensaje, Toast.LENGTH_LONG).show();
				} else {
					Main.ListadoS = lista;
					Main.paradatmp = parada;
					Main.seleccion_codigoLinea = codigoLinea;
					Main.seleccion_descripcionLinea = descripcionLinea;
					Intent i = new Intent(act, InfoArriboParada.class);
					i.putExtra("textoParada", titulo);
					i.putExtra("textoArribo", textoArribos(act, lista));
					i.putExtra("proceso", proceso);
					act.startActivity(i);
				}
				// Un acceso directo no tiene pantalla propia que mostrar.
				if (proceso == -2) act.finish();
			}
		}.execute();
	}
}
