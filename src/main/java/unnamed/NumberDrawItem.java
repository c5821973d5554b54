/*
 * Menu item that draws tile number `number` of CityScreen.viewportSprite at the given point; the
 * label and action go to MenuItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class NumberDrawItem extends MenuItem {
   private final int number;

   public NumberDrawItem(String label, Action action, int number) {
      super(label, action);
      this.number = number;
   }

   public final void draw(Graphics graphics, int x, int y) {
      CityScreen.viewportSprite.drawTile(this.number, x, y, 0, 3, graphics);
   }
}
