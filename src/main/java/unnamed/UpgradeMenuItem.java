package unnamed;

import javax.microedition.lcdui.Graphics;

/** Menu cell that asks to upgrade the chosen plot's land (kind 11). */
final class UpgradeMenuItem extends MenuItem {
    UpgradeMenuItem(String label) {
        super(label, 11);
    }

    public final void draw(Graphics g, int x, int y) {
        // Same tile as the town upgrade cell; only the kind, 11, tells them apart.
        CityScreen.viewportSprite.drawTile(2, x, y, 0, 3, g);
    }
}
