package unnamed;

final class NavigateAction implements Action {

	public final void perform() {
		GameCanvas.closeMenu();
		// On screen 108 this navigates through chat instead of sending command 9.
		if (GameState.screenId == 108) {
			ChatManager.getInstance().navigate(9, -1);
			return;
		}

		GameCanvas.closeMenu();
		(Commands.getInstance()).sendCommand(9);
	}
}
