/*
 * Tracks the selected cell of a scrolling grid and the scroll offsets that keep it in view, driven
 * by direction keys and by touch drags. configure must run first to set the grid geometry and
 * reset the shared static offsets. update is then called once per tick; it reports index changes
 * to the current screen through setTickCount and drag or tap state through setDirty. The row of an
 * index (index / cols) maps to the X offset, and its column (index % cols) maps to the Y offset.
 */
package unnamed;

public final class ViewportCursor {
    public int posX;
    public int posY;
    public int maxScrollX;
    private int viewWidth;
    private int frameWidth;
    public int frameHeight;
    private int cols;
    private int rows;
    private int cellHeight;
    private int cellWidth;
    private int originX;
    public int originY;
    private int itemCount;
    public int extentX;
    public int extentY;
    public int maxScrollY;
    /**
     * These offsets are static, so all instances share one scroll position, and configure zeroes
     * them.
     */
    public static int savedX;
    public static int currentX;
    public static int savedY;
    public static int currentY;
    private int index;
    public boolean active;
    private long touchStartTick;
    private long tick;
    private boolean moved;
    private int anchorX;
    private int anchorY;
    public int velocityX;
    public int velocityY;
    private int lastTouchX;
    private int lastTouchY;
    private int cooldown;
    public boolean dragging;
    private long lastTouchTickX;
    private long lastTouchTickY;
    private int touchY;
    private int touchX;

    public ViewportCursor() {
        this.active = false;
        this.tick = 0;
        this.anchorX = 0;
        this.anchorY = 0;
        this.dragging = false;
        this.lastTouchTickX = 0;
        this.lastTouchTickY = 0;
    }

    public final void configure(int originX, int originY, int cellHeight, int cellWidth, int viewWidth, int scrollExtent, int frameHeight, int frameWidth, int itemCount) {
        this.originX = originX;
        this.originY = originY;
        // rows and cols come from different extents; for example, viewWidth 200 over cellHeight 50
        // gives 4 columns, and both maxScroll values are floored at 0 when the content fits the
        // frame.
        this.rows = scrollExtent / cellWidth;
        this.cols = viewWidth / cellHeight;
        this.itemCount = itemCount;
        this.cellHeight = cellHeight;
        this.cellWidth = cellWidth;
        this.viewWidth = viewWidth;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.index = 0;
        currentX = 0;
        savedX = 0;
        this.maxScrollX = scrollExtent - this.frameWidth;
        if (this.maxScrollX < 0) {
            this.maxScrollX = 0;
        }
        currentY = 0;
        savedY = 0;
        this.maxScrollY = viewWidth - this.frameHeight;
        if (this.maxScrollY < 0) {
            this.maxScrollY = 0;
        }
        this.active = true;
        this.tick = 0;
    }

    /**
     * Setting the index recenters the view unless the pointer is held.
     */
    public final void setIndex(int index) {
        this.index = index;
        updateScroll();
    }

    public final void update() {
        this.tick++;
        this.moved = false;
        // Only one direction is applied per tick, checked in the order 8, 2, 6, 4. Moving past
        // either end wraps to the other end rather than keeping the column; for example, index 10
        // plus 4 columns with 12 items becomes 0.
        if (GameCanvas.keyHeld[8]) {
            this.index += this.cols;
            if (this.index >= this.itemCount) {
                this.index = 0;
            }
        } else if (GameCanvas.keyHeld[2]) {
            this.index -= this.cols;
            if (this.index < 0) {
                this.index = this.itemCount - 1;
            }
        } else if (GameCanvas.keyHeld[6]) {
            this.index++;
            if (this.index >= this.itemCount) {
                this.index = 0;
            }
        } else if (GameCanvas.keyHeld[4]) {
            this.index--;
            if (this.index < 0) {
                this.index = this.itemCount - 1;
            }
        }
        // The flags are cleared after use, so each time a key is set it moves the index one step.
        if (!(!GameCanvas.keyHeld[4] && !GameCanvas.keyHeld[6] && !GameCanvas.keyHeld[8] && !GameCanvas.keyHeld[2])) {
            this.moved = true;
            GameCanvas.currentScreen.setTickCount(this.index, false);
            GameCanvas.keyHeld[4] = false;
            GameCanvas.keyHeld[6] = false;
            GameCanvas.keyHeld[8] = false;
            GameCanvas.keyHeld[2] = false;
        }
        if (this.moved) {
            updateScroll();
        }
        // Touch handling is skipped while a list or popup is open.
        if (GameCanvas.currentList == null && GameCanvas.popup == null) {
            // After a short tap, the cooldown delays the confirm by five ticks and ignores the
            // pointer meanwhile; it then confirms unless the grid screen is current.
            if (this.cooldown > 0) {
                this.cooldown--;
                if (this.cooldown == 0 && GameCanvas.currentScreen != GridScreen.instance) {
                    GameCanvas.currentScreen.setTickCount(this.index, true);
                }
                return;
            }
            // A press inside the hit area starts a drag from the last saved offsets and stops any
            // fling.
            if (GameCanvas.pointerPressed && GameCanvas.hitTest(this.originX, this.originY, this.viewWidth, this.frameWidth)) {
                this.touchX = GameCanvas.pressX;
                this.touchY = GameCanvas.pressY;
                GameCanvas.pointerPressed = false;
                this.touchStartTick = this.tick;
                this.anchorX = savedX;
                this.anchorY = savedY;
                this.dragging = true;
                this.velocityX = 0;
                this.velocityY = 0;
            }
            if (this.dragging) {
                long elapsed = this.tick - this.touchStartTick;
                int deltaX = this.touchX - GameCanvas.pointerX;
                this.touchX = GameCanvas.pointerX;
                int deltaY = this.touchY - GameCanvas.pointerY;
                this.touchY = GameCanvas.pointerY;
                if (GameCanvas.pointerHeld) {
                    // sample the pointer every other tick for the fling speed on release
                    if (this.tick % 2 == 0) {
                        this.lastTouchX = GameCanvas.pointerX;
                        this.lastTouchY = GameCanvas.pointerY;
                        this.lastTouchTickX = this.tick;
                        this.lastTouchTickY = this.tick;
                    }
                    this.velocityX = 0;
                    this.velocityY = 0;
                    // At or past an edge, the offset follows half of the total drag from the
                    // anchor without moving the anchor, which gives resistance; inside the range
                    // it follows the per-tick movement and the anchor moves along.
                    if (currentX <= 0 || currentX >= this.maxScrollX) {
                        currentX = this.anchorX + (GameCanvas.dragDeltaX() / 2);
                    } else {
                        currentX = this.anchorX + deltaX;
                        this.anchorX = currentX;
                    }
                    if (currentY <= 0 || currentY >= this.maxScrollY) {
                        currentY = this.anchorY + (GameCanvas.dragDeltaY() / 2);
                    } else {
                        currentY = this.anchorY + deltaY;
                        this.anchorY = currentY;
                    }
                    savedX = currentX;
                    savedY = currentY;
                    // During the first 20 ticks of a press the touched cell is selected. For
                    // example, currentX 30, pointerX 100, originY 10 and cellWidth 60 give row 2;
                    // currentY 0, pointerY 70, originX 20 and cellHeight 50 give column 1; with 4
                    // columns the index is 9, then clamped to the grid.
                    if (elapsed < 20) {
                        int row = ((currentX + GameCanvas.pointerX) - this.originY) / this.cellWidth;
                        int column = ((currentY + GameCanvas.pointerY) - this.originX) / this.cellHeight;
                        this.index = (row * this.cols) + column;
                        if (this.index < 0) {
                            this.index = 0;
                        }
                        if (this.index >= this.rows * this.cols) {
                            this.index = (this.rows * this.cols) - 1;
                        }
                        GameCanvas.currentScreen.setTickCount(this.index, false);
                    }
                    // A move of 10 times the UI scale or more on either axis counts as a drag;
                    // otherwise setDirty(false) is sent at ticks 4 to 7.
                    if (MathUtil.abs(GameCanvas.dragDeltaX()) >= 10 * MainMenuScreen.uiScale || MathUtil.abs(GameCanvas.dragDeltaY()) >= 10 * MainMenuScreen.uiScale) {
                        GameCanvas.currentScreen.setDirty(true);
                    } else if (elapsed > 3 && elapsed < 8) {
                        GameCanvas.currentScreen.setDirty(false);
                    }
                }
                if (GameCanvas.pointerReleased) {
                    this.dragging = false;
                    int ticksX = (int) (this.tick - this.lastTouchTickX);
                    int flingX = this.lastTouchX - GameCanvas.pointerX;
                    int flingY = this.lastTouchY - GameCanvas.pointerY;
                    // A fling needs more than 40 pixels since the last sample, within 20 ticks,
                    // with the offset strictly inside the range; for example, 60 pixels over 2
                    // ticks gives a velocity of 300.
                    if (MathUtil.abs(flingX) > 40 && ticksX < 20 && currentX > 0 && currentX < this.maxScrollX) {
                        this.velocityX = (flingX / ticksX) * 10;
                    }
                    int ticksY = (int) (this.tick - this.lastTouchTickY);
                    if (MathUtil.abs(flingY) > 40 && ticksY < 20 && currentY > 0 && currentY < this.maxScrollY) {
                        this.velocityY = (flingY / ticksY) * 10;
                    }
                    this.lastTouchTickX = -1;
                    this.lastTouchTickY = -1;
                    // A release with little movement is a tap: within 4 ticks the confirm is
                    // deferred through the cooldown, otherwise the index is confirmed at once.
                    if (MathUtil.abs(GameCanvas.dragDeltaX()) < 10 * MainMenuScreen.uiScale && MathUtil.abs(GameCanvas.dragDeltaY()) < 10 * MainMenuScreen.uiScale) {
                        if (elapsed <= 4) {
                            this.cooldown = 5;
                            GameCanvas.currentScreen.setDirty(false);
                        } else {
                            GameCanvas.currentScreen.setTickCount(this.index, true);
                            if (GameCanvas.currentScreen != GridScreen.instance) {
                                GameCanvas.currentScreen.setDirty(true);
                            }
                        }
                    }
                    GameCanvas.pointerReleased = false;
                }
            }
        }
    }

    /**
     * Centers the selected cell in the frame on both axes and clamps the result to the scroll
     * range; for example, row 2, cellWidth 60 and frameWidth 240 give 120 - 120 + 30 = 30. Nothing
     * changes while the pointer is held, so a drag is not overridden.
     */
    private void updateScroll() {
        if (!GameCanvas.pointerHeld) {
            currentX = (((this.index / this.cols) * this.cellWidth) - (this.frameWidth / 2)) + (this.cellWidth / 2);
            if (currentX < 0) {
                currentX = 0;
            }
            if (currentX > this.maxScrollX) {
                currentX = this.maxScrollX;
            }
            if (this.index / this.cols > this.rows - 1 || this.index / this.cols == 0) {
                savedX = currentX;
            }
            currentY = (((this.index % this.cols) * this.cellHeight) - (this.frameHeight / 2)) + (this.cellHeight / 2);
            if (currentY < 0) {
                currentY = 0;
            }
            if (currentY > this.maxScrollY) {
                currentY = this.maxScrollY;
            }
            if (this.index % this.cols > this.cols - 1 || this.index % this.cols == 0) {
                savedY = currentY;
            }
        }
    }
}
