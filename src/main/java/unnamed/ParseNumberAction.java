package unnamed;

final class ParseNumberAction implements Action {
	private Dialog2 dialog;


	ParseNumberAction(Dialog2 dialog) {
		this.dialog = dialog;
	}


	public final void perform() {
		// Text that is not an integer leaves value unchanged and skips apply.
		try {
			this.dialog.value = Integer
					.parseInt(GameCanvas.messagePopup.panel.getText());
		} catch (Exception e) {
			return;
		}

		this.dialog.apply();
	}
}
