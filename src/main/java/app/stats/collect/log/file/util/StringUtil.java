package app.stats.collect.log.file.util;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Null and "" count as empty; whitespace does not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
