/*
 * Menu item with command 1, drawn as tile 0 of the city viewport sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class PrimaryMenuItem extends MenuItem {
    PrimaryMenuItem(String label) {
        super(label, 1);
    }

    public final void draw(Graphics g, int x, int y) {
        CityScreen.viewportSprite.drawTile(0, x, y, 0, 3, g);
    }
}
