/*
 * Same drawing as ItemDrawer but built with type 17: draws the icon for its TickerItem's counter
 * centred at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemDrawerAlt extends MenuItem {
    private final TickerItem item;

    ItemDrawerAlt(String label, int target, TickerItem tickerItem) {
        super(label, 17, target);
        item = tickerItem;
    }

    public final void draw(Graphics graphics, int x, int y) {
        Database.drawIcon(graphics, item.counter, x, y, 3);
    }
}
