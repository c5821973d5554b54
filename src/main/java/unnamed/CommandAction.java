/*
 * Sends a command for the target cell and then closes all screens. Kind 2 sends first argument 1
 * with the value, and kind 3 sends 0 with the value. Any other kind sends the target id with the
 * kind narrowed to a byte.
 */
package unnamed;

final class CommandAction implements Action {
	private final int kind;
	private final int value;
	private final CellRef target;

	CommandAction(final int kind, final int value, final CellRef target) {
		this.kind = kind;
		this.value = value;
		this.target = target;
	}

	public final void perform() {
		if (this.kind == 2) {
			Commands.getInstance().sendCommand(1, this.value, this.target.id);
		} else if (this.kind == 3) {
			Commands.getInstance().sendCommand(0, this.value, this.target.id);
		} else {
			Commands.getInstance().sendCommand(this.target.id, (byte) this.kind);
		}
		GameCanvas.closeAll();
	}
}
