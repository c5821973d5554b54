/*
 * Shows a scrollable list of rows inside a centred panel, each row an icon taken from values and a
 * line of text from labels. The constructor sizes the panel to the widest label and computes
 * maxScroll, the furthest scroll that still fills the panel. update turns drags, flings and held
 * up/down keys into scrollTarget, then eases scrollPos toward it. paint clips to the panel and
 * draws the rows shifted up by scrollPos. During drags and flings scrollPos may leave 0..maxScroll
 * by up to half the panel height, and it is pulled back once the fling ends.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * History Scroll Screen
 */
public final class HistoryPanel extends BaseScreen {

    /**
     * Row values and texts, panel size and scroll state
     */
    private short[] values;
    private String[] labels;
    private int panelWidth;
    private int panelHeight;
    private int rowHeight;
    /**
     * Position that scrollPos eases toward when the two differ.
     */
    private int scrollTarget;
    private int scrollPos;
    /**
     * Accumulator in sixteenths of a pixel; only its low four bits are carried between frames.
     */
    private int scrollVelocity;
    private int scrollDelta;
    private int maxScroll;
    private int scrollStart = 0;
    private boolean dragging = false;
    /**
     * Fling speed scaled by 10; zero means no fling is running.
     */
    private int inertia;
    private int frameCount;
    /**
     * Frame count and pointer Y, sampled every third canvas frame while dragging, measure how fast
     * the last part of a drag moved.
     */
    private int dragStartFrame;
    private int dragStartY;

    /**
     * Scroll screen
     *
     * @param values values drawn at the start of each row
     * @param labels text of each row
     */
    public HistoryPanel(short[] values, String[] labels) {
        this.values = values;
        this.labels = labels;
        this.secondItem = new MenuItem(Strings.labelExit, null);
        this.panelHeight = 150 * MainMenuScreen.uiScale;
        this.panelWidth = 200 * MainMenuScreen.uiScale;
        this.panelWidth = 0;
        // Panel width becomes the widest label plus 40*uiScale; with no labels it stays 0.
        for (int i = 0; i < labels.length; i++) {
            int labelWidth = GameCanvas.font.measureWidth(labels[i]) + 40 * MainMenuScreen.uiScale;
            if (labelWidth > this.panelWidth) {
                this.panelWidth = labelWidth;
            }
        }
        this.rowHeight = MainMenuScreen.iconSize + 5 * MainMenuScreen.uiScale;
        // For example, 20 rows of 25 px in a 150 px panel at uiScale 1 give 500 - 140 = 360. Rows
        // that fit the panel give 0.
        this.maxScroll = values.length * this.rowHeight - (this.panelHeight - 10 * MainMenuScreen.uiScale);
        if (this.maxScroll < 0) {
            this.maxScroll = 0;
        }
    }

    /**
     * Handles dragging, flinging and key scrolling
     */
    public void update() {
        int i = 1;
        this.frameCount++;
        int dragDelta;
        // A press inside the panel starts a drag measured from the current position and cancels
        // any fling.
        if (GameCanvas.pointerPressed && GameCanvas.hitTest((GameCanvas.screenWidth - this.panelWidth) / 2, (GameCanvas.screenHeight - this.panelHeight) / 2, this.panelWidth, this.panelHeight) && !this.dragging) {
            this.scrollStart = this.scrollPos;
            this.dragging = true;
            this.inertia = 0;
        }
        if (this.dragging) {
            dragDelta = GameCanvas.dragDeltaY();
            if (GameCanvas.pointerDragged) {
                if (GameCanvas.frameCount % 3 == 0) {
                    this.dragStartY = GameCanvas.pointerY;
                    this.dragStartFrame = this.frameCount;
                }
                this.scrollTarget = this.scrollStart + dragDelta;
                this.inertia = 0;
                // Past either end the drag moves at half speed, giving a rubber-band feel.
                if (this.scrollTarget < 0 || this.scrollTarget > this.maxScroll) {
                    this.scrollTarget = this.scrollStart + dragDelta / 2;
                }
                this.scrollPos = this.scrollTarget;
            }
            if (GameCanvas.pointerReleased) {
                int dragDuration;
                this.dragging = false;
                dragDuration = this.frameCount - this.dragStartFrame;
                int speed = MathUtil.abs(this.dragStartY - GameCanvas.pointerY);
                // A fling needs more than 40 px of movement in under 10 frames since the last
                // sample, with the target inside the range. For example, 60 px over 3 frames gives
                // 60 / 3 * 10 = 200.
                if (speed > 40 && dragDuration < 10 && this.scrollTarget > 0 && this.scrollTarget < this.maxScroll) {
                    this.inertia = this.dragStartY - GameCanvas.pointerY;
                    this.inertia /= dragDuration;
                    this.inertia *= 10;
                }
                this.dragStartFrame = -1;
                if (Math.abs(dragDelta) < 10) {
                    this.scrollTarget = this.scrollStart + dragDelta;
                }
            }
        }
        // Held keys move the target one icon height per frame, and only key scrolling clamps the
        // target to 0..maxScroll.
        if (GameCanvas.keyHeld[2]) {
            this.scrollTarget -= MainMenuScreen.iconSize;
        } else if (GameCanvas.keyHeld[8]) {
            this.scrollTarget += MainMenuScreen.iconSize;
        } else {
            i = 0;
        }
        if (i != 0) {
            if (this.scrollTarget < 0) {
                this.scrollTarget = 0;
            }
            if (this.scrollTarget > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
        }
        // While overscrolled, inertia loses a quarter each frame and pushes by inertia/20; in
        // range, scrollPos moves by inertia/10. Overscroll is capped at half the panel height,
        // where the fling stops and the target snaps to the nearest end.
        if (this.inertia != 0) {
            if (this.scrollPos < 0 || this.scrollPos > this.maxScroll) {
                this.inertia -= this.inertia / 4;
                this.scrollPos += this.inertia / 20;
                if (this.inertia / 10 <= 1) {
                    this.inertia = 0;
                }
            }
            if (this.scrollPos < 0) {
                if (this.scrollPos < -this.panelHeight / 2) {
                    this.scrollPos = -this.panelHeight / 2;
                    this.scrollTarget = 0;
                    this.inertia = 0;
                }
            } else if (this.scrollPos > this.maxScroll) {
                if (this.scrollPos > this.maxScroll + this.panelHeight / 2) {
                    this.scrollPos = this.maxScroll + this.panelHeight / 2;
                    this.scrollTarget = this.maxScroll;
                    this.inertia = 0;
                }
            } else {
                this.scrollPos += this.inertia / 10;
            }
            // The target tracks the position during a fling so the easing below doesn't fight it.
            // Inertia then loses a tenth per frame and becomes 0 once it is below 10 in size.
            this.scrollTarget = this.scrollPos;
            this.inertia -= this.inertia / 10;
            if (this.inertia / 10 == 0) {
                this.inertia = 0;
            }
        } else {
            // Without a fling, an overscrolled position gets its target set to the nearest end, so
            // the easing pulls it back.
            if (this.scrollPos < 0) {
                this.scrollTarget = 0;
            } else if (this.scrollPos > this.maxScroll) {
                this.scrollTarget = this.maxScroll;
            }
        }
        if (this.scrollPos != this.scrollTarget) {
            // The gap times 4 is added to velocity, the position moves velocity/16, and the
            // remainder carries over. For example, a gap of 10 gives velocity 40, a step of 2 and
            // a carry of 8, so each frame closes about a quarter of the gap.
            this.scrollDelta = this.scrollTarget - this.scrollPos << 2;
            this.scrollVelocity += this.scrollDelta;
            this.scrollPos += this.scrollVelocity >> 4;
            this.scrollVelocity &= 0xf;
        }
        super.update();
    }

    /**
     * Draw this screen
     *
     * @param g Graphics library
     */
    public void paint(Graphics g) {
        // The list frame extends cursorColor + 3*uiScale above the panel for its header and uses
        // ItemList's shared sizes and values.
        GameCanvas.painter.drawItemList(g, (GameCanvas.screenWidth - this.panelWidth) / 2, (GameCanvas.viewHeight - this.panelHeight) / 2 - (ItemList.cursorColor + 3 * MainMenuScreen.uiScale), this.panelHeight + (ItemList.cursorColor + 3 * MainMenuScreen.uiScale), this.panelWidth, 0, 0, ItemList.getInstance().itemHeight, ItemList.getInstance().labelWidth, ItemList.cursorColor, 1, 1, ItemList.getInstance().itemValues, ItemList.getInstance().itemIds, "L\u1ecbch s\u1eed");
        GameCanvas.paintOverlay(g);
        g.translate((GameCanvas.screenWidth - this.panelWidth) / 2, (GameCanvas.viewHeight - this.panelHeight) / 2);
        // The clip leaves a 5*uiScale margin top and bottom. Row i's icon sits at 15*uiScale +
        // i*rowHeight, and its text starts at 35*uiScale, raised by half an icon.
        g.setClip(0, 5 * MainMenuScreen.uiScale, this.panelWidth, this.panelHeight - 10 * MainMenuScreen.uiScale);
        g.translate(0, -scrollPos);
        for (int i = 0; i < this.values.length; i++) {
            Database.drawIcon(g, this.values[i], 15 * MainMenuScreen.uiScale, 15 * MainMenuScreen.uiScale + i * this.rowHeight, 3);
            GameCanvas.font.drawText(g, this.labels[i], 35 * MainMenuScreen.uiScale, 15 * MainMenuScreen.uiScale + i * this.rowHeight - MainMenuScreen.iconSize / 2, 0);
        }
        super.paint(g);
    }
}
