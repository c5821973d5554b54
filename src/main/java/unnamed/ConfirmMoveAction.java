/*
 * Once ActionIds accepts the two panels, sends a move built from their texts, closes all screens
 * and clears the active screen.
 */
package unnamed;

final class ConfirmMoveAction implements Action {
	private final Panel[] units;

	ConfirmMoveAction(final ActionIds owner, final Panel[] units) {
		this.units = units;
	}

	public final void perform() {
		// Indexes 0 and 1 are read below, so the array must hold at least two panels.
		if (ActionIds.isValid(this.units)) {
			Commands.getInstance().sendMove(this.units[0].getText(), this.units[1].getText());
			GameCanvas.closeAll();
			OptionListScreen.getInstance();
			GameCanvas.activeScreen = null;
		}
	}
}
