/*
 * Sends the text typed into the message popup's panel as a house name, with the stored index and
 * 1, then closes the dialog.
 */
package unnamed;

final class ItemUseAction implements Action {
	private final int index;

	ItemUseAction(final int index) {
		this.index = index;
	}

	public final void perform() {
		final MessagePopup popup = GameCanvas.messagePopup;
		HouseMessageWriter.getInstance().sendHouseName(popup.panel.getText(), this.index, 1);
		GameCanvas.closeDialog();
	}
}
