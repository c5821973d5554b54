package unnamed;

/**
 * Sends the text the player typed as the house name, together with the amount the server asked
 * for it (reply -75).
 */
final class ValueAction implements Action {
    private final int amount;

    ValueAction(int amount) {
        this.amount = amount;
    }

    public final void perform() {
        String text = GameCanvas.messagePopup.panel.getText().trim();
        HouseMessageWriter.getInstance().sendHouseName(text, this.amount, 1);
    }
}
