/*
 * Exits the game by delegating to ActionIds when performed.
 */
package unnamed;

final class ExitAction implements Action {
	public final void perform() {
		ActionIds.exitGame();
	}
}
