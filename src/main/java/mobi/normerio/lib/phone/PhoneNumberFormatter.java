/*
 * Caches display strings for phone numbers relative to one home country. A number whose parsed
 * region equals that country is shown in national format, and any other number in international
 * format. Input that fails validation is shown, and cached, as the raw national number.
 */
package mobi.normerio.lib.phone;

import java.util.concurrent.ConcurrentHashMap;

import mobi.normerio.lib.phone.GlobalizedNumberFactory.GlobalizedNumberFactoryException;

public class PhoneNumberFormatter {

	/**
	 * Keyed by "cc#number"; entries are never removed, and a null result is never stored.
	 */
	private ConcurrentHashMap<String, String> lazyFormattedNumbers = new ConcurrentHashMap<String, String>();
	private final String myCountry;

	public PhoneNumberFormatter(String myCountry) {
		this.myCountry = myCountry;
	}

	public static boolean checkNumberValidity(String countryCode, String phoneNumber) {
		try {
			GlobalizedNumberFactory.getFormattedNumber(countryCode, phoneNumber);
			return true;
		} catch (GlobalizedNumberFactoryException ignored) {
			return false;
		}
	}

	private String validateAndFormat(String countryCode, String nationalNumber)
			throws GlobalizedNumberFactoryException {
		String key = countryCode + '#' + nationalNumber;
		String ans = lazyFormattedNumbers.get(key);
		if (ans != null) {
			return ans;
		}

		// myCountry must be a lowercase region code to match, because this returns a lowercased
		// region; special codes return null here and end up with a null, uncached result.
		String theirCountry = GlobalizedNumberFactory.getCountryCode(countryCode, nationalNumber);
		if (myCountry.equals(theirCountry)) {
			ans = GlobalizedNumberFactory.getNationalNumberRaw(countryCode, nationalNumber);
		} else {			
			ans = GlobalizedNumberFactory.getFormattedNumberRaw(countryCode, nationalNumber);
		}
		
		if (ans != null) {
			lazyFormattedNumbers.put(key, ans);
		}
		return ans;
	}

	public String format(String countryCode, String nationalNumber) {
		try {
			return validateAndFormat(countryCode, nationalNumber);
		} catch (GlobalizedNumberFactoryException e) {
			lazyFormattedNumbers.put(countryCode + '#' + nationalNumber, nationalNumber);
			return nationalNumber;
		}
	}

}
