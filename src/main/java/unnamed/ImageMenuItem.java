/*
 * A menu item that draws an archive image centered (anchor 3) on the given point instead of text;
 * the label and action go to MenuItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ImageMenuItem
  extends MenuItem
{
  private Image image;
  
  public ImageMenuItem(String imageName, String label, Action action)
  {
    super(label, action);
    image = ResourceArchive.loadImage(imageName);
  }
  
  public final void draw(Graphics graphics, int x, int y)
  {
    graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 0, x, y, 3);
  }
}
