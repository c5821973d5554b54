/*
 * Shows a MIDlet alert with the stored title and message when performed; the message passes
 * through a StringBuffer first.
 */
package unnamed;

import main.GameMidlet;

final class MessageAction implements Action {
	private final String title;
	private final String message;

	MessageAction(final String title, final String message) {
		this.title = title;
		this.message = message;
	}

	public final void perform() {
		GameMidlet.showAlert(this.title, new StringBuffer().append(this.message).toString());
	}
}
