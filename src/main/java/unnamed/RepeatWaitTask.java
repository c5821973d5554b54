/*
 * Works in two phases. The first instance opens a numeric prompt whose confirmation runs a second
 * instance. That instance reads the count and sends the chat text "cho" that many times on a
 * background thread.
 */
package unnamed;

final class RepeatWaitTask implements Action, Runnable {
	private final boolean askPhase;
	private int repeatCount;

	public RepeatWaitTask(boolean askPhase) {
		this.askPhase = askPhase;
	}

	public final void perform() {
		if (!this.askPhase) {
			GameCanvas.messagePopup.showConfirm("Số lần cho:", new RepeatWaitTask(true), 1);
		} else {
			try {
				MessagePopup popup;
				// Input that is not a number ends the action silently.
				this.repeatCount = Integer.parseInt((popup = GameCanvas.messagePopup).panel.getText());
			} catch (NumberFormatException e) {
				return;
			}

			// Counts of zero or less are ignored and counts above 10 are refused with a message,
			// so the thread sends 1 to 10 times.
			if (this.repeatCount <= 0) {
				return;
			}

			if (this.repeatCount > 10) {
				GameCanvas.showMessage("Cho nhiều thế!");
				return;
			}

			(new Thread(this)).start();
		}
	}

	public final void run() {
		for (int ctr = 0; ctr < this.repeatCount; ++ctr) {
			ChatManager.getInstance().send("cho");
			// A 100 ms pause separates each send.
			GameUtils.pause(100);
		}

		GameCanvas.showMessage(new StringBuffer().append("Đã cho ").append(this.repeatCount).append(" lần!").toString());
	}
}
