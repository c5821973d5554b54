package unnamed;

import java.util.Vector;

/**
 * "Gieo hạt" (sow): lists the seeds the player holds; picking one replants every cleared or
 * finished plot with it (ReconnectTask).
 */
final class ExitTask implements Action {
    public final void perform() {
        Vector seeds = CityScreen.getCityItems();
        Vector items = new Vector();
        for (int i = 0; i < seeds.size(); ++i) {
            ItemRecord seed = (ItemRecord) seeds.elementAt(i);
            // Only items with a crop definition count as seeds; every other city item is left out
            // of the list.
            if (GameData.getCropDef(seed.itemId) != null) {
                items.addElement(new MenuItem(seed.label + "(" + seed.count + ")", new ReconnectTask(seed)));
            }
        }
        // With no seeds no list opens, only the message.
        if (items.size() == 0) {
            GameCanvas.showMessage(Strings.noSeedsMessage);
            return;
        }
        ScrollList.getInstance().setListItems(items, 0);
    }
}
