/*
 * A map sprite that draws an archive image named by its id, or the database icon if none loads,
 * bottom-centered (anchor 33) at its scaled position. Two ids add overlays. Id 846 shows the
 * current action id above itself. Id 1029 shows a reward icon and the remaining city cooldown.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CountdownItemSprite
  extends MapSprite
{
  private Image image;
  
  public CountdownItemSprite(int id, int x, int y)
  {
    super(id, x, y, 0);
    // The archive is loaded around loadImage and released after it; a null image makes paint fall
    // back to the database icon.
    ResourceArchive.load(Strings.imageArchive);
    this.image = ResourceArchive.loadImage("" + id);
    if (this.image != null) {
      this.image.getWidth();
    }
    ResourceArchive.release();
  }
  
  public final void onUpdate() {}
  
  public final void paint(Graphics graphics)
  {
    if (image == null)
    {
      int spriteId = Database.getFrame(objectId).frameIndex;
      Database.drawIcon(graphics, objectId, posX * MainMenuScreen.uiScale, posY * MainMenuScreen.uiScale, 33);
    }
    else
    {
      graphics.drawImage(image, posX * MainMenuScreen.uiScale, posY * MainMenuScreen.uiScale, 33);
    }
    if (objectId == 846)
    {
      GameCanvas.titleFont.drawText(graphics, ActionIds.currentAction + "", posX * MainMenuScreen.uiScale, posY * MainMenuScreen.uiScale - 30 * MainMenuScreen.uiScale, 2);
      return;
    }
    if ((objectId == 1029) && (CityScreen.rank != 0))
    {
      ItemDef itemDef = CityScreen.findItemDef(GameData.findDrop(CityScreen.rank).itemId);
      // remaining cooldown as h:m:s, leading zero parts omitted
      String prefix = "";
      // Parts are not zero-padded: cooldown 3725 gives 1 hour, 2 minutes, 5 seconds, so "1:2:5";
      // cooldown 65 gives "1:5"; cooldown 5 gives "5".
      int hours = CityScreen.cooldown / 3600;
      if (hours > 0) {
        prefix = hours + ":";
      }
      int minutes = (CityScreen.cooldown - hours * 3600) / 60;
      if ((minutes > 0) || (hours > 0)) {
        prefix = prefix + minutes + ":";
      }
      int seconds = CityScreen.cooldown - hours * 3600 - minutes * 60;
      String text = prefix + seconds;
      // A zero cooldown shows the finished text instead of "0".
      if (CityScreen.cooldown == 0) {
        text = "hoan thanh";
      }
      // Stores the text's left edge and top in unscaled map units for the city screen; the half
      // text width is divided back by uiScale.
      CityScreen.pendingCountA = (posX - GameCanvas.smallFont.measureWidth(text) / 2 / MainMenuScreen.uiScale);
      CityScreen.pendingCountB = (posY - Database.getFrame(objectId).height / MainMenuScreen.uiScale - 10);
      // The icon is centered (anchor 3) on the text's left edge, and the text starts 10 scaled
      // pixels to its right.
      GameData.drawIcon(graphics, itemDef.spriteId, posX * MainMenuScreen.uiScale - GameCanvas.smallFont.measureWidth(text) / 2, posY * MainMenuScreen.uiScale - Database.getFrame(objectId).height - 10 * MainMenuScreen.uiScale, 3);
      GameCanvas.smallFont.drawText(graphics, text, posX * MainMenuScreen.uiScale - GameCanvas.smallFont.measureWidth(text) / 2 + 10 * MainMenuScreen.uiScale, posY * MainMenuScreen.uiScale - Database.getFrame(objectId).height - 10 * MainMenuScreen.uiScale - MainMenuScreen.borderSize / 2 + 2, 0);
    }
  }
}
