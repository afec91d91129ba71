package mobi.normerio.lib.util;

import java.util.Random;

public class RandomUtils {
	private static final Random ranGen = new Random();
	
    private static String getRandomString(int length){
        StringBuilder randomString = new StringBuilder();
        char c;
        int j;
        for(int i=0; i < length; i++){
            // pick a printable character from the space to tilde range
            j = ranGen.nextInt(0x5F) + 0x20;
            c = (char)j;
            randomString.append(c);
           
        }
        return randomString.toString();
    }
    
    public static String getRandomStringOfRandomLength(int maxLength) {
    	// Length is 1..maxLength; maxLength must be positive or nextInt throws
    	// IllegalArgumentException.
    	int length = ranGen.nextInt(maxLength) + 1;
    	return getRandomString(length);
    }
    
    /**
     * Requires max >= min; for example, randInt(1, 6) returns nextInt(6) + 1, which is in 1..6.
     */
    public static int randInt(int min, int max) {
    	// nextInt is normally exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = ranGen.nextInt((max - min) + 1) + min;
		
		return randomNum;
    }
}
