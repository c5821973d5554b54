package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Grid cell of the farm menus: the short name is drawn in the cell, the long one is the item's
 * label, shown as the caption while it is selected.
 */
final class TwoLabelMenuItem extends MenuItem {
    private final String shortLabel;

    TwoLabelMenuItem(String shortLabel, String longLabel, Action action) {
        // The long name is the MenuItem label.
        super(longLabel, action);
        this.shortLabel = shortLabel;
    }

    public final void draw(Graphics g, int x, int y) {
        // Drawn half a line above y. Example: a line height of 12 moves it up 6 pixels.
        GameCanvas.font.drawText(g, this.shortLabel, x, y - MainMenuScreen.lineHeight / 2, 2);
    }
}
