package unnamed;

/**
 * Login state shared by the message router.
 */
public final class Assets {
    /** Id of the logged-in account; -1 until one is set. */
    public static int loginId = -1;
}
