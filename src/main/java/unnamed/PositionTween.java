/*
 * Eases a point toward targetX and targetY by moving half the remaining gap per step, and stores a
 * direction split into a column, row and side. All drawing is passed to GameCanvas.tweenRenderer
 * along with the tween itself. step moves the point and reports progress as a code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PositionTween {
    public byte state;
    public byte direction;
    public int currentX;
    public int currentY;
    public int speed;
    public boolean visible;
    public boolean enabled;
    public int[] frameMap;
    public int column;
    public int row;
    public int side;
    public int targetY;
    public int targetX;

    public PositionTween(byte direction, boolean altFrames) {
        this(direction);
        if (altFrames) {
            // The alternate map shifts frames by two, so index 0 shows frame 11 and index 2 shows
            // frame 0.
            this.frameMap = new int[]{11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        }
    }

    public PositionTween(byte direction) {
        this.direction = direction;
        this.state = 0;
        // direction is read as a 4-column grid; e.g. 6 gives column 2, row 1 and side 1, since
        // columns 0 and 1 are side 0.
        this.column = this.direction % 4;
        this.row = this.direction / 4;
        this.side = this.column < 2 ? 0 : 1;
        this.frameMap = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    }

    public final void draw(Graphics g) {
        GameCanvas.tweenRenderer.draw(g, this);
    }

    public final void drawShadow(Graphics g) {
        GameCanvas.tweenRenderer.drawShadow(g, this);
    }

    public final void drawLabel(Graphics g) {
        GameCanvas.tweenRenderer.drawLabel(g, this);
    }

    public final void draw(Graphics g, boolean selected) {
        GameCanvas.tweenRenderer.draw(g, this, selected);
    }

    /**
     * Returns -1 when already at the target, 0 when it snapped there this call, 2 when within
     * speed / 5 after moving, and 1 otherwise.
     */
    public final int step() {
        if (this.currentX == this.targetX && this.currentY == this.targetY) {
            return -1;
        }
        // It snaps when half the gap is at most 1 on both axes, i.e. gaps up to 3, because integer
        // halving of a gap of 1 would add 0.
        if (Math.abs((this.targetX - this.currentX) / 2) <= 1 && Math.abs((this.targetY - this.currentY) / 2) <= 1) {
            this.currentX = this.targetX;
            this.currentY = this.targetY;
            return 0;
        }
        if (this.currentX != this.targetX) {
            // E.g. from 0 toward 100: 50, 75, 87, 93, 96, 98, then a gap of 2 snaps to 100.
            this.currentX += (this.targetX - this.currentX) / 2;
        }
        if (this.currentY != this.targetY) {
            this.currentY += (this.targetY - this.currentY) / 2;
        }
        // The distance is measured after moving; e.g. speed 20 gives a threshold of 4.
        return MathUtil.distance(this.currentX, this.currentY, this.targetX, this.targetY) <= this.speed / 5 ? 2 : 1;
    }
}
