/*
 * Menu item that stacks an icon and two text lines upward from the middle of a fixed 90-pixel row.
 * The icon is chosen by the shop item's maxDamage.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TwoLineItem extends MenuItem {
   private final ShopItem item;
   private final int rowHeight;
   private final String lowerText;
   private final String upperText;

   TwoLineItem(String label, Action action, ShopItem item, String lowerText, String upperText) {
      super(label, action);
      this.item = item;
      this.rowHeight = 90;
      this.lowerText = lowerText;
      this.upperText = upperText;
   }

   public final void draw(Graphics graphics, int x, int y) {
      // The positions step upward from y + 45. With buttonSize 20 and lineHeight 12 at y = 0, the
      // lower text sits at 25, the upper text at 13 and the icon at 8. Anchor 33 is HCENTER plus
      // BOTTOM.
      Database.drawIcon(graphics, this.item.maxDamage, x, y + this.rowHeight / 2 - MainMenuScreen.buttonSize - MainMenuScreen.lineHeight - 5, 33);
      GameCanvas.font.drawText(graphics, this.lowerText, x, y + this.rowHeight / 2 - MainMenuScreen.buttonSize, 2);
      GameCanvas.smallFont.drawText(graphics, this.upperText, x, y + this.rowHeight / 2 - MainMenuScreen.buttonSize - MainMenuScreen.lineHeight, 2);
   }
}
