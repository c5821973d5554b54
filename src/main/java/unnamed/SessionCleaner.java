package unnamed;

/** Clears the caches of the current session. */
public final class SessionCleaner {
    public static void clean() {
        // Both caches are emptied together, so neither keeps entries of the old session.
        DataTable.cache.clear();
        DataTable.secondaryCache.clear();
    }
}
