/*
 * When performed, takes the collected item at the stored index and has the city screen confirm it
 * by its id and label.
 */
package unnamed;

final class ElementSelectTask implements Action {
    private int index;

    public ElementSelectTask(int index) {
        this.index = index;
    }

    public final void perform() {
        ItemRecord itemRecord = (ItemRecord) CityScreen.collectedItems.elementAt(this.index);
        CityScreen.getInstance().confirmAction(itemRecord.itemId, itemRecord.label);
    }
}
