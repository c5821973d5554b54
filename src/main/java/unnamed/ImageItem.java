/*
 * Menu item built with its label and the value 2 that draws the coin image from CityScreen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ImageItem extends MenuItem {
   ImageItem(String label) {
      super(label, 2);
   }

   public final void draw(Graphics graphics, int x, int y) {
      // Anchor 3 is horizontal plus vertical centre, so the image is centred on (x, y).
      graphics.drawImage(CityScreen.coinImage, x, y, 3);
   }
}
