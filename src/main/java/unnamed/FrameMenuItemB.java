/*
 * Menu item that leaves drawing to its ItemDef, so it shows that item's sprite at the given point
 * instead of a graphic of its own.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class FrameMenuItemB extends MenuItem {
   private final ItemDef itemDef;

   FrameMenuItemB(String label, Action action, ItemDef itemDef) {
      super(label, action);
      this.itemDef = itemDef;
   }

   public final void draw(Graphics graphics, int x, int y) {
      this.itemDef.draw(graphics, x, y);
   }
}
