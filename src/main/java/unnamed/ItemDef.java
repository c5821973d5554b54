/*
 * Holds one item's shop and display fields; draw looks up the item's sprite by spriteId and paints
 * it at the given point.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemDef {
   public short itemId;
   public short spriteId;
   public byte category;
   public byte kind;
   public boolean sellable;
   public String name;
   public short price;
   public short premiumPrice;
   public String tooltip;

   public final void draw(Graphics graphics, int x, int y) {
      FrameImage sprite;
      // Sprites whose frameIndex is -1 are skipped and nothing is painted.
      if((sprite = GameData.getSprite(this.spriteId)).frameIndex != -1) {
         // The whole image region is copied untransformed, and anchor 3 centres it on (x, y).
         graphics.drawRegion(sprite.image, 0, 0, sprite.width, sprite.height, 0, x, y, 3);
      }

   }
}
