package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Seed shop cell: the crop's picture; when selected, its name and price. Choosing it (kind 7)
 * asks GridScreen to price that crop.
 */
final class ExpansionGridItem extends MenuItem {
    private final int cost;
    private final int index;

    ExpansionGridItem(String label, int cost, int index) {
        // The index goes both to the menu item as its argument and into this item for drawing and
        // tooltips.
        super(label, 7, index);
        this.cost = cost;
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        // Drawn at the cell centre with anchor 3, e.g. a cellSize of 40 puts the crop 20 pixels
        // right of and below the cell corner.
        GameData.getCropDef(this.index).draw(g, 7, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
    }

    public final void onTap() {
        if (GridScreen.needsRepaint && this.index == GridScreen.selectedIndex) {
            // Cleared first, so repeated taps replace the two tooltip lines instead of adding to
            // them.
            GridScreen.clearTooltips();
            GridScreen.addTooltip(GameData.getCropDef(this.index).name);
            GridScreen.addTooltip(Strings.priceLabel + GameCanvas.formatNumber(this.cost) + Strings.currency);
        }
    }
}
