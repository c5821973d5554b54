package unnamed;

/**
 * The lobby screen shown while the player is in no map: it scrolls by posX/posY over its own
 * origin, draws the overlay cursor, and keeps the facing direction picked with the keys. mode says
 * where the next request leads (set by the bots before they send it).
 */
public final class Effects extends GameScreen {
    /**
     * Public so it can be read without creating the screen; it stays null until getInstance first
     * runs.
     */
    public static Effects instance;
    /** The item name table loaded with the screen's texts. */
    public static Object table;

    public int posX;
    public int posY;
    public int mode;
    /** Facing direction 0-7; changed is set when a key turned it. */
    public int direction;
    public boolean changed;
    public byte voiceId;
    public TileSheet overlay;
    /** The soft-key item the screen starts with. */
    public MenuItem initialItem;

    public static Effects getInstance() {
        if (instance == null) {
            instance = new Effects();
        }
        return instance;
    }

    /** A turn is taken into use once per frame. */
    public void onHide() {
        // Cleared when the screen is hidden, so a turn made before hiding is not taken up again
        // later.
        changed = false;
    }
}
