package unnamed;

/**
 * A phase of the smart care (TurnRunner); begin tells the player that collecting the finished
 * plots starts.
 */
final class TurnPhase {
    /**
     * begin only shows the status text.
     */
    public final void begin() {
        GameCanvas.showStatus("Đang thu hoạch...");
    }
}
