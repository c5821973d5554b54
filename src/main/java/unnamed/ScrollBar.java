/*
 * Shared vertical scroll indicator: setRange sizes the bar from the total and visible lengths,
 * updatePosition maps a scroll offset into the track, and paint draws the bar only while content
 * overflows and a scroll is moving or being dragged.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollBar {
    private static ScrollBar instance;
    private int span;
    private int base;
    private int barHeight;
    private int barY;
    private int startX;
    private int endX;
    private boolean hidden = false;

    public static ScrollBar getInstance() {
        if (instance == null) {
            instance = new ScrollBar();
            return instance;
        }
        return instance;
    }

    public final void setRange(int total, int visible) {
        if (total < visible) {
            this.hidden = true;
            return;
        }
        this.hidden = false;
        this.base = total;
        this.span = visible;
        // Bar height is visible squared over total; for example, visible 100 and total 400 give
        // 25, and any result below 1 is raised to 1.
        this.barHeight = (visible * visible) / total;
        if (this.barHeight <= 0) {
            this.barHeight = 1;
        }
    }

    public final void updatePosition(int start, int end) {
        this.startX = start;
        this.endX = end;
        if (!this.hidden && (MathUtil.abs(end - start) > 5 || GameCanvas.viewportCursor.velocityX != 0 || GameCanvas.viewportCursor.dragging)) {
            // barY is stored times 100; for example, start 100, base 400 and span 100 give 25 *
            // 100 = 2500, which paint draws at y 25.
            this.barY = ((start * 100) / ((this.base * 100) / 100)) * ((this.span * 100) / 100);
        }
    }

    public final void paint(Graphics graphics, int x) {
        if (!this.hidden && (MathUtil.abs(this.endX - this.startX) > 5 || GameCanvas.viewportCursor.velocityX != 0 || GameCanvas.viewportCursor.dragging)) {
            graphics.setColor(ThemeMenu.getColor2());
            graphics.setClip(x - 1, -1, 6, this.span + 2);
            graphics.fillRect(x, 0 + (this.barY / 100), 4, this.barHeight);
        }
    }
}
