package mobi.normerio.lib.auth;

import java.util.HashSet;
import java.util.Set;

import mobi.normerio.lib.hash.MD5;

public class DeterministicAuth {

	private static final Set<String> clientFreePassCountries;

	static {
		clientFreePassCountries = new HashSet<String>(16);
		clientFreePassCountries.add("om"); //Oman
		clientFreePassCountries.add("ae"); //United Arab Emirates
		clientFreePassCountries.add("qa"); //Qatar
		clientFreePassCountries.add("sa"); //Saudi Arabia
		clientFreePassCountries.add("kw"); //Kuwait
		clientFreePassCountries.add("bh"); //Bahrain
		clientFreePassCountries.add("eg"); //Egypt
		clientFreePassCountries.add("iq"); //Iraq
		clientFreePassCountries.add("jo"); //Jordan
		clientFreePassCountries.add("lb"); //Lebanon
		clientFreePassCountries.add("ye"); //Yemen
	}

	public static String calculateAuthToken(String deviceId) {
		return MD5.hash("auth" + deviceId + "token");
	}

	public static String calculateTransactionId(String productId, String deviceId) {
		if ("TMC".equals(productId)) {
			return MD5.hash(String.format("<TMC_SALT_PREFIX>%s<TMC_SALT_SUFFIX>", deviceId)).toUpperCase();
		} else if ("UC".equals(productId)) {
			return MD5.hash(String.format("<UC_SALT_PREFIX>%s<UC_SALT_SUFFIX>", deviceId)).toUpperCase();
		} else if ("UM".equals(productId)) {
			return MD5.hash(String.format("<UM_SALT_PREFIX>%s<UM_SALT_SUFFIX>", deviceId)).toUpperCase();
		} else if ("P2P".equals(productId)) {
			return MD5.hash(String.format("<P2P_SALT_PREFIX>%s<P2P_SALT_SUFFIX>", deviceId)).toUpperCase();
		}
		return null;
	}

	/**
	 * Free pass countries are free to make outgoing calls.
	 *
	 * @param deviceId id of the form "country#number"
	 * @return true if the country part before the "#" is a free-pass country
	 */
	public static boolean isFreePass(String deviceId) {
		String splits[] = deviceId.split("#");
		if ((splits != null) && (splits.length == 2)) {
			return (clientFreePassCountries.contains(splits[0]));
		} else {
			return false;
		}
	}

}
