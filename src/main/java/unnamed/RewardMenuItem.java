package unnamed;

import javax.microedition.lcdui.Graphics;

/** Town menu cell that collects the town's reward (kind 12); draws the reward sprite. */
final class RewardMenuItem extends MenuItem {
    RewardMenuItem(String label) {
        super(label, 12);
    }

    public final void draw(Graphics g, int x, int y) {
        // Anchor 3 (HCENTER | VCENTER) centres the sprite on x, y themselves, not on a cell's
        // middle.
        GameData.drawIcon(g, CityScreen.playerState.spriteId, x, y, 3);
    }
}
