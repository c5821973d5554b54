package unnamed;

import java.util.Hashtable;

/** Values of the current session and its caches; MessageRouter.resetState starts them afresh. */
public final class DataTable {
    /** Id of the connection the session came from; -1 for none. */
    public static int connectionId = -1;
    /** Id of the session, sent back when the farm handler starts. */
    public static int sessionId;
    /**
     * Untyped tables, so readers must cast to whatever the writer stored.
     */
    public static Hashtable cache = new Hashtable();
    public static Hashtable secondaryCache = new Hashtable();
}
