/*
 * An action that clears the shared game state when performed.
 */
package unnamed;

final class CloseAction implements Action {

	public final void perform() {
		GameState.clear();
	}
}
