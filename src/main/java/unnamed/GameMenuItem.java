package unnamed;

/**
 * An unlabelled menu entry queued as an event (GameCanvas.eventList): when it is run it sends its
 * command and parameter to the current screen.
 */
public final class GameMenuItem extends MenuItem {
    /**
     * Passes an empty label, so the entry carries only its command and param.
     */
    public GameMenuItem(int command, int param) {
        super("", command, param);
    }
}
