/*
 * Uses store item 122 on the given unit, or reports that it is missing.
 */
package unnamed;

/** Heals a weak unit with store item 122; without it, leaves target mode. */
final class LowHealthAction implements Action {
    private CityScreen owner;
    private final Creature unit;

    LowHealthAction(CityScreen owner, Creature unit) {
        this.owner = owner;
        this.unit = unit;
    }

    public final void perform() {
        // A null result means item 122 is not among CityScreen.storeItems.
        ItemRecord record = ItemRecord.findById(CityScreen.storeItems, 122);
        if (record != null) {
            CityScreen.queueHarvestTask(this.owner, CityScreen.findItemDef(122), record.itemId, this.unit);
        } else {
            GameCanvas.showMessage(Strings.noItemText);
            // With no item, the owner is sent a release of 8 and -1, which takes it out of target
            // mode.
            this.owner.onPointerReleased(8, -1);
        }
    }
}
