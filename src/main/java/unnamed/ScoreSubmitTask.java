/*
 * Submits a score from two input boxes, but only if ActionIds.validate accepts them; it then
 * closes everything and clears the popup.
 */
package unnamed;

final class ScoreSubmitTask implements Action {
	private final Panel[] boxes;

	ScoreSubmitTask(Panel[] boxes) {
		this.boxes = boxes;
	}

	public final void perform() {
		ActionIds.getInstance();
		if (ActionIds.validate(this.boxes)) {
			ChatService.getInstance().sendScore(this.boxes[0].getText(), this.boxes[1].getText());
			GameCanvas.closeAll();
			OptionListScreen.getInstance();
			GameCanvas.popup = null;
		}
	}
}
