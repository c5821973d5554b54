package unnamed;

/**
 * Text limits for the chat input, and the chosen server.
 */
public final class StringUtil {
    /** Longest text the chat input keeps; 0 means no limit. */
    public static int maxLength;

    /** text cut to maxLength characters. */
    public static String filter(String text) {
        return text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** The number of the chosen server; 0 (the default) when none is stored. */
    public static int loadServer() {
        String stored = MathUtil.load("server");
        // A stored value that is not a decimal int throws NumberFormatException.
        return stored == null ? 0 : Integer.parseInt(stored);
    }

    /** Stores the number of the chosen server. */
    public static void saveServer(int server) {
        // Stored as decimal text, the form loadServer parses back.
        MathUtil.save("server", String.valueOf(server));
    }
}
