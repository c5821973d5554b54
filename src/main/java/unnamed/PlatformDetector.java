package unnamed;

/**
 * Tells the phone vendor from the microedition.platform system property.
 */
public final class PlatformDetector {
    private static final String[] VENDORS = {"NOKIA", "SONYERICSSON", "SAMSUNG", "MOTOROLA", "LG"};

    /** The platform string the phone reports, or "" when it reports none. */
    public static String detect() {
        String platform = System.getProperty("microedition.platform");
        return platform == null ? "" : platform;
    }

    /** The vendor as a number in text: 1 + its index in VENDORS, or "0" when unknown. */
    public static String detectCode() {
        // Upper-casing makes the prefix test case-blind. Example: a platform string starting with
        // "Samsung" gives "3".
        String platform = detect().toUpperCase();
        for (int i = 0; i < VENDORS.length; i++) {
            if (platform.startsWith(VENDORS[i])) {
                return String.valueOf(i + 1);
            }
        }
        // Also returned when the property is missing, since detect then gives "".
        return "0";
    }
}
