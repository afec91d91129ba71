/*
 * Checks a two-letter country code and a phone string, then uses libphonenumber to parse the phone
 * with the upper-cased code as its default region. From the parse it builds a GlobalizedNumber, an
 * international or national display string, or a numeric E.164 value. Each validating entry point
 * calls throwBrokenNumber first and then lowercases the code. Codes that GlobalizedNumber treats
 * as special skip parsing and yield null, a hash or an unparsed instance instead. Failed
 * validation raises the checked GlobalizedNumberFactoryException, while a failed parse raises an
 * unchecked IllegalArgumentException.
 */
package mobi.normerio.lib.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import java.util.Locale;

public class GlobalizedNumberFactory {
	public static class GlobalizedNumberFactoryException extends Exception {
		private static final long serialVersionUID = 1;

		public GlobalizedNumberFactoryException(String err) {
			super(err);
		}
	}

	private static final int COUNTRY_CODE_LEN = 2;

	/**
	 * Wraps the text in a Unicode left-to-right embedding and a pop-directional-formatting
	 * character, so the digits keep their order inside right-to-left text.
	 */
	public static String alwaysLeftToRight(String msg) {
		return String.format("\u202A%s\u202C", msg);
	}

	private static String getCountryCode(Phonenumber.PhoneNumber pn) {
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		// Lowercased with a fixed locale so the result does not depend on the device language;
		// this region comes from the parsed number and can differ from the default region used to
		// parse it.
		String ret = (phoneUtil.getRegionCodeForNumber(pn).toLowerCase(Locale.ENGLISH));
		return ret;
	}

	public static String getCountryCode(String countryCode, String phone) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(countryCode, phone);
		countryCode = countryCode.toLowerCase(Locale.ENGLISH);
		if (isSpecialCountryCode(countryCode))
			return null;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber pn = phoneUtil.parse(phone, countryCode.toUpperCase(Locale.ENGLISH));
			return getCountryCode(pn);
		} catch (NumberParseException n) {
			throw new IllegalArgumentException("canonicalizedCaller is not valid", n);
		}
	}

	public static String getFormattedNumber(String countryCode, String phone) throws GlobalizedNumberFactoryException {
		String formattedNumber = getFormattedNumberRaw(countryCode, phone);
		if (formattedNumber == null)
			return null;
		return alwaysLeftToRight(formattedNumber);
	}

	/**
	 * Formats the number in international format, without the LTR marks
	 * that getFormattedNumber() adds.
	 * 
	 * @return a number formatted as supplied by libphonenumber, or null for
	 *         a special country code
	 */
	static String getFormattedNumberRaw(String countryCode, String phone) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(countryCode, phone);
		countryCode = countryCode.toLowerCase(Locale.ENGLISH);
		if (isSpecialCountryCode(countryCode))
			return null;

		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber pn = phoneUtil.parse(phone, countryCode.toUpperCase(Locale.ENGLISH));
			PhoneNumberFormat fmt = PhoneNumberFormat.INTERNATIONAL;
			String ret = phoneUtil.format(pn, fmt);
			return ret;
		} catch (NumberParseException n) {
			throw new IllegalArgumentException("canonicalizedCaller is not valid", n);
		}
	}

	/**
	 * For normal codes the E.164 digits without '+' are returned, e.g. "+14155550123" becomes
	 * 14155550123. For special codes a 32-bit hash of code plus phone is returned, widened to
	 * long, so it can be negative.
	 */
	public static long getInternationalNumber(String countryCode, String phone)
			throws GlobalizedNumberFactoryException {
		throwBrokenNumber(countryCode, phone);
		countryCode = countryCode.toLowerCase(Locale.ENGLISH);
		if (isSpecialCountryCode(countryCode)) {
			// The phone may be null here, because throwBrokenNumber skips the null check for
			// special codes; string concatenation then uses the text "null".
			String special = (countryCode + phone);
			return string2longHash(special);
		}
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber pn = phoneUtil.parse(phone, countryCode.toUpperCase(Locale.ENGLISH));
			PhoneNumberFormat fmt = PhoneNumberFormat.E164;
			String ret = phoneUtil.format(pn, fmt);
			ret = ret.replace("+", "");
			return Long.parseLong(ret);
		} catch (NumberParseException n) {
			throw new IllegalArgumentException("canonicalizedCaller is not valid", n);
		}
	}

	/**
	 * Similar to getFormattedNumberRaw(), but in national format and without
	 * the LTR marks.
	 * 
	 * @return the number in national format, or null for a special country
	 *         code
	 */
	static String getNationalNumberRaw(String countryCode, String phone) throws GlobalizedNumberFactoryException {
		throwBrokenNumber(countryCode, phone);
		countryCode = countryCode.toLowerCase(Locale.ENGLISH);
		if (isSpecialCountryCode(countryCode))
			return null;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber pn = phoneUtil.parse(phone, countryCode.toUpperCase(Locale.ENGLISH));
			// PhoneNumberFormatter uses the national format only when the number's region equals
			// its own country, and the international format otherwise.
			PhoneNumberFormat fmt = PhoneNumberFormat.NATIONAL;
			String ret = phoneUtil.format(pn, fmt);
			return ret;
		} catch (NumberParseException n) {
			throw new IllegalArgumentException("canonicalizedCaller is not valid", n);
		}
	}

	private static boolean isSpecialCountryCode(String cc) {
		return GlobalizedNumber.isSpecialCountryCode(cc);
	}

	public static boolean isValidNumber(String cc, String num) {
		return GlobalizedNumber.isValid(cc, num);
	}

	/**
	 * Special codes are kept with the lowercased code and the raw phone. Otherwise the region is
	 * taken from the parse, and the phone becomes the national number as a long, so any leading
	 * zeros are dropped.
	 */
	public static GlobalizedNumber newInstance(String countryCode, String phone)
			throws GlobalizedNumberFactoryException {
		throwBrokenNumber(countryCode, phone);
		countryCode = countryCode.toLowerCase(Locale.ENGLISH);
		if (isSpecialCountryCode(countryCode))
			return new GlobalizedNumber(countryCode, phone);
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			PhoneNumber pn = phoneUtil.parse(phone, countryCode.toUpperCase(Locale.ENGLISH));
			return new GlobalizedNumber(getCountryCode(pn), String.valueOf(pn.getNationalNumber()));
		} catch (NumberParseException n) {
			throw new IllegalArgumentException("canonicalizedCaller is not valid", n);
		}

	}

	private static String reverseString(String text) {
		StringBuilder sb = new StringBuilder(text);
		return sb.reverse().toString();
	}

	/**
	 * Int arithmetic wraps on overflow. Because the multiplier is 2^31 - 1, the product is -h for
	 * an even hash h and Integer.MIN_VALUE - h for an odd one. For "ab", h is 3105 and the
	 * reversed hash is 3135, giving 2147480543 + 3135, which wraps to -2147483618.
	 */
	private static int string2longHash(String str) {
		// Integer.MAX_VALUE is a large prime number
		int prime = Integer.MAX_VALUE;
		int reversestrHashcode = reverseString(str).hashCode();
		int strHashcode = str.hashCode();

		int strHashcodeMulLargePrime = strHashcode * prime;

		int longHash = strHashcodeMulLargePrime + reversestrHashcode;
		return longHash;
	}

	/**
	 * The steps run in a fixed order: the null and length check runs first, special codes return
	 * before any phone check, and only then is the phone null-checked and validated. This method
	 * sees the code before callers lowercase it.
	 */
	static void throwBrokenNumber(String countryCode, String phone) throws GlobalizedNumberFactoryException {
		if (countryCode == null || countryCode.length() != GlobalizedNumberFactory.COUNTRY_CODE_LEN)
			throw new GlobalizedNumberFactoryException("Invalid countryCode:" + countryCode);
		if (isSpecialCountryCode(countryCode))
			return;
		if (phone == null)
			throw new GlobalizedNumberFactoryException("Null phone");
		if (!GlobalizedNumber.isValid(countryCode, phone))
			throw new GlobalizedNumberFactoryException("Failed validation: " + countryCode + "#" + phone);
	}

	public static GlobalizedNumber unverifiedInstance(String countryCode, String phone) {
		return new GlobalizedNumber(countryCode, phone);
	}

	/**
	 * Expects "cc#phone", e.g. "us#4155550123" splits into "us" and "4155550123", which
	 * newInstance then validates. A string shorter than three characters makes charAt throw
	 * StringIndexOutOfBoundsException, not the checked exception.
	 */
	public static GlobalizedNumber valueOf(String s) throws GlobalizedNumberFactoryException {
		if (s.charAt(COUNTRY_CODE_LEN) != '#')
			throw new GlobalizedNumberFactoryException("Invalid GlobalizedNumber:" + s);
		String countryCode = s.substring(0, COUNTRY_CODE_LEN);
		String phone = s.substring(COUNTRY_CODE_LEN + 1);
		return newInstance(countryCode, phone);
	}

	/**
	 * The caller's countryCode_ becomes the default region. Checked failures are rethrown as
	 * IllegalArgumentException, so this overload declares no checked exception.
	 */
	public static GlobalizedNumber valueOf(String thePhoneNumber, GlobalizedNumber canonicalizedCaller) {
		if (!canonicalizedCaller.isValid())
			throw new IllegalArgumentException("canonicalizedCaller is not valid");
		try {
			return newInstance(canonicalizedCaller.countryCode_, thePhoneNumber);
		} catch (GlobalizedNumberFactoryException e) {
			throw new IllegalArgumentException(
					"Could not create an GlobalizedNumber instance",
					e);
		}
	}

}
