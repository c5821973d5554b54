/*
 * Performs a menu option: an id other than -1 sends that choice and closes all screens; otherwise
 * a non-empty link is opened; failing both, the option's message is shown as an error.
 */
package unnamed;

import main.GameMidlet;

final class OptionAction implements Action {
	private final MenuOption option;


	OptionAction(MenuOption option) {
		this.option = option;
	}


	public final void perform() {
		if (this.option.id != -1) {
			Commands.getInstance().sendChoice(this.option.id);
			GameCanvas.closeAll();
			return;
		}

		if (this.option.link != null && !this.option.link.equals("")) {
			GameMidlet.openLink(this.option.link);
			return;
		}

		GameMidlet.showError(this.option.messageCode, this.option.messageText);
	}
}
