/*
 * Moves the music stream volume one step down or up through the system AudioManager and shows the
 * system volume UI. Both methods use the application context held by VoiceManager, which must be
 * set before either call.
 */
package mobi.normerio.lib.audio;

import android.content.Context;
import android.media.AudioManager;

import com.zenviro.arcvoice.client.VoiceManager;

public class Volume {

	public static void lowerMediaVolume() {
		// Lower the media volume
		AudioManager am = (AudioManager) VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
			AudioManager.ADJUST_LOWER,
			AudioManager.FLAG_SHOW_UI);
	}

	public static void raiseMediaVolume() {
		// Raise the media volume
		AudioManager am = (AudioManager) VoiceManager.INSTANCE.appLevelContext.getSystemService(Context.AUDIO_SERVICE);
		am.adjustStreamVolume(AudioManager.STREAM_MUSIC,
			AudioManager.ADJUST_RAISE,
			AudioManager.FLAG_SHOW_UI);
	}

}
