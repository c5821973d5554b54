package unnamed;

import javax.microedition.lcdui.Graphics;

/** Grid cell of a collected stock item that can be sold: its icon; when selected, name and quantity. */
final class SellGridItem extends MenuItem {
    private final int slot;
    private final ItemRecord stack;

    SellGridItem(String label, Action action, int slot, ItemRecord stack) {
        super(label, action);
        this.slot = slot;
        this.stack = stack;
    }

    public final void draw(Graphics g, int x, int y) {
        // The stack's first icon, centred in the cell.
        GameData.drawIcon(g, this.stack.icons[0], x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
    }

    public final void onTap() {
        // As with seed cells, only the selected cell replaces the tooltip lines, and only while a
        // repaint is pending.
        if (GridScreen.needsRepaint && this.slot == GridScreen.selectedIndex) {
            GridScreen.clearTooltips();
            GridScreen.addTooltip(this.stack.label);
            GridScreen.addTooltip(Strings.quantityLabel + this.stack.value);
        }
    }
}
