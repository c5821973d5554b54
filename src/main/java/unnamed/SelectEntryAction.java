/*
 * Sends the dialog id, the kind of the entry at the screen's tickCount position and the popup
 * text, then closes the dialog.
 */
package unnamed;

final class SelectEntryAction implements Action {
	private TableChoiceScreen dialog;


	SelectEntryAction(TableChoiceScreen dialog) {
		this.dialog = dialog;
	}


	public final void perform() {
		TableRecord entry = (TableRecord) this.dialog.entries
				.elementAt(((GameScreen) this.dialog).tickCount);
		ClientPacketWriter.getInstance().sendNamedPair(this.dialog.dialogId,
				entry.kind, GameCanvas.messagePopup.panel.getText());
		GameCanvas.closeDialog();
	}
}
