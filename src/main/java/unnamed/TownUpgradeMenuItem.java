package unnamed;

import javax.microedition.lcdui.Graphics;

/** Town menu cell that upgrades the town, or finishes the upgrade in progress (kind 13). */
final class TownUpgradeMenuItem extends MenuItem {
    TownUpgradeMenuItem(String label) {
        // 13 is the kind the town menu acts on. The cell is drawn as a tile, not as its label.
        super(label, 13);
    }

    public final void draw(Graphics g, int x, int y) {
        CityScreen.viewportSprite.drawTile(2, x, y, 0, 3, g);
    }
}
