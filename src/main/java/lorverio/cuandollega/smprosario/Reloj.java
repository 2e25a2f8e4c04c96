/*
 * Shows one ProximoArribo as a centered 22sp TextView, with the line and flag on the first row and
 * the arrival text below.
 */
package lorverio.cuandollega.smprosario;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorverio.cuandollega.smprosario.clases.ProximoArribo;

/** Una página del pager de InfoArriboParada: un arribo, con su línea, bandera y tiempo. */
public class Reloj extends Fragment {

	private ProximoArribo arribo;

	public Reloj(ProximoArribo arribo) {
		this.arribo = arribo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Built in code with the activity's context and no layout file, rebuilt from the stored
		// arribo every time the page view is created.
		TextView texto = new TextView(getActivity());
		texto.setGravity(Gravity.CENTER);
		texto.setTextSize(22);
		texto.setText(arribo.getLinea() + " " + arribo.getBandera() + "\n" + arribo.getArribo());
		return texto;
	}
}
