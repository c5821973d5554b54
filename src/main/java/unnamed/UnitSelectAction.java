/*
 * Selects the record's itemId in ChatManager, then closes the open dialog.
 */
package unnamed;

final class UnitSelectAction implements Action {
    private final ItemRecord unit;

    UnitSelectAction(ItemRecord unit) {
        this.unit = unit;
    }

    public final void perform() {
        ChatManager.getInstance().select(this.unit.itemId);
        GameCanvas.closeDialog();
    }
}
