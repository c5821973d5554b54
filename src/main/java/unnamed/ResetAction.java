package unnamed;

final class ResetAction implements Action {
    /** Cleared for the kind that hands a new ResetStateCommand to GameCanvas.show under the shop title. */
    private final boolean restart;

    ResetAction() {
        this(true);
    }

    ResetAction(boolean restart) {
        this.restart = restart;
    }

    /**
     * Command 0 is sent before the canvas restarts.
     */
    public final void perform() {
        if (!this.restart) {
            GameCanvas.showConfirm(Strings.shopTitle, new ResetStateCommand());
            return;
        }
        Commands.getInstance().execute(0);
        GameCanvas.closeAll();
    }
}
