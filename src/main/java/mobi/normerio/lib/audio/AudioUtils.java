/*
 * Chooses audio settings per device: which codec class to use and which sample rate to open the
 * sound card with.
 */
package mobi.normerio.lib.audio;

import android.os.Build;
import android.util.Log;

import mobi.normerio.lib.phone.PlatformUtils;

public class AudioUtils {

	private static final String TAG = "ZenviroAudio";
	
	public static BaseCodec getCodecForPlatform() {
		BaseCodec codec;
		
		// the JNI codec is not used on Amazon devices
		boolean jniChipSetSupport = true;
		// ExpCodec is used only on Ice Cream Sandwich or later when the manufacturer does not
		// contain "amazon" in any letter case. Every other device, including pre-ICS ones, gets
		// STFDCodec.
		if (PlatformUtils.isAtLeastIceCreamSandwich()) {
			String str = android.os.Build.MANUFACTURER;
			if (str != null && str.toLowerCase().contains("amazon")) {
				jniChipSetSupport = false;
			}
			
			if ( jniChipSetSupport) {
				Log.v(TAG, "Using new JNI Codec....");
				codec = new ExpCodec();
			}
			else {
				codec = new STFDCodec();
				Log.v(TAG, "Using classic Java Codec... ");
			}
		} else {
			codec = new STFDCodec();
			Log.v(TAG, "Using classic Java Codec... ");
		}

		return codec;
	}
	
	public static int getSndCardSampleRate() {
		
		if (PlatformUtils.isAtleastJellyBeanMR1()) {
			//do nothing
		}
		// The rate is 8000 unless the native rate is exactly 48000 or 44100. Model checks then
		// override it, with Note 2 or Droid Razr M checked last and winning. For example, a native
		// 22050 yields 8000, while a Samsung S3 yields 44100 whatever its native rate.
		int sampleRateToUse=8000;
		int nativeSampleRate = ModelToSample.getNativeSampleRate();
		if(nativeSampleRate == 48000 || nativeSampleRate == 44100) {
			sampleRateToUse = nativeSampleRate;
			Log.v(TAG,"Setting sampling rate from list.." + sampleRateToUse );
		}
		else {
			sampleRateToUse=8000;	
		}
		if (PlatformUtils.isSamsungS3()) {
			sampleRateToUse = 44100;
		}
		 
		if (PlatformUtils.isNote2() || PlatformUtils.isDroidRazrM() ){
			sampleRateToUse = 48000;
		}
		return sampleRateToUse;
	}
	
	public static boolean isTabletSpeakerPhone() {
		if (PlatformUtils.isTablet()) {
			return true;
		} else {
			return false;
		}
	}
}
