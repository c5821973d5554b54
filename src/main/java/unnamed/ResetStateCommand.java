/*
 * Action that unlocks input, clears the current list, unfreezes the camera, and restores the
 * menu's first item before re-showing two screens.
 */
package unnamed;

final class ResetStateCommand implements Action {
	public final void perform() {
		GameCanvas.inputLocked = false;
		GameCanvas.currentList = null;
		Camera.frozen = false;
		((MainMenuScreen) Effects.getInstance()).firstItem = Effects
				.getInstance().initialItem;
		// The screens are re-shown only after the input and camera state above is reset.
		ActionIds.getInstance().onShow();
		CityScreen.getInstance().onShow();
	}
}
