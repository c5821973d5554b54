package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item that draws an icon frame from GameState.tileSheet.
 */
final class IconLabelItem extends MenuItem {
   private final int iconId;

   IconLabelItem(String label, int id, int iconId) {
      super(label, 17, id);
      this.iconId = iconId;
   }

   public final void draw(Graphics graphics, int x, int y) {
      // Shifted by one pixel and centred with anchor 3.
      GameState.tileSheet.drawTile(this.iconId, x + 1, y + 1, 0, 3, graphics);
   }
}
