/*
 * Answers device questions from android.os.Build and the screen configuration: whether the SDK
 * level reaches a given value, whether Build.MODEL contains one of several hard-coded model
 * substrings, and whether the screen is large. Each version check calls getAndroidVersion, which
 * reads SDK_INT and logs it at verbose level on every call. Each model check uppercases the model,
 * logs it and does substring matches. The tablet flag is computed once during static
 * initialisation and kept in a static field.
 */
package mobi.normerio.lib.phone;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;

import com.zenviro.arcvoice.client.VoiceManager;

import java.util.Random;

public class PlatformUtils {

	private static final String TAG = "PlatformUtils";

	/**
	 * Evaluated during static initialisation, so VoiceManager.INSTANCE.appLevelContext must
	 * already be non-null when PlatformUtils is first used; otherwise class initialisation fails
	 * and the class stays unusable.
	 */
	private static final boolean isTablet = determineTablet();
	
	private static boolean determineTablet() {
		Context ctx  =VoiceManager.INSTANCE.appLevelContext;
        // Masks screenLayout down to its size bits and compares the result with the literal 4 and
        // with SCREENLAYOUT_SIZE_LARGE; any other size value counts as not a tablet.
        boolean xlarge = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        boolean isTablet = (xlarge || large);
		return isTablet;
	}
	private static int getAndroidVersion() {
		int sdkInt = Build.VERSION.SDK_INT;
		Log.v(TAG, "API Level is " + sdkInt);

		return sdkInt;
	}

	public static int getRandomNumber(int min, int max) {
		// Inclusive at both ends: min 3 and max 5 give nextInt(3), i.e. 0 to 2, shifted to 3 to 5.
		// If max is below min, or the span overflows int, the bound is not positive and nextInt
		// throws IllegalArgumentException. A new Random is created on each call.
		int randomNum = new Random().nextInt((max - min) + 1) + min;
		return randomNum;
	}

	/**
	 * Since: API Level 10 Gingerbread
	 */
	public static boolean isAtLeastApiLevel10() {
		int revision = getAndroidVersion();

		if (revision >= 10) {
			return true;
		}
		return false;
	}

	/**
	 * Since: API Level 18
	 */
	public static boolean isAtLeastApiLevel18() {
		int revision = getAndroidVersion();

		if (revision >= 18) {
			return true;
		}
		return false;
	}

	/**
	 * Since API Level 19, KitKat
	 */

	public static boolean isAtLeastApiLevel19() {
		int revision = getAndroidVersion();

		if (revision >= 19) {
			return true;
		}
		return false;
	}

	/**
	 * Since: API Level 8 Froyo
	 */
	public static boolean isAtLeastApiLevel8() {
		int revision = getAndroidVersion();

		if (revision >= 8) {
			return true;
		}
		return false;
	}

	/**
	 * Since: API Level 9 Gingerbread
	 */
	public static boolean isAtLeastApiLevel9() {
		int revision = getAndroidVersion();

		if (revision >= 9) {
			return true;
		}
		return false;
	}

	/**
	 * Since: API Level 14
	 */
	public static boolean isAtLeastIceCreamSandwich() {
		int revision = getAndroidVersion();

		if (revision >= 14) {
			return true;
		}
		return false;
	}

	/**
	 * Since API Level 22, lollipopMR1
	 */

	public static boolean isAtLeastLollipopMR1() {
		int revision = getAndroidVersion();

		if (revision >= 22) {
			return true;
		}
		return false;
	}

	/**
	 * Since: API Level 11
	 */
	public static boolean isAtleastHoneyComb() {
		int revision = getAndroidVersion();

		if (revision >= 11) {
			return true;
		}
		return false;
	}

	/**
	 * Since: API Level 16
	 */
	public static boolean isAtleastJellyBean() {
		int revision = getAndroidVersion();

		if (revision >= 16) {
			return true;
		}
		return false;
	}

	/**
	 * Since: API Level 17
	 */
	public static boolean isAtleastJellyBeanMR1() {
		int revision = getAndroidVersion();

		if (revision >= 17) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the phone model is DroidRazrM
	 * 
	 * @return true if phone model is DroidRazrM
	 */
	public static boolean isDroidRazrM() {
		String model = Build.MODEL;
		// Uppercased with the device's default locale before matching, since the listed substrings
		// are upper case.
		model = model.toUpperCase();
		Log.v(TAG, "Phone Model:" + model);
		boolean isDroidRazrM = false;

		// Substring match, so any model name containing XT907 anywhere counts.
		boolean contains = model.contains("XT907");
		if (contains) {
			isDroidRazrM = true;
		}
		Log.v(TAG, "DroidRazrM XT907 " + isDroidRazrM);

		return isDroidRazrM;
	}

	/**
	 * Check if the phone model is a Galaxy S variant.
	 * 
	 * @return true if the model contains one of the listed model numbers,
	 *         otherwise false.
	 */
	public static boolean isGalaxyS() {
		String model = Build.MODEL;
		model = model.toUpperCase();
		Log.v(TAG, "Phone Model:" + model);
		boolean isGalaxyS = false;

		// The chain short-circuits at the first listed substring found in the uppercased model.
		boolean contains = model.contains("GT-I9000")
				|| model.contains("GT-I9010") 
				|| model.contains("SPH-D700")
				|| model.contains("SGH-I897")
				|| model.contains("SGH-T959")
				|| model.contains("SCH-I500")
				|| model.contains("SCH-I400")
				|| model.contains("SC-02B") 
				|| model.contains("SCH-R910")
				|| model.contains("SCH-I909")
				|| model.contains("SHW-M110S") 
				|| model.contains("SHW-M130") 
				|| model.contains("SCH-I909")
				|| model.contains("SCH-M190")
				|| model.contains("SPH-D700") 
				;
						
		if (contains) {
			isGalaxyS = true;
		}
		Log.v(TAG, "Is Phone Model Galaxy S? " + isGalaxyS);

		return isGalaxyS;
	}

	/**
	 * Check if the phone model is a Galaxy Note 2 variant.
	 * 
	 * @return true if the model contains one of the listed model numbers,
	 *         else false
	 */
	public static boolean isNote2() {
		String model = Build.MODEL;
		model = model.toUpperCase();
		Log.v(TAG, "Phone Model:" + model);
		boolean isGalaxyNote2 = false;

		boolean contains = model.contains("GT-N7100")
				|| model.contains("GT-N7102") 
				|| model.contains("GT-N7105")
				|| model.contains("GT-N7108") 
				|| model.contains("SCH-I605")
				|| model.contains("SCH-R950") 
				|| model.contains("SGH-I317")
				|| model.contains("SGH-I317M") 
				|| model.contains("SGH-T889")
				|| model.contains("SGH-T889V") 
				|| model.contains("SPH-L900") 
				|| model.contains("SCH-N719")
				|| model.contains("SGH-N025") 
				|| model.contains("SHV-E250K") 
				|| model.contains("SHV-E250L")
				|| model.contains("SHV-E250S")

		;
		if (contains) {
			isGalaxyNote2 = true;
		}
		Log.v(TAG, "Is Phone Model Note 2? " + isGalaxyNote2);

		return isGalaxyNote2;
	}

	public static boolean isPlatformAndroid_1_6_Donut() {
		int sdkInt = getAndroidVersion();

		// True only at exactly SDK level 4, unlike the other version checks, which test a lower
		// bound.
		if (4 == sdkInt) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the phone model is a Samsung S3 variant.
	 * 
	 * @return true if the model contains one of the listed model numbers,
	 *         else false.
	 */
	public static boolean isSamsungS3() {
		String model = Build.MODEL;
		model = model.toUpperCase();
		Log.v(TAG, "Phone Model:" + model);
		boolean isG = false;

		// Matched as substrings, so model names with extra prefixes or suffixes around these codes
		// also count.
		boolean isPresent = model.contains("GT-I9300")
				|| model.contains("GT-I9305") 
				|| model.contains("SHV-E210")
				|| model.contains("SGH-T999") 
				|| model.contains("SGH-I747") 
				|| model.contains("SGH-N064")
				|| model.contains("SGH-N035") 
				|| model.contains("SCH-J021") 
				|| model.contains("SCH-R530")
				|| model.contains("SCH-I535") 
				|| model.contains("SPH-L710") 
				|| model.contains("GT-I9308")
				|| model.contains("SCH-I939")

		;
		if (isPresent) {
			isG = true;
		}
		Log.v(TAG, "Is Phone Model S3? " + isG);

		return isG;
	}
	
	/**
	 * Returns the value cached at class initialisation; later configuration changes are not
	 * reflected.
	 */
	public static boolean isTablet() {
		return isTablet;
	}

	public static boolean modelSamplesAt48K() {
		String model = Build.MODEL;
		model = model.toUpperCase();
		Log.v(TAG, "Phone Model:" + model);
		boolean result = false;

		// Only a model containing GT-S5282 returns true; every other model returns false.
		boolean isSamsungGalaxyAce = model.contains("GT-S5282");
		if (isSamsungGalaxyAce) {
			result = true;
		}
		Log.v(TAG, "Model Samples at 48k " + result);

		return result;
	}
}
