/*
 * Menu item, built with type 16, that draws the icon for its TickerItem's counter centred (anchor
 * 3) at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemDrawer extends MenuItem {
    private final TickerItem item;

    ItemDrawer(String label, int target, TickerItem tickerItem) {
        super(label, 16, target);
        item = tickerItem;
    }

    public final void draw(Graphics graphics, int x, int y) {
        Database.drawIcon(graphics, item.counter, x, y, 3);
    }
}
