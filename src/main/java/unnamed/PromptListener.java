package unnamed;

/** Reads the land id typed in the prompt and opens that land. */
final class PromptListener implements Action {
    public final void perform() {
        try {
            // trim drops spaces around the id. Text that is not a number opens nothing.
            CityScreen.getInstance().reloadLand(Integer.parseInt(GameCanvas.messagePopup.panel.getText().trim()), true);
        } catch (NumberFormatException e) {
        }
    }
}
