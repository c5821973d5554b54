package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Panel of the build in progress: the item it rewards and the time left. Choosing it sends
 * command 2 to the farm, which collects the build once the time is over.
 */
final class CooldownMenuItem extends MenuItem {
    CooldownMenuItem(String label, CityScreen city) {
        super(label, 2, city);
    }

    public final void draw(Graphics g, int x, int y) {
        // Either lookup may come back empty, and then only the label and the time are drawn.
        ItemDrop drop = GameData.findDrop(CityScreen.rank);
        ItemDef def = drop == null ? null : CityScreen.findItemDef(drop.itemId);
        if (def != null)
            def.draw(g, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2);
        String text = this.label;
        // At zero or below, only the label is shown.
        int left = CityScreen.cooldown;
        // Seconds left as h:m:s, for example 3725 gives 1:2:5.
        if (left > 0)
            text = text + " " + left / 3600 + ":" + left / 60 % 60 + ":" + left % 60;
        // The text starts 4 pixels right of the cell and is centred on its middle row.
        GameCanvas.font.drawText(g, text, x + GridScreen.cellSize + 4, y + GridScreen.cellSize / 2, 0);
    }
}
