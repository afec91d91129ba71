/*
 * Builds storage keys for profile data as an MD5 hash of the number's string form plus a suffix,
 * either a size or an item name, such as "-Avatar"; getPrefix gives the fixed bucket name.
 */
package mobi.raltetec.profile;

import mobi.normerio.lib.hash.MD5;
import mobi.normerio.lib.phone.GlobalizedNumber;

public class UserProfile {
  
  public enum Item {
    
    Avatar,
    Time,
    Status
    
  }
  
  
  
  private static final String PROFILE_BUCKET = "talkrayprofile";

  public static String getLocation(GlobalizedNumber number, int size) {
    return MD5.hash(number.toString()) + "-" + String.valueOf(size);
  }

  public static String getLocation(GlobalizedNumber number, Item item) {
    return MD5.hash(number.toString()) + "-" + item.name();
  }
  
  public static String getPrefix() {
    return PROFILE_BUCKET;
  }

}
