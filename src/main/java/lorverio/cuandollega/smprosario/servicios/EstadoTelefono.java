/*
 * Keeps the latest mobile-data state and GSM signal value in static fields, which the listener
 * callbacks overwrite and any code can read, and separately asks ConnectivityManager whether any
 * network, not only mobile data, is connected.
 */
package lorverio.cuandollega.smprosario.servicios;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

/** Sigue la conexión de datos móviles y el nivel de señal; Main lo registra en el TelephonyManager. */
public class EstadoTelefono extends PhoneStateListener {

	public static boolean var_conexion3g = false;
	public static int var_intSignalLevel = 0;

	@Override
	public void onDataConnectionStateChanged(int state) {
		// Every other state, including connecting and suspended, clears the flag.
		var_conexion3g = state == TelephonyManager.DATA_CONNECTED;
	}

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		var_intSignalLevel = signalStrength.getGsmSignalStrength();
	}

	public static boolean checkInternetConnection(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo red = cm.getActiveNetworkInfo();
		return red != null && red.isConnected();
	}
}
