package mobi.normerio.lib.util;

import java.util.Vector;

public class StringUtils {

	/**
	 * Returns the original string unchanged.
	 */
	public static String stripNonDigit(String s) {
		return s;
	}

	/**
	 *
	 * @param original
	 *            The original input String.
	 * @param pattern
	 *            The String pattern to be replaced.
	 * @param replacement
	 *            The replacement for the pattern.
	 * @return String with the first occurrence of the pattern rendered by the
	 *         replacement.
	 */
	public static String replaceFirst(String original, String pattern,
			String replacement) {
		// An empty pattern matches at index 0, so the replacement is prepended.
		int start = original.indexOf(pattern);
		if (start == -1) {
			return original;
		} else if (start == 0) {
			return replacement + original.substring(pattern.length());
		} else {
			// For example, replaceFirst("a-b-c", "-", "+") gives "a+b-c".
			return original.substring(0, start)
					+ replacement
					+ original
							.substring(start + pattern.length(), original.length());
		}
	}

	/**
	 * Splits the string at every occurrence of the separator character.
	 */
	public static String[] split(String toBeSplit, int separator) {
		// Empty pieces are kept, unlike String.split: split("a,,b,", ',') gives ["a", "", "b",
		// ""]. Input with no separator gives a one-element array.
		Vector v = new Vector(3);

		int pos = toBeSplit.indexOf(separator);
		while (pos != -1) {
			v.addElement(toBeSplit.substring(0, pos));
			toBeSplit = toBeSplit.substring(pos + 1);

			pos = toBeSplit.indexOf(separator);
		}
		v.addElement(toBeSplit);

		String[] newElements = new String[v.size()];
		for (int k = 0; k < v.size(); k++) {
			newElements[k] = (String) v.elementAt(k);
		}
		return (newElements);
	}
}
