/*
 * Cancels the command with the stored id, then activates the grid screen's first item.
 */
package unnamed;

final class CancelAction implements Action {
	private final short id;

	CancelAction(final short id) {
		this.id = id;
	}

	public final void perform() {
		Commands.getInstance().cancelCommand(this.id, -1);
		GridScreen.getInstance().firstItem.activate();
	}
}
