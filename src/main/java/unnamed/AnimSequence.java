package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A marker animation: one image id per frame, shown one frame per tick.
 */
public final class AnimSequence {
    /** Image ids (Database images), in playing order. */
    public short[] frames;

    /** Draws frame number frame at map position (x, y), bottom centre. */
    public final void draw(Graphics g, int x, int y, int frame) {
        Database.drawIcon(g, this.frames[frame], x * GameObject.speed, y * GameObject.speed, 33);
    }
}
