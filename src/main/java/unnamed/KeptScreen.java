package unnamed;

/**
 * A screen kept across map loads: while active, a finished map load (MessageRouter type 9) shows
 * it again instead of going on.
 */
public final class KeptScreen {
    public static boolean active;
    private static KeptScreen instance;
    /** The screen shown again. */
    public GameScreen screen;

    public static KeptScreen getInstance() {
        if (instance == null) {
            instance = new KeptScreen();
        }
        return instance;
    }

    public final void activate() {
        this.screen.activate();
    }
}
