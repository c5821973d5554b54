package unnamed;

final class ResetAction implements Action {
    /**
     * Command 0 is sent before the canvas restarts.
     */
    public final void perform() {
        Commands.getInstance().execute(0);
        GameCanvas.restart();
    }
}
