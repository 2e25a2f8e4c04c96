/*
 * Stand-in for the presence of Google Play services (the app on a phone), which Robolectric lacks:
 * a shadow that answers 9 (absent, as the real class answers here) unless a run sets
 * "respuesta" to 0 (ConnectionResult.SUCCESS), so the map screens can be reached.
 */
package sustitutos;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePlayServicesUtil.class)
public class ShadowGooglePlayServicesUtil {

	public static int respuesta = 9;

	@Implementation
	public static int isGooglePlayServicesAvailable(Context context) {
		return respuesta;
	}
}
