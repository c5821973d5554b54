/*
 * Parses the popup text into the dialog's value and applies it; text that fails to parse returns
 * without applying.
 */
package unnamed;

final class ParseNumberAction implements Action {
	private TableChoiceScreen dialog;


	ParseNumberAction(TableChoiceScreen dialog) {
		this.dialog = dialog;
	}


	public final void perform() {
		try {
			this.dialog.value = Integer
					.parseInt(GameCanvas.messagePopup.panel.getText());
		} catch (Exception e) {
			return;
		}

		this.dialog.apply();
	}
}
