package unnamed;

/**
 * Has no state but its choice, so one instance of each kind can be shared.
 */
final class NavigateAction implements Action {
	/** Set for the kind that only navigates chat to 21. */
	private final boolean chatOnly;

	NavigateAction() {
		this(false);
	}

	NavigateAction(boolean chatOnly) {
		this.chatOnly = chatOnly;
	}

	public final void perform() {
		if (this.chatOnly) {
			ChatManager.getInstance().navigate(21, 0);
			return;
		}
		GameCanvas.closeAll();
		// On screen 108 this navigates through chat instead of sending command 9.
		if (GameState.mapId == 108) {
			ChatManager.getInstance().navigate(9, -1);
			return;
		}

		GameCanvas.closeAll();
		(Commands.getInstance()).sendCommand(9);
	}
}
