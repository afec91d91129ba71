package api.pwrd.core.util;

/**
 * Joins arrays for log lines.
 */
public class StringUtil {
    public static String Join(String separator, String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            builder.append(i == 0 ? "" : separator).append(values[i]);
        }
        return builder.toString();
    }

    public static String Join(String separator, int[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; values != null && i < values.length; i++) {
            builder.append(i == 0 ? "" : separator).append(values[i]);
        }
        return builder.toString();
    }
}
