package strings;

/** String helpers. */
public final class StringUtils {
    private StringUtils() {
    }

    /** The two strings one after the other. */
    public static String combine(String first, String second) {
        return first + second;
    }
}
