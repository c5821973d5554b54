package unnamed;

/**
 * Confirms the amount typed for an item action that needs one (ActionHandler, actions 0 and 2):
 * sends the action with that amount. A text that is not a positive number does nothing.
 */
final class AmountInputAction implements Action {
    private final int itemId;
    private final int action;

    AmountInputAction(int itemId, int action, int slotIndex) {
        this.itemId = itemId;
        this.action = action;
    }

    public final void perform() {
        String text = GameCanvas.messagePopup.panel.getText().trim();
        try {
            if (Integer.parseInt(text) <= 0) {
                return;
            }
        } catch (NumberFormatException e) {
            return;
        }
        GameCanvas.closeDialog();
        Commands.getInstance().execute(this.itemId, (byte) this.action, text);
    }
}
