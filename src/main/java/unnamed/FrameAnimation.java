/*
 * Animates a sprite by drawing one column of database frame 874, picked from one of three fixed
 * sequences and advanced every second global frame. advance must run before paint to update the
 * column; a frozen animation shows fixedFrame instead.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class FrameAnimation
{
  private int x;
  private int frame;
  private int column;
  private int y;
  private int animIndex;
  int fixedFrame;
  private static int[][] frameTable;
  boolean frozen;
  private static byte srcY;
  private static byte frameSize;
  
  public FrameAnimation(int x, int y, int animIndex, int fixedFrame, boolean flag)
  {
    this.x = x;
    this.y = y;
    this.animIndex = animIndex;
    this.fixedFrame = fixedFrame;
    frozen = false;
    // These sizes are static, so each new instance resets them for all instances from the current
    // uiScale: 50 and 54 at scale 1, 108 and 108 at scale 2.
    frameSize = 50;
    srcY = 54;
    if (MainMenuScreen.uiScale == 2) {
      frameSize = 108;
      srcY = 108;
    }
  }
  
  public final void paint(Graphics graphics)
  {
    if (Database.getFrame(874).frameIndex != -1) {
      // Columns are stacked vertically. The source region starts column*frameSize down, is srcY
      // wide and frameSize tall, and is drawn top-centered (anchor 17).
      graphics.drawRegion(Database.getFrame(874).image, 0, column * frameSize, srcY, frameSize, 0, x, y, 17);
    }
  }
  
  public final void advance()
  {
    if (!frozen)
    {
      if (GameCanvas.frameCount % 2 == 0)
      {
        frame = (frame + 1);
        // Wraps to the start: with 8 entries, frame goes from 7 back to 0.
        if (frame > frameTable[animIndex].length - 1) {
          frame = 0;
        }
      }
      column = frameTable[animIndex][frame];
      return;
    }
    column = fixedFrame;
  }
  
  static
  {
    int[][] table = new int[3][];
    // Slot 1 is left at its default 0, so sequence 0 reads 6,0,7,1,6,2,7,3.
    int[] first = new int[8];
    first[0] = 6;
    first[2] = 7;
    first[3] = 1;
    first[4] = 6;
    first[5] = 2;
    first[6] = 7;
    first[7] = 3;
    table[0] = first;
    table[1] = new int[] { 6, 5, 7, 4, 6, 3, 7, 2 };
    table[2] = new int[] { 7, 4, 6, 1, 7, 3, 6, 5 };
    frameTable = table;
  }
}
