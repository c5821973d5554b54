/*
 * Menu item bound to an action and drawn as tile 1 of the city viewport sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SecondaryMenuItem extends MenuItem {
    SecondaryMenuItem(String label, Action action) {
        super(label, action);
    }

    public final void draw(Graphics g, int x, int y) {
        CityScreen.viewportSprite.drawTile(1, x, y, 0, 3, g);
    }
}
