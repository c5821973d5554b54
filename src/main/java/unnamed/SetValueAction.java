/*
 * Sends the dialog id, its value cut to a byte, and the popup text, then closes the dialog; e.g.
 * value 300 is sent as 44.
 */
package unnamed;

final class SetValueAction implements Action {
	private TableChoiceScreen dialog;


	SetValueAction(TableChoiceScreen dialog) {
		this.dialog = dialog;
	}


	public final void perform() {
		ClientPacketWriter.getInstance().sendNamedPair(this.dialog.dialogId,
				(byte) this.dialog.value, GameCanvas.messagePopup.panel.getText());
		GameCanvas.closeDialog();
	}
}
