package unnamed;

import javax.microedition.lcdui.Graphics;

/** Grid cell of a seed in the farm store: the crop picture; when selected, name and quantity. */
final class SeedGridItem extends MenuItem {
    private final ItemRecord stack;
    /** Index among the seeds, which come first in the tab. */
    private final int slot;

    SeedGridItem(String label, int index, ItemRecord stack, int slot) {
        // Kind 12, with the cell's index.
        super(label, 12, index);
        this.stack = stack;
        this.slot = slot;
    }

    public final void draw(Graphics g, int x, int y) {
        // Frame 7 of the crop, with anchor 3 centring it in the cell.
        GameData.getCropDef(this.stack.itemId).draw(g, 7, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
    }

    public final void onTap() {
        // The tooltip is rebuilt only for the selected seed and only while a repaint is pending.
        // slot must match GridScreen's index for this cell.
        if (GridScreen.needsRepaint && this.slot == GridScreen.selectedIndex) {
            GridScreen.clearTooltips();
            GridScreen.addTooltip(GameData.getCropDef(this.stack.itemId).name);
            GridScreen.addTooltip(Strings.quantityLabel + this.stack.value);
        }
    }
}
