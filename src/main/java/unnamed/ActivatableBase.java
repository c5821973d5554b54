/*
 * Abstract screen base; activate() makes this instance the canvas's current screen.
 */
package unnamed;

public abstract class ActivatableBase extends MainMenuScreen {

	public final void activate() {
		GameCanvas.activeScreen = this;
	}
}
