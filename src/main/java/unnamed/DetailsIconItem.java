/*
 * Supplies a menu entry of kind 14 whose label is stored but not drawn, because draw shows an icon
 * in place of the MenuItem text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// ========================================================================
// DetailsIconItem - Menu item drawn as icon 61
// ========================================================================
final class DetailsIconItem extends MenuItem {

    DetailsIconItem(String label) {
        super(label, 14);
    }

    public final void draw(Graphics g, int x, int y) {
        GameData.drawIcon(g, 61, x, y, 3);
    }
}
