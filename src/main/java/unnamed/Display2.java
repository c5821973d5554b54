package unnamed;

/**
 * A screen kept across map loads: while active, a finished map load (MessageRouter type 9) shows
 * it again instead of going on.
 */
public final class Display2 {
    public static boolean active;
    private static Display2 instance;
    /** The screen shown again. */
    public GameScreen screen;

    public static Display2 getInstance() {
        if (instance == null) {
            instance = new Display2();
        }
        return instance;
    }

    public final void activate() {
        this.screen.activate();
    }
}
