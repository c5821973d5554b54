/*
 * Action that runs a command for a fixed item and action type, using the text typed into the
 * message popup, then closes the dialog.
 */
package unnamed;

final class ParamCommand implements Action {
	private final int itemId;
	private final byte actionType;

	ParamCommand(int itemId, byte actionType) {
		this.itemId = itemId;
		this.actionType = actionType;
	}

	public final void perform() {
		MessagePopup popup;
		// The panel text is read before closeDialog runs.
		Commands.getInstance().execute(
				itemId,
				actionType,
				(popup = GameCanvas.messagePopup).panel.getText());
		GameCanvas.closeDialog();
	}
}
