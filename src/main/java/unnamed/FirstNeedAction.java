package unnamed;

/** Cares for a unit's first need with store item 121; without it, leaves target mode. */
final class FirstNeedAction implements Action {
    private CityScreen owner;
    private final Creature unit;

    FirstNeedAction(CityScreen owner, Creature unit) {
        this.owner = owner;
        this.unit = unit;
    }

    public final void perform() {
        // Null when item 121 is not in the store; the message then takes the place of the task.
        ItemRecord record = ItemRecord.findById(CityScreen.storeItems, 121);
        if (record != null) {
            // The store record supplies the item id; the definition comes from the same id 121.
            CityScreen.queueHarvestTask(this.owner, CityScreen.findItemDef(121), record.itemId, this.unit);
        } else {
            GameCanvas.showMessage(Strings.noItemText);
            this.owner.onPointerReleased(8, -1);
        }
    }
}
