/*
 * Chains four spinners: choosing a line loads its streets, a street loads its intersections, and
 * an intersection loads its stops, each list fetched by a CargarSpinner task. The Consultar button
 * completes the chosen Parada with the street, intersection and line, builds a two-line title and
 * runs the arrivals query in mode 0. The static fields carry the last successful query to the
 * screens opened afterwards.
 */
package lorverio.cuandollega.smprosario;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import lorverio.cuandollega.smprosario.clases.Calle;
import lorverio.cuandollega.smprosario.clases.Interseccion;
import lorverio.cuandollega.smprosario.clases.Linea;
import lorverio.cuandollega.smprosario.clases.Parada;
import lorverio.cuandollega.smprosario.clases.ProximoArribo;
import lorverio.cuandollega.smprosario.clases.Util;
import lorverio.cuandollega.smprosario.servicios.EstadoTelefono;
import lorverio.cuandollega.smprosario.servidor.ServicioWebSoap;

import java.util.List;

/** Pantalla de inicio: se elige línea, calle, intersección y parada, y se consultan sus arribos. */
public class Main extends Activity {

	/** Los arribos de la última consulta, la parada y la línea consultadas. */
	public static List<ProximoArribo> ListadoS;
	/**
	 * All four are written together by Util.consultarArribos, only when a query returns arrivals;
	 * after an error they keep their previous values.
	 */
	public static Parada paradatmp;
	public static String seleccion_descripcionLinea;
	public static int seleccion_codigoLinea;

	/** Línea, calle, intersección y parada; cada una se llena al elegir la anterior. */
	private Spinner[] spinners = new Spinner[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(new EstadoTelefono(),
				PhoneStateListener.LISTEN_DATA_CONNECTION_STATE | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);

		// The order matters: a selection at index i loads index i+1, and CargarSpinner reads the
		// earlier choices by these positions.
		int[] ids = { R.id.spinnerLinea, R.id.spinnerCalle, R.id.spinnerInterseccion, R.id.spinnerParada };
		for (int i = 0; i < spinners.length; i++) {
			// The stop spinner, index 3, gets siguiente 4, so choosing a stop loads nothing.
			final int siguiente = i + 1;
			spinners[i] = (Spinner) findViewById(ids[i]);
			spinners[i].setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Filling a spinner selects its first item, which triggers this listener
					// again, so one choice reloads every later spinner in turn.
					if (siguiente < spinners.length) new CargarSpinner(siguiente).execute();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		new CargarSpinner(0).execute();

		findViewById(R.id.botonConsultar).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Linea linea = (Linea) spinners[0].getSelectedItem();
				Parada parada = (Parada) spinners[3].getSelectedItem();
				// There is no stop while the stop spinner is empty or not yet loaded.
				if (parada == null) return;
				// The Parada from the adapter is changed in place, so the object later kept in
				// Main.paradatmp carries these names.
				parada.set_nombreCalle(((Calle) spinners[1].getSelectedItem()).get_descripcion());
				parada.set_interseccionCalle(((Interseccion) spinners[2].getSelectedItem()).get_descripcion());
				parada.set_codigoLinea(linea.get_codigo());
				String titulo = getString(R.string.parada) + " " + parada.get_identificador() + " - "
						+ parada.get_descripcion() + "\n" + getString(R.string.linea) + " " + linea.get_descripcion();
				Util.consultarArribos(Main.this, parada, linea.get_codigo(), linea.get_descripcion(), titulo, 0);
			}
		});

		findViewById(R.id.botonFavoritos).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Main.this, ListaFavoritos.class));
			}
		});
	}

	/** Trae del servidor las opciones de un spinner según lo elegido en los anteriores. */
	class CargarSpinner extends AsyncTask<Void, Void, List<?>> {

		private final int paso;
		/**
		 * Read in the constructor on the UI thread, so the background call never touches the
		 * views; codes past paso stay 0.
		 */
		private int linea, calle, interseccion;

		CargarSpinner(int paso) {
			this.paso = paso;
			if (paso > 0) linea = ((Linea) spinners[0].getSelectedItem()).get_codigo();
			if (paso > 1) calle = ((Calle) spinners[1].getSelectedItem()).get_codigo();
			if (paso > 2) interseccion = ((Interseccion) spinners[2].getSelectedItem()).get_codigo();
		}

		@Override
		protected List<?> doInBackground(Void... params) {
			// paso 0 gets lines, 1 the streets of the line, 2 the intersections also filtered by
			// the saved city, and 3 the stops for all three codes.
			switch (paso) {
			case 0:
				return ServicioWebSoap.SWRecuperarLineasPorLocalidad();
			case 1:
				return ServicioWebSoap.SWRecuperarCallesPorLinea(linea);
			case 2:
				return ServicioWebSoap.SWRecuperarInterseccionPorLineaYCalle(linea, calle,
						Util.LoadPreferences("ciudad", "ROSARIO", Main.this));
			default:
				return ServicioWebSoap.SWRecuperarParadasPorLineaCalleEInterseccion(linea, calle, interseccion);
			}
		}

		@Override
		protected void onPostExecute(List<?> lista) {
			// A null result counts as a connection failure, and the spinner keeps its previous
			// options.
			if (lista == null) {
				Toast.makeText(Main.this, R.string.mensajenoexisteconexion, Toast.LENGTH_LONG).show();
			} else {
				spinners[paso].setAdapter(new ArrayAdapter<Object>(Main.this,
						android.R.layout.simple_spinner_dropdown_item, lista.toArray()));
				// Sin opciones aquí, los siguientes no deben quedar con las de la elección anterior.
				for (int i = paso + 1; lista.isEmpty() && i < spinners.length; i++) spinners[i].setAdapter(null);
			}
		}
	}
}
