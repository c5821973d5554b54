package unnamed;

import java.util.Vector;

/**
 * The effects shown over the game board.
 */
public final class EffectLayer {
    private static EffectLayer instance;
    /**
     * Callers add to and remove from this Vector directly; clear empties it in place, so
     * references held to it stay valid.
     */
    public final Vector effects = new Vector();

    public static EffectLayer getInstance() {
        if (instance == null) {
            instance = new EffectLayer();
        }
        return instance;
    }

    /** Removes every effect. */
    public final void clear() {
        this.effects.removeAllElements();
    }
}
