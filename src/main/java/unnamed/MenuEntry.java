package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Grid cell for the tool at index of GameData.tools: its icon, and its name and price as the
 * tooltip while selected.
 */
final class MenuEntry extends MenuItem {
    private final int index;

    MenuEntry(String label, Action action, int index) {
        super(label, action);
        this.index = index;
    }

    public final void draw(Graphics g, int x, int y) {
        GameData.tools[this.index].draw(g, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2);
    }

    public final void onTap() {
        if (this.index == GridScreen.selectedIndex && GridScreen.needsRepaint) {
            ItemDef tool = GameData.tools[this.index];
            GridScreen.clearTooltips();
            GridScreen.addTooltip(tool.name);
            GridScreen.addTooltip(new StringBuffer().append(Strings.pricePrefix)
                    .append(GameCanvas.formatPrice(tool.price, tool.premiumPrice, false)).toString());
        }
    }
}
