package unnamed;

import main.GameMidlet;

/**
 * Copies the saved state into the settings; any exception shows the first error message.
 */
final class RestoreSettingsAction implements Action {
    public final void perform() {
        try {
            // A null savedState or settings throws here and ends in the catch below.
            GameMidlet.settings.values = ActionIds.savedState.values;
        } catch (Exception e) {
            GameCanvas.showMessage(Messages.errorMessages[0]);
        }
    }
}
