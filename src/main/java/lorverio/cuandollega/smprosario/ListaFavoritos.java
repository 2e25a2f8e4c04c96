/*
 * Loads the favorites from DatabaseManager once and lists their names in the same order, so a list
 * position indexes straight into favoritos. A tap rebuilds a Parada and runs the shared arrivals
 * query in mode 1. A long press fetches the arrivals in the background and reads them aloud
 * through a TextToSpeech kept in a static field. The public static silenciar lets any caller stop
 * and release that voice.
 */
package lorverio.cuandollega.smprosario;

import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import lorverio.cuandollega.smprosario.clases.Favoritos;
import lorverio.cuandollega.smprosario.clases.Parada;
import lorverio.cuandollega.smprosario.clases.ProximoArribo;
import lorverio.cuandollega.smprosario.clases.Util;
import lorverio.cuandollega.smprosario.controlador.DatabaseManager;
import lorverio.cuandollega.smprosario.servidor.ServicioWebSoap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Los favoritos por nombre: un toque muestra sus arribos, un toque largo los lee en voz alta. */
public class ListaFavoritos extends ListActivity {

	/**
	 * At most one engine exists at a time, because each new reading first shuts down the previous
	 * one through silenciar.
	 */
	private static TextToSpeech tts;
	/**
	 * Not reloaded after onCreate, so favorites saved later show up only when the activity is
	 * recreated.
	 */
	private List<Favoritos> favoritos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getInstance, which returns null until init has been called at least
		// once.
		DatabaseManager.init(this);
		favoritos = DatabaseManager.getInstance().recuperarFavoritos();
		List<String> nombres = new ArrayList<String>();
		for (Favoritos f : favoritos) nombres.add(f.get_nombre());
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nombres));

		getListView().setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				leerArribos(favoritos.get(position));
				// Returning true consumes the long press, so onListItemClick does not fire as
				// well.
				return true;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Favoritos f = favoritos.get(position);
		Parada parada = new Parada(f.get_codigoParada(), f.get_identificador(), "", "", "");
		parada.set_nombreCalle(f.get_calle());
		parada.set_interseccionCalle(f.get_interseccion());
		parada.set_codigoLinea(f.get_codigoLinea());
		Util.consultarArribos(this, parada, f.get_codigoLinea(), f.get_descripcionLinea(),
				titulo(this, f.get_nombre(), f.get_descripcionLinea(), f.get_identificador()), 1);
	}

	/** El título de los arribos de un favorito: su nombre en el primer renglón, luego línea y parada. */
	static String titulo(Context ctx, String nombre, String descripcionLinea, String identificador) {
		return nombre + "\n" + ctx.getString(R.string.linea) + " " + descripcionLinea + " - "
				+ ctx.getString(R.string.parada) + " " + identificador;
	}

	private void leerArribos(final Favoritos f) {
		new AsyncTask<Void, Void, List<ProximoArribo>>() {
			@Override
			protected List<ProximoArribo> doInBackground(Void... params) {
				// The city comes from the "ciudad" preference, with "ROSARIO" when it is not set.
				return ServicioWebSoap.SWRecuperarProximosArribos(f.get_identificador(), f.get_codigoLinea(),
						Util.LoadPreferences("ciudad", "ROSARIO", ListaFavoritos.this));
			}

			@Override
			protected void onPostExecute(List<ProximoArribo> lista) {
				int mensaje = Util.mensajeDeEstado(lista);
				// On an error code, the spoken text is the favorite's name followed by that error
				// message instead of the arrival lines.
				final String texto = f.get_nombre() + ". "
						+ (mensaje != 0 ? getString(mensaje) : Util.textoArribos(ListaFavoritos.this, lista));
				silenciar();
				// The engine starts asynchronously, so speaking waits for onInit and happens only
				// on SUCCESS; QUEUE_FLUSH drops anything still queued.
				tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
					@Override
					public void onInit(int status) {
						if (status == TextToSpeech.SUCCESS) {
							tts.setLanguage(Locale.getDefault());
							tts.speak(texto.toLowerCase(), TextToSpeech.QUEUE_FLUSH, null);
						}
					}
				});
			}
		}.execute();
	}

	/** Detiene y libera la voz de la lista. */
	public static void silenciar() {
		if (tts != null) {
			// Setting the field to null makes later calls do nothing.
			tts.shutdown();
			tts = null;
		}
	}
}
