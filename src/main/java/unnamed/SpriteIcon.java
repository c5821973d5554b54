/*
 * Menu item, built with type 19, whose draw layers two AnimFrames: item 0 first, then the item
 * whose id is frames[frameIndex]. Each is shifted by its own first offsets scaled by uiScale, on a
 * base y offset of 21 plus 20 per scale step above 1, so 41 at uiScale 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SpriteIcon extends MenuItem {
    private final byte[] frames;
    private final int frameIndex;

    SpriteIcon(String label, int target, byte[] frameData, int index) {
        super(label, 19, target);
        frames = frameData;
        frameIndex = index;
    }

    public final void draw(Graphics graphics, int x, int y) {
        AnimFrame first;
        (first = (AnimFrame)Database.getItem((short)0)).draw(
        graphics, x + 2 + first.offsetX[0] * MainMenuScreen.uiScale,
        y + 21 + 20 * (MainMenuScreen.uiScale - 1) + first.offsetY[0] * MainMenuScreen.uiScale, 0);
        AnimFrame second;
        (second = (AnimFrame)Database.getItem(frames[frameIndex]))
        .draw(graphics, x + 2 + second.offsetX[0] * MainMenuScreen.uiScale, y + 21 + 20 * (MainMenuScreen.uiScale - 1) +
        second.offsetY[0] * MainMenuScreen.uiScale, 0);
    }
}
