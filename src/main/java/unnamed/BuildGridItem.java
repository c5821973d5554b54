package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Grid cell of a build level: the item it rewards; when selected, the item name and, for each
 * needed item, how many are held of how many needed.
 */
final class BuildGridItem extends MenuItem {
    private final ItemDrop drop;
    private final int slot;

    BuildGridItem(String label, Action action, ItemDrop drop, int slot) {
        super(label, action);
        this.drop = drop;
        this.slot = slot;
    }

    public final void draw(Graphics g, int x, int y) {
        ItemDef def = CityScreen.findItemDef(this.drop.itemId);
        if (def != null)
            def.draw(g, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2);
    }

    public final void onTap() {
        if (!GridScreen.needsRepaint || this.slot != GridScreen.selectedIndex)
            return;
        GridScreen.clearTooltips();
        ItemDef def = CityScreen.findItemDef(this.drop.itemId);
        if (def != null)
            GridScreen.addTooltip(def.name);
        // Ids below 100 are stock items, the others rewards, as AutoFarmer checks them.
        for (int i = 0; i < this.drop.itemIds.length; ++i) {
            ItemRecord held = this.drop.itemIds[i] < 100 ? CityScreen.findStockItem(this.drop.itemIds[i])
                    : CityScreen.findReward(this.drop.itemIds[i]);
            GridScreen.addTooltip((held == null ? "" : held.label + ": ") + (held == null ? 0 : held.value)
                    + "/" + this.drop.counts[i]);
        }
    }
}
