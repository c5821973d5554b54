package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Draws the icon for item.counter through Database.drawIcon instead of a palette cell.
 */
final class ItemIconMenuItem extends MenuItem
{
    private final TickerItem item;
    
    ItemIconMenuItem(final String s, final int n, final TickerItem item) {
        super(s, 18, n);
        this.item = item;
    }
    
    @Override
    public final void draw(final Graphics graphics, final int n, final int n2) {
        Database.drawIcon(graphics, this.item.counter, n, n2, 3);
    }
}
