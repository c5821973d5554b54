/*
 * Asks for confirmation before running an item command, using the choice text at index and a
 * CommandAction that carries the same index, kind and cell.
 */
package unnamed;

import main.GameMidlet;

final class CheckedOrderAction implements Action {
    private final CellRef info;
    private final int stateId;
    private final int index;
    private final int kind;

    CheckedOrderAction(CellRef info, int stateId, int index, int kind) {
        this.info = info;
        this.stateId = stateId;
        this.index = index;
        this.kind = kind;
    }

    public final void perform() {
        ItemPart sprite = Database.getItem(this.info.id);
        // The command is offered only for the local player's own state; a locked item priority
        // blocks choice 0 but still allows every other choice.
        if (this.stateId == GameMidlet.player.id
            && (!Database.isLocked(sprite.priority) || this.index != 0)) {
            GameCanvas.showConfirm(Strings.choices[this.index], new CommandAction(this.index, this.kind, this.info));
        }
    }
}
