package unnamed;

/**
 * Resources of the arrival banner's conversation (TurnBanner).
 */
public final class Conversation {
    /** The resource pack holding the banner image, read by ResourceArchive. */
    public static final String arconName = "/on/arcon.on";
}
