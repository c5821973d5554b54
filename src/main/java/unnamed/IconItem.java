/*
 * Menu item of kind 7 that draws the crop definition for its record's itemId, anchor 3, in place
 * of text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class IconItem extends MenuItem {
   private final ItemRecord spriteId;

   IconItem(String label, int kind, ItemRecord record) {
      super(label, 7, kind);
      this.spriteId = record;
   }

   public final void draw(Graphics g, int x, int y) {
      GameData.getCropDef(this.spriteId.itemId).draw(g, 7, x, y, 3);
   }
}
