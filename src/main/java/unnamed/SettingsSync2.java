package unnamed;

import main.GameMidlet;

/**
 * Copies the saved state into the settings; any exception shows the first error message.
 */
final class SettingsSync2 implements Action {
    public final void perform() {
        try {
            GameMidlet.settings.value = ActionIds.savedState.value;
        } catch (Exception e) {
            GameCanvas.showError(Messages.errorMessages[0]);
        }
    }
}
