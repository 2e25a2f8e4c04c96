/*
 * Stand-in for the phone's speech engine, which Robolectric lacks: its TextToSpeech shadow records
 * what is spoken but never says it is speaking. This one says so from a speak until a stop or a
 * shutdown, so the app's own "stop speaking" checks can be run.
 */
package sustitutos;

import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

@Implements(TextToSpeech.class)
public class ShadowMotorVoz extends ShadowTextToSpeech {

	@Implementation
	protected boolean isSpeaking() {
		return getLastSpokenText() != null && !isStopped() && !isShutdown();
	}
}
