package mobi.normerio.lib.phone;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Description:
// GlobalizedNumber is a class that globalizes a phone number in
// <Country Code>#<Number>
// format. The country code is two characters long.
// All methods take country code in full two letter format (e.g. "us").
public class GlobalizedNumber implements Serializable,
    Comparable<GlobalizedNumber> {

  /**
   * This flag applies to all instances. When it is false, canonicalize only lower-cases the
   * country code.
   */
  public static volatile boolean CANONICALIZATION = true;

  private static final long serialVersionUID = 1L;

  public String countryCode_;

  public String phoneNumber_;

  /** Sub id of a phone number.
   *
   * Separate string is used to sub id to speed up multiple query of sub id
   * since it is computed on the fly.
   */
  public String subId_;

  // Two letter country codes.
  public static final int COUNTRY_CODE_LEN = 2;

  // Reserved tag for FB.
  public static final String FB_COUNTRY_CODE = "fb";

  // Reserved tag for keechat.
  public static final String KEECHAT_COUNTRY_CODE = "kc";

  // Official Account tag.
  public static final String OFFICIAL_ACCOUNT_CODE = "oa";

  // VideoHotLink Tag.
  public static final String VIDEOHOTLINK_COUNTRY_CODE = "v1";

  // Voice Messenger tag.
  public static final String VOICEMESSENGER_COUNTRY_CODE = "v0";

  // 3rd party app number.
  public static final String SDK_COUNTRY_CODE = "xy";

  private static final Pattern nonDigitPattern_ = Pattern.compile("[^0-9]");

  @SuppressWarnings("javadoc")
  private GlobalizedNumber() {
  }

  @SuppressWarnings("javadoc")
  public GlobalizedNumber(String countryCode, String phoneNumber) {
    // Only the length of the country code is checked. The number is stored as given, even null.
    if (countryCode == null ||
        countryCode.length() != COUNTRY_CODE_LEN) {
      throw new IllegalArgumentException(
          "Invalid countryCode:" + countryCode);
    }

    // TODO: validate country code.

    countryCode_ = countryCode;
    phoneNumber_ = phoneNumber;
  }

 /**
  * Checks list of GlobalizedNumber ignoring the order.
  *
  * @param n1 numbers
  * @param n2 numbers
  * @return true for equal
  */
 public static boolean compareIgnoreOrder(
     GlobalizedNumber[] n1, GlobalizedNumber[] n2) {
    if (n1.length != n2.length) {
      return false;
    }
    int found = 0;
    boolean[] used = new boolean[n2.length];
    // Any exception, such as a null element in n1, makes the result false.
    try {
      for (int i1 = 0; i1 < n1.length; i1++) {
        GlobalizedNumber g1 = n1[i1];

        for (int i2 = 0; i2 < n2.length; i2++) {
          if (!used[i2] && g1.equals(n2[i2])) {
            used[i2] = true;
            found++;
            break;
          }
        }
      }

      if (found == n1.length) {
        return true;
      }
    } catch (Exception e) {
    }
    return false;
  }

  /**
   * Returns the canonical string form of a number, or an empty string
   * if it cannot be canonicalized.
   *
   * @param countryCode
   * @param phoneNumber
   * @return
   */
 public static String getGlobalizedNumber(
     String countryCode, String phoneNumber) {
    try {
      GlobalizedNumber g = new GlobalizedNumber(countryCode, phoneNumber);
      // An empty string stands for a bad country code or a number that canonicalize rejects.
      return g.canonicalize().toString();
    } catch (IllegalArgumentException e) {
      return "";
    }
  }

  private PhoneNumberUtil.PhoneNumberType getPhoneNumberType() {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber number;
    PhoneNumberUtil.PhoneNumberType type = null;
    try {
      // libphonenumber takes upper-case region codes. A parse failure gives a null type, which the
      // caller turns into "NULL".
      number = phoneUtil.parse(phoneNumber_, countryCode_.toUpperCase(Locale.ENGLISH));
      type = phoneUtil.getNumberType(number);
    } catch (NumberParseException e) {
      type = null;
    }

    return type;
  }

 /**
  * Returns null if failure, otherwise country code.
  * @param regionCode :
  * @return : null or country code.
  */
 public static String getRegionCode(int regionCode) {
    String countryCode = null;
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    countryCode = phoneUtil.getRegionCodeForCountryCode(regionCode);

    /*  Return null if there is some error.   */
    if ((countryCode.length() == 0) || (countryCode.equals("ZZ"))) {
      return null;
    } else {
      return countryCode.toLowerCase(Locale.ENGLISH);
    }
  }

  /**
   * Lists the country codes of all regions the number is valid for.
   */
 public static ArrayList<String> guessCountryCode(String localNumber) {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    // getRegionCode returns the main region for the calling code, not the loop's region. The list
    // can therefore repeat an entry, once for each region sharing that calling code.
    Set<String> regions = phoneUtil.getSupportedRegions();
    ArrayList<String> list = new ArrayList<String>();

    for (String region : regions) {
      Phonenumber.PhoneNumber number;
      try {
        boolean illegal = phoneUtil.isPossibleNumber(localNumber, region);
        if (illegal == true) {
          number = phoneUtil.parse(localNumber, region);

          if (phoneUtil.isValidNumberForRegion(number, region)) {
            String temp = getRegionCode(number.getCountryCode());
            list.add(temp);
          }
        }
      } catch (NumberParseException e) {
        // Parse failures are printed and that region is skipped.
        e.printStackTrace();
      }
    }
    return list;
  }

  public static boolean isKeeChatOrVariant(String countryCode) {
    return countryCode.equals(KEECHAT_COUNTRY_CODE) ||
        countryCode.equals(VOICEMESSENGER_COUNTRY_CODE);
  }

  // Special country codes are reserved tags, not real regions.
  static boolean isSpecialCountryCode(String countryCode) {
    return countryCode.equalsIgnoreCase(FB_COUNTRY_CODE) ||
        countryCode.equalsIgnoreCase(KEECHAT_COUNTRY_CODE) ||
        countryCode.equalsIgnoreCase(VIDEOHOTLINK_COUNTRY_CODE) ||
        countryCode.equalsIgnoreCase(VOICEMESSENGER_COUNTRY_CODE) ||
        countryCode.equalsIgnoreCase(SDK_COUNTRY_CODE) ||
        countryCode.equalsIgnoreCase(OFFICIAL_ACCOUNT_CODE);
  }

 /**
  * Checks if any String GNumber is a valid one.
  *
  * @param countryCode desc.
  * @param str desc is a valid UMA number
  * @return result.
  */
 static boolean isValid(String countryCode, String str) {

    // fb and oa ids need only be non-empty. An empty one falls through to parsing.
    boolean needNormalize = !(countryCode.equalsIgnoreCase(FB_COUNTRY_CODE) ||
        countryCode.equalsIgnoreCase(OFFICIAL_ACCOUNT_CODE));

    if (!needNormalize &&
        str.length() > 0) {
      return true;
    }

    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber number;
    boolean valid = false;
    try {

      number = phoneUtil.parse(str, countryCode.toUpperCase(Locale.ENGLISH));
      valid = phoneUtil.isValidNumber(number);

    } catch (NumberParseException e) {
      valid = false;
    }

    return valid;
  }

  /**
   * Helper method to convert an array into a collection format.
   *
   * @param src input
   * @return list of elements.
   */
 public static List<GlobalizedNumber> listFromArray(GlobalizedNumber[] src) {
    return Arrays.asList(src);
  }

  /**
   * Creates a canonicalized GlobalizedNumber.
   */
 public static GlobalizedNumber newGlobalizedNumber(
      String countryCode, String phoneNumber) {
    GlobalizedNumber g = new GlobalizedNumber(countryCode, phoneNumber);
    return g.canonicalize();
  }

  public static GlobalizedNumber newSdkGnum(String appName, String userName) {
    return new GlobalizedNumber(SDK_COUNTRY_CODE,
        appName + "/" + userName);
  }

  public static GlobalizedNumber newVideoHotLinkGnum(String accountId) {
    return new GlobalizedNumber(VIDEOHOTLINK_COUNTRY_CODE,
        accountId);
  }

  /**
   * Parses a string representation that is converted by
   * sortedStringOf(List).
   */
 public static List<GlobalizedNumber> parseSortedString(String str) {
    // Remove '['.
    String temp = str.replace("[", "");
    temp = temp.replace("]", "");
    temp = temp.replace(" ", "");
    // This reverses sortedStringOf: "[kr#0101, us#2025550123]" loses its brackets and spaces and
    // is split on commas. A number containing a space or comma does not survive the round trip.
    // "[]" yields one empty element, which is skipped.
    String list[] = temp.split(",");
    List<GlobalizedNumber> ret = new ArrayList<GlobalizedNumber>();

    for (String strNum : list) {
      if (strNum.length() == 0) {
        continue;
      }
      GlobalizedNumber gnum = GlobalizedNumber.valueOf(strNum);
      ret.add(gnum);
    }

    return ret;
  }

 /**
  * Checks if a country code is valid.
  *
  * @param countryCode : countryCode
  * @return true if country code is valid
  */
 public static boolean sanityCheckCountryCode(
      String countryCode) {

    if (countryCode == null ||
        countryCode.length() != COUNTRY_CODE_LEN) {
      return false;
    }

    // TODO: validate country code.

    return true;
  }

  /**
   * Checks if a string "number" not null.
   *
   * @param number : a string
   * @return true if "number" the phone number is valid
   */
  public static boolean sanityCheckNumber(String number) {
    if (number == null ||
        number.length() <= 0) {
      return false;
    }

    return true;
  }

  /**
   * Helper method to convert an array into a collection format.
   *
   * @param src input
   * @return list of elements.
   */
 public static Set<GlobalizedNumber> setFromArray(GlobalizedNumber[] src) {
    Set<GlobalizedNumber> set = new HashSet<GlobalizedNumber>();
    Collections.addAll(set, src);
    return set;
  }

  /**
   * Converts list to string and sorts it so that it is deterministic.
   *
 * @param list : a list of globalized number
 * @return : a string of list
 */
 public static String sortedStringOf(List<GlobalizedNumber> list) {
    String ret[] = new String[list.size()];
    int i = 0;
    for (GlobalizedNumber e: list) {
      ret[i] = e.toString();
      i++;
    }
    // Sorting the string forms makes the output independent of list order. Arrays.toString then
    // produces "[a, b]".
    Arrays.sort(ret);
    String result = Arrays.toString(ret);
    return result;
  }

  public static List<GlobalizedNumber> string2gnum(List<String> strings) {
    List<GlobalizedNumber> gnums = new ArrayList<GlobalizedNumber>();
    for (String str : strings) {
      try {
        // Unparseable strings are dropped, so the result can be shorter than the input.
        gnums.add(GlobalizedNumber.valueOf(str));
      } catch (Exception e) {
        continue;
      }
    }
    return gnums;
  }

  /**
   * Helper method to convert an array into a collection format.
   *
   * @param src input
   * @return list of elements.
   */
 public static List<String> stringListFromArray(GlobalizedNumber[] src) {

    List<String> dst = new ArrayList<String>();

    for (int i = 0; i < src.length; i++) {
      // Null elements are skipped, so the list can be shorter than the array.
      if (src[i] != null) {
        dst.add(src[i].toString());
      }
    }

    return dst;
  }

 /** Helper method to convert an array into a string set format.
  *
  * @param src : the source globalizedNumber array
  * @return : a string set of globalizedNumber
  */
 public static Set<String> stringSetFromArray(GlobalizedNumber[] src) {

    List<String> dst = stringListFromArray(src);
    return new HashSet<String>(dst);
  }

  /**
   * Strip anything that's not 0~9 and return the remaining string.
   *
   * @param number number
   *
   * @return result.
   */
  public static String stripNonDigit(String number) {
    if (number == null || number.length() == 0) {
      throw new IllegalArgumentException("Empty number in GlobalizedNumber");
    }

    // Android.
    Matcher matcher = nonDigitPattern_.matcher(number);
    number = matcher.replaceAll("");

    return number;
  }

  /**
   * Strip anything that's not 0~9 and return the remaining string.
   *
   * Java ME version.
   *
   * @param number number
   *
   * @return result.
   */
  static String stripNonDigitJavame(String number) {
    if (number == null || number.length() == 0) {
      throw new IllegalArgumentException("Empty number in GlobalizedNumber");
    }

    // i advances only when a character is kept, since removing it shifts the next one into
    // position i. Character.isDigit also accepts non-ASCII digits, unlike the [^0-9] pattern.
    for (int i = 0; i < number.length();) {
      if (!Character.isDigit(number.charAt(i))) {
        number = number.substring(0, i) +
            number.substring(i + 1, number.length());
      } else {
        i++;
      }
    }
    return number;
  }

  /**
   * Helper method to convert an array into a collection format.
   *
   * @param src input
   * @return list of elements.
   */
 public static GlobalizedNumber[] unsorttedArrayFromList(
      List<GlobalizedNumber> src) {
    GlobalizedNumber[] dst = new GlobalizedNumber[src.size()];
    src.toArray(dst);
    return dst;
  }

  /**
   * Helper method to convert an array into a collection format.
   *
   * @param src input
   * @return list of elements.
   */
 public static GlobalizedNumber[] unsorttedArrayFromSet(
      Set<GlobalizedNumber> src) {

    GlobalizedNumber[] dst = new GlobalizedNumber[src.size()];

    int i = 0;
    Iterator<GlobalizedNumber> it = src.iterator();
    // Skipped null elements leave null slots at the end of the array, because it is sized to the
    // whole set.
    while (it.hasNext()) {
      GlobalizedNumber gnum = it.next();
      if (gnum == null) {
        continue;
      }
      dst[i] = gnum;
      i++;
    }

    return dst;
  }

  /**
   * Helper method to convert an array into a collection format.
   *
   * @param src input
   * @return list of elements.
   */
  public static GlobalizedNumber[] unsorttedArrayFromStringList(
      List<String> src) {

    GlobalizedNumber[] dst = new GlobalizedNumber[src.size()];

    for (int i = 0; i < src.size(); i++) {
      GlobalizedNumber gnum = GlobalizedNumber.valueOf(src.get(i));
      if (gnum == null) {
        continue;
      }
      dst[i] = gnum;
    }

    return dst;
  }

  /**
   * Helper method to convert an array into a collection format.
   *
   * @param src input
   * @return list of elements.
   */
 public static GlobalizedNumber[] unsorttedArrayFromStringSet(
      Set<String> src) {

    GlobalizedNumber[] dst = new GlobalizedNumber[src.size()];

    int i = 0;
    Iterator<String> it = src.iterator();
    while (it.hasNext()) {
      GlobalizedNumber gnum = GlobalizedNumber.valueOf(it.next());
      if (gnum == null) {
        continue;
      }
      dst[i] = gnum;
      i++;
    }

    return dst;
  }

 /**
  * Checks if a number is a valid one.
  *
  * @param countryCode :countryCode.
  * @param number : a string.
  * @return : base the twp input to see if it is valid.
  */
 public static boolean validateNumber(String countryCode, String number) {

    // fb numbers only need to be non-empty.
    if (countryCode.equalsIgnoreCase(FB_COUNTRY_CODE)) {
      return number.length() > 0 ? true : false;
    }

    // With canonicalization off, validity is decided only by
    // GlobalizedNumberFactory.throwBrokenNumber.
    if (!CANONICALIZATION) {
      try {
        GlobalizedNumberFactory.throwBrokenNumber(countryCode, number);
        return true;
      } catch (GlobalizedNumberFactory.GlobalizedNumberFactoryException e) {
        return false;
      }
    }

    // An empty number throws here instead of returning false.
    number = stripNonDigit(number);

    // These length rules mirror canonicalize, except that IT here also requires a leading 3 or
    // 393. Any country not listed is accepted.
    if (countryCode.equalsIgnoreCase("us") ||
        countryCode.equalsIgnoreCase("ca")) {

      if (number.length() == 10) {
        return true;
      } else if (number.length() == 11 &&
          number.charAt(0) == '1') {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("kr")) {

      if (number.length() == 10) {
        return true;
      } else if (number.length() == 11) {
        return true;
      } else if (number.length() == 12 &&
          number.startsWith("82")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("jp")) {

      if (number.length() == 11) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("mx")) {

      if (number.length() == 10) {
        return true;
      } else if (number.length() == 12 &&
          number.startsWith("52")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("sg")) {

      if (number.length() == 8) {
        return true;
      } else if (number.length() == 10 &&
          number.startsWith("65")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("es")) {

      if (number.length() == 9) {
        return true;
      } else if (number.length() == 11 &&
          number.startsWith("34")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("it")) {

      if (number.length() == 10 &&
          number.startsWith("3")) {
        return true;
      } else if (number.length() == 12 &&
          number.startsWith("393")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("in")) {

      if (number.length() == 10) {
        return true;
      } else if (number.length() == 12 &&
          number.startsWith("91")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("br")) {
      if (number.length() == 10) {
        return true;
      } else if (number.length() == 8) {
        return true;
      } else if (number.length() == 12 &&
          number.startsWith("55")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("sa")) {
      if (number.length() == 9) {
        return true;
      } else if (number.length() == 10 &&
          number.startsWith("0")) {
        return true;
      } else if (number.length() == 12 &&
          number.startsWith("966")) {
        return true;
      }
      return false;

    } else if (countryCode.equalsIgnoreCase("cn")) {
      if (number.length() == 11) {
        return true;
      } else if (number.length() == 13 &&
          number.startsWith("86")) {
        return true;
      }
      return false;
    }
    return true;
  }

  /** Checks if any GlobalizedNumber object is a real valid UMA number.
   *
   *  @param number : a GlobalizedNumber object
   *  @return result.
   */
  public static boolean validateNumber(GlobalizedNumber number) {
    if (number == null) {
      return false;
    }
    return validateNumber(number.countryCode_, number.phoneNumber_);
  }

  /**
   * Converts a string "countryCode#Number" into
   * a GlobalizedNumber instance.
   *
   * @param gnum the combined string.
   * @return result.
   */
 public static GlobalizedNumber valueOf(String gnum) {
    // The string must be "cc#number". A string shorter than 3 characters throws
    // StringIndexOutOfBoundsException. "us#" yields an empty number. The result is not
    // canonicalized.
    if (gnum.charAt(COUNTRY_CODE_LEN) != '#') {
      throw new IllegalArgumentException(
          "Invalid GlobalizedNumber:" + gnum);
    }

    String countryCode = gnum.substring(0, COUNTRY_CODE_LEN);
    String localNumber = gnum.substring(COUNTRY_CODE_LEN + 1);

    return new GlobalizedNumber(countryCode, localNumber);
  }

  /**
   * Parses a new Globalized number with the same country code as src.
   *
   * @param localNumber input local number.
   * @param src source globalized number.
   * @return result.
   */
 public static GlobalizedNumber valueOf(
      String localNumber, GlobalizedNumber src) {

    // canonicalize may throw IllegalArgumentException before any length matching is done.
    GlobalizedNumber g =
        new GlobalizedNumber(src.countryCode_, localNumber).canonicalize();

    if (src.countryCode_.equals(FB_COUNTRY_CODE)) {
      // fb numbers are not globalized.
      return g;
    } else if (src.countryCode_.equalsIgnoreCase("kr") &&
        g.phoneNumber_.length() >= 10) {

      return g;
    }

    // Try to normalize to the length of src phone number.
    int diff = src.phoneNumber_.length() - g.phoneNumber_.length();
    if (diff > 0) {
      g.phoneNumber_ =
          src.phoneNumber_.substring(0, diff) + g.phoneNumber_;
    }

    if (diff < 0) {
      throw new IllegalArgumentException("Invalid number:" + localNumber);
    }

    return g;
  }

  // If canonicalization is not valid, do nothing.
 public GlobalizedNumber canonicalize() {
    // Lower-case the country code first so the lower-case literals below match input such as "US".
    // Equality is case-sensitive, so canonical objects compare reliably only after this step.
    countryCode_ = countryCode_.toLowerCase(Locale.ENGLISH);

    // fb gnum.
    if (countryCode_.equals(FB_COUNTRY_CODE)) {
      return this;
    }

    if (!CANONICALIZATION) {
      return this;
    }

    if (isKeeChat() || isSDK()) {
      return this;
    }

    // Digits are stripped only after the fb, keechat and SDK returns, because those ids keep
    // non-digit characters such as '/' and ':'. This throws IllegalArgumentException on an empty
    // number.
    phoneNumber_ = stripNonDigit(phoneNumber_);


    // Canadian numbers are stored under "us", so "ca#4165550100" canonicalizes to "us#4165550100".
    if (countryCode_.equals("ca")) {
      countryCode_ = "us";
    }

    if (countryCode_.equals("us") || countryCode_.equals("ca")) {
      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 7) {
      } else if (phoneNumber_.length() == 11 &&
              phoneNumber_.charAt(0) == '1') {
        // An 11-digit number with a leading 1 loses the 1, e.g. "12025550123" becomes
        // "2025550123". Numbers of 7 and 10 digits are kept as they are.
        phoneNumber_ = phoneNumber_.substring(1);
      } else {
        // Each throw below leaves this object already changed: the country code is lower-cased and
        // the non-digits are stripped.
        throw new IllegalArgumentException("Invalid US/CA number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("gb")) {
      if (phoneNumber_.length() < 10) {
        throw new IllegalArgumentException("Invalid GB number:" + phoneNumber_);
      }

      // GB keeps only the last 10 digits, so "447911123456" and "07911123456" both become
      // "7911123456".
      phoneNumber_ = phoneNumber_.substring(phoneNumber_.length() - 10);

    } else if (countryCode_.equals("kr")) {

      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 11) {

      } else if (phoneNumber_.length() == 12 &&
              phoneNumber_.startsWith("82")) {
        // The 82 prefix becomes a leading 0, so "821012345678" turns into "01012345678". The
        // startsWith test above ensures replaceFirst hits the prefix. The same holds for the
        // branches below.
        phoneNumber_ = phoneNumber_.replaceFirst("82", "0");
      } else {
        throw new IllegalArgumentException("Invalid KR number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("mx")) {
      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 12 &&
              phoneNumber_.startsWith("52")) {
        phoneNumber_ = phoneNumber_.replaceFirst("52", "");
      } else {
        throw new IllegalArgumentException("Invalid MX number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("sg")) {
      if (phoneNumber_.length() == 8) {
      } else if (phoneNumber_.length() == 10 &&
              phoneNumber_.startsWith("65")) {
        phoneNumber_ = phoneNumber_.replaceFirst("65", "");
      } else {
        throw new IllegalArgumentException("Invalid SG number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("es")) {
      if (phoneNumber_.length() == 9) {
      } else if (phoneNumber_.length() == 11 &&
              phoneNumber_.startsWith("34")) {
        phoneNumber_ = phoneNumber_.replaceFirst("34", "");
      } else {
        throw new IllegalArgumentException("Invalid ES number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("it")) {
      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 12 &&
              phoneNumber_.startsWith("39")) {
        phoneNumber_ = phoneNumber_.replaceFirst("39", "");
      } else {
        throw new IllegalArgumentException("Invalid IT number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("in")) {
      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 12 &&
              phoneNumber_.startsWith("91")) {
        phoneNumber_ = phoneNumber_.replaceFirst("91", "");
      } else {
        throw new IllegalArgumentException("Invalid IN number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("br")) {
      if (phoneNumber_.length() == 10) {
      } else if (phoneNumber_.length() == 8) {
        // An 8-digit BR number gets "11" in front to reach the 10-digit form, e.g. "12345678"
        // becomes "1112345678".
        phoneNumber_ = "11" + phoneNumber_;
      } else if (phoneNumber_.length() == 12 &&
              phoneNumber_.startsWith("55")) {
        phoneNumber_ = phoneNumber_.replaceFirst("55", "");
      } else {
        throw new IllegalArgumentException("Invalid BR number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("sa")) {
      if (phoneNumber_.length() == 9) {
      } else if (phoneNumber_.length() == 10 &&
              phoneNumber_.startsWith("0")) {
        // SA numbers end up with 9 digits: "0123456789" and "966123456789" both become
        // "123456789".
        phoneNumber_ = phoneNumber_.replaceFirst("0", "");
      } else if (phoneNumber_.length() == 12 &&
              phoneNumber_.startsWith("966")) {
        phoneNumber_ = phoneNumber_.replaceFirst("966", "");
      } else {
        throw new IllegalArgumentException("Invalid SA number:" + phoneNumber_);
      }
    } else if (countryCode_.equals("cn")) {
      if (phoneNumber_.length() == 11) {
      } else if (phoneNumber_.length() == 13 &&
              phoneNumber_.startsWith("86")) {
        phoneNumber_ = phoneNumber_.replaceFirst("86", "");
      } else {
        throw new IllegalArgumentException("Invalid CN number:" + phoneNumber_);
      }
    }

    return this;
  }

  @Override
  public GlobalizedNumber clone() {
    // The copy goes through the constructor, so the length check runs again and the cached sub id
    // is not copied.
    return new GlobalizedNumber(countryCode_, phoneNumber_);
  }

  @Override
  public int compareTo(GlobalizedNumber arg0) {
    // Ordering ignores case but equals and hashCode do not. Two numbers that differ only in letter
    // case compare as 0 yet are not equal.
    int ret = countryCode_.compareToIgnoreCase(arg0.countryCode_);
    if (ret == 0) {
      ret = phoneNumber_.compareToIgnoreCase(arg0.phoneNumber_);
    }
    return ret;
  }

@Override
public boolean equals(Object other) {
    boolean ret = other instanceof GlobalizedNumber;
    if (ret) {
      GlobalizedNumber that = (GlobalizedNumber) other;
      ret = countryCode_.equals(that.countryCode_) &&
          phoneNumber_.equals(that.phoneNumber_);
    }
    return ret;
  }

 /**
  * For an fb number, keeps only the part of the id before ':'.
  */
 public GlobalizedNumber generalizeFbId() {
    if (!countryCode_.equals(FB_COUNTRY_CODE)) {
      return this;
    }

    // "123:abc" becomes "123", and an id without ':' stays as it is. More than one ':' throws.
    String[] temp = phoneNumber_.split(":");
    if (temp.length > 2) {
      throw new IllegalArgumentException("Invalid FB ID:" + phoneNumber_);
    }

    phoneNumber_ = temp[0];
    return this;
  }

 /**
  * Generates a GlobalizedNumber without sub id.
  *
  * @return result.
  */
 public GlobalizedNumber generateGeneric() {
    // A new object is returned in both cases, so changing the result never affects this one.
    if (!hasSubId()) {
      return new GlobalizedNumber(countryCode_, phoneNumber_);
    }
    return new GlobalizedNumber(countryCode_, getPhoneNumberNoSubId());

  }

  public String getAppId() {
    if (!isSDK()) {
      return null;
    }

    if (!isValidSdkNumber()) {
      return null;
    }

    // The app id comes before the '/', as built by newSdkGnum.
    String value[] = phoneNumber_.split("\\/");
    return value[0];
  }

 /**
  * Converts internal phone number to formatted
  * phone number.
  *
  * @return
  */
 public String getFormattedString() {
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber number;
    String ret = phoneNumber_;
    try {
      String countryCode = countryCode_.toUpperCase(Locale.ENGLISH);

      // Keeping the raw input lets formatInOriginalFormat reproduce the user's own formatting. On
      // a parse failure the stored digits are returned unchanged.
      number = phoneUtil.parseAndKeepRawInput(phoneNumber_, countryCode);
      ret = phoneUtil.formatInOriginalFormat(number, countryCode);
    } catch (NumberParseException e) {
    }

    return ret;
  }

  public String getPhoneNumberNoSubId() {
    String temp[] = phoneNumber_.split(":");
    if (temp.length > 2) {
      throw new IllegalArgumentException("Invalid ID:" + phoneNumber_);
    }

    return temp[0];
  }

  public String getPhoneNumberTypeString() {
    String ret;
    PhoneNumberUtil.PhoneNumberType type = getPhoneNumberType();

    if (type == null) {
      return "NULL";
    }

    switch (type) {
      case FIXED_LINE:
        ret = "FIXED_LINE";
        break;
      case MOBILE:
        ret = "MOBILE";
        break;
      case FIXED_LINE_OR_MOBILE:
        ret = "FIXED_LINE_OR_MOBILE";
        break;
      case TOLL_FREE:
        ret = "TOLL_FREE";
        break;
      case PREMIUM_RATE:
        ret = "PREMIUM_RATE";
        break;
      case SHARED_COST:
        ret = "SHARED_COST";
        break;
      case VOIP:
        ret = "VOIP";
        break;
      case PERSONAL_NUMBER:
        ret = "PERSONAL_NUMBER";
        break;
      case PAGER:
        ret = "PAGER";
        break;
      case UAN:
        ret = "UAN";
        break;
      case VOICEMAIL:
        ret = "VOICEMAIL";
        break;
      case UNKNOWN:
        ret = "UNKNOWN";
        break;
      // Get rid of compile warning when case is different
      // From PhoneNumberType.
      default:
        ret = "DEFAULT";
        break;
    }

    return ret;
  }

  public String getSubId() {
    if (!hasSubId()) {
      return "";
    }

    if (subId_ == null) {
      // The cached sub id is filled once and is not cleared when phoneNumber_ changes later.
      subId_ = phoneNumber_.split(":")[1];
    }

    return subId_;
  }

  public String getUserId() {
    if (!isSDK()) {
      return phoneNumber_;
    }

    if (!isValidSdkNumber()) {
      return null;
    }

    String value[] = phoneNumber_.split("\\/");
    // The user name comes after the '/'.
    return value[1];
  }

  public boolean hasSubId() {
    // split drops trailing empty strings, so "abc:" has no sub id. More than one ':' throws.
    String[] strLen = phoneNumber_.split(":");
    if (strLen.length > 2) {
      throw new IllegalArgumentException("Invalid ID:" + phoneNumber_);
    }

    return strLen.length == 2 ? true : false;
  }

 @Override
public int hashCode() {
    // Built from the same two fields as equals, so equal objects hash alike.
    return countryCode_.hashCode() +
        phoneNumber_.hashCode();
  }

  public boolean isFb() {
    return countryCode_.equals(FB_COUNTRY_CODE);
  }

  public boolean isKeeChat() {
    return countryCode_.equals(KEECHAT_COUNTRY_CODE);
  }

  public boolean isKeeChatOrVariant() {
    return isKeeChatOrVariant(countryCode_);
  }

  public boolean isOfficialAccount() {
    return countryCode_.equals(OFFICIAL_ACCOUNT_CODE);
  }

 /**
  * Checks if it is a 3rd party SDK number.
  *
  * @return boolean
  */
 public boolean isSDK() {
    return countryCode_.equals(SDK_COUNTRY_CODE);
  }

  public boolean isValid() {
    return isValid(countryCode_, phoneNumber_);
  }

  public boolean isValidSdkNumber() {
    String value[] = phoneNumber_.split("\\/");
    if (value == null) {
      return false;
    }
    // Exactly one non-trailing '/' is needed. "app/" splits to one element and fails, while
    // "/user" passes with an empty app id.
    if (2 != value.length) {
      return false;
    }
    return true;
  }

 @Override
public String toString() {
    return countryCode_ + "#" + phoneNumber_;
  }
}
