package unnamed;

/** State of the pending map change that MessageRouter.handleMessage reads and resets. */
public final class Config {
    /**
     * -1 marks a value that is not set. stage starts at 0.
     */
    public static int mode = -1;
    public static int lastId = -1;
    public static int retries = -1;
    public static int slot = -1;
    public static int stage;
}
