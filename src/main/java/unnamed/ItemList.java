/*
 * Keeps a horizontal row of item slots next to a text label, with one id and one value per row.
 * init sizes the box and its label area and allocates the arrays. layout centres the box above the
 * bottom bar. setItem and setSelection fill slots and move the selection while keeping it inside
 * the visible window, and findCollision turns a tap near the selection into a signed step.
 * Painting goes through GameCanvas.painter with the list's geometry, while the static drawFrame
 * and fillBox helpers paint boxes in the shared borderColors.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class ItemList {
    public static TileSheet frames;
    public static TileSheet spinner;
    public static ItemList instance;
    /**
     * drawFrame reads entries 0 and 2 and PopupMenu reads 0 and 1, so this needs at least three
     * colours before any frame is drawn.
     */
    public static int[] borderColors;
    public int width;
    public int height;
    public int x;
    public int y;
    private int rowCount;
    public int labelWidth;
    public int itemHeight = 10;
    public static String tag;
    public int selectedIndex;
    private int scrollOffset = 0;
    private int visibleRows;
    public int[] itemIds;
    public int[] itemValues;
    private String label;
    /**
     * Every constructor call resets this to twice MainMenuScreen.lineHeight. It is passed as the
     * last argument of the hit tests in findCollision and to the painter.
     */
    public static byte cursorColor;
    /** Preview image loaded by GridScreen.loadResources. */
    public static Image previewImage;

    public static ItemList getInstance() {
        if (instance == null) {
            instance = new ItemList();
        }
        return instance;
    }

    /**
     * itemHeight is 17 only when a popup is open in a non-zero layout mode, otherwise 10, and is
     * then scaled by layoutMode + 1: mode 2 with a popup gives 17 * 3 = 51, without one 10 * 3 =
     * 30.
     */
    public ItemList() {
        cursorColor = (byte) (MainMenuScreen.lineHeight << 1);
        if (GameCanvas.popup != null && (GameCanvas.layoutMode != 0)) {
            this.itemHeight = 17;
        } else {
            this.itemHeight = 10;
        }
        if (GameCanvas.layoutMode != 0) {
            this.itemHeight *= GameCanvas.layoutMode + 1;
        }
    }

    /**
     * Must run before setItem, setSelection or findCollision, because it allocates the arrays. Any
     * previous ids and values are dropped.
     */
    public final void init(String label, int width, int height, int rowCount) {
        this.width = width;
        this.height = height;
        this.rowCount = rowCount;
        if (label != null) {
            this.label = label;
            // long labels are cut so they leave room for the items
            if (GameCanvas.font.measureWidth(this.label) > this.width / 2 && this.label.length() > 10) {
                this.label = this.label.substring(0, 10);
            }
            // For example, a label measuring 50 in layout mode 1 gives 50 + 10 + 35 = 95.
            this.labelWidth = GameCanvas.font.measureWidth(this.label) + 10 + (GameCanvas.layoutMode != 0 ? 35 * GameCanvas.layoutMode : 0);
        }
        // With a null label, the label width from the previous call is kept, still raised to at
        // least 40.
        if (this.labelWidth < 40) {
            this.labelWidth = 40;
        }
        this.layout();
        this.selectedIndex = 0;
        this.itemIds = new int[this.rowCount];
        this.itemValues = new int[this.rowCount];
        // Slots share the width left beside the label: width 200, labelWidth 60 and itemHeight 10
        // give 14 visible slots.
        this.visibleRows = (this.width - this.labelWidth) / this.itemHeight;
        this.scrollOffset = 0;
    }

    public final void layout() {
        this.x = GameCanvas.centerX - this.width / 2;
        this.y = (GameCanvas.screenHeight - GameCanvas.bottomBarHeight) / 2 - this.height / 2;
    }

    public final void setItem(int id, int index) {
        // The selected slot is left as it is, so its id and value cannot be replaced through this
        // call.
        if (index != this.selectedIndex) {
            this.itemIds[index] = id;
            this.itemValues[index] = MathUtil.random(20);
        }
    }

    public final void setSelection(String label, int index) {
        // The slot that becomes selected has its id cleared, and the bound check skips this when
        // init has not yet allocated the arrays.
        if (this.itemIds != null && index < this.itemIds.length) {
            this.itemIds[index] = 0;
        }
        this.label = label;
        int newLabelWidth = GameCanvas.font.measureWidth(this.label) + 10;
        // The label width only grows here and has no layout-mode padding, unlike init.
        if (newLabelWidth > this.labelWidth) {
            this.labelWidth = newLabelWidth;
            this.visibleRows = (this.width - this.labelWidth) / this.itemHeight;
        }
        this.selectedIndex = index;
        // Keeps the selection as the last visible slot: with 5 visible slots and index 7 the
        // offset becomes 3, showing slots 3 to 7. Moving back below the offset scrolls so the
        // selection is first.
        if (this.selectedIndex >= this.visibleRows && this.visibleRows > 0) {
            this.scrollOffset = this.selectedIndex - (this.visibleRows - 1);
        }
        if (this.selectedIndex < this.scrollOffset) {
            this.scrollOffset = this.selectedIndex;
        }
    }

    public static void initStrings() {
        GameMidlet.tableName = "ig_,";
        tag = "plg";
        Effects.table = GameCanvas.loadTable(GameMidlet.tableName, 5);
    }

    /**
     * Only the arrays and the row count change; visibleRows, selectedIndex and scrollOffset keep
     * their values.
     */
    public final void resize(int rowCount) {
        this.itemIds = new int[rowCount];
        this.itemValues = new int[rowCount];
        this.rowCount = rowCount;
    }

    /**
     * Returns 0 in layout mode 0 or when nothing is hit. Otherwise it tests the slots left of the
     * selection, nearest first, then those right of it, and returns the hit slot's distance from
     * the selection. With the selection at 4 and offset 2, a hit on slot 3 in column 1 returns -1.
     */
    public final int findCollision() {
        if (!(GameCanvas.layoutMode != 0)) {
            return 0;
        }
        for (int i = this.selectedIndex - 1; i >= this.scrollOffset; i--) {
            int column = i - this.scrollOffset;
            if (GameCanvas.hitTest(this.x + 3 + column * this.itemHeight, this.y + 3, this.itemHeight, cursorColor)) {
                return i - this.selectedIndex;
            }
        }
        // Stops at the row count when every row fits, otherwise at the last visible slot.
        int end = this.rowCount < this.visibleRows ? this.rowCount : this.visibleRows + this.scrollOffset;
        for (int i = this.selectedIndex + 1; i < end; i++) {
            int column = i - this.scrollOffset;
            // items after the selection sit to the right of the label area
            if (GameCanvas.hitTest(this.x + 3 + column * this.itemHeight + (this.labelWidth - this.itemHeight), this.y + 3, this.itemHeight, cursorColor)) {
                return i - this.selectedIndex;
            }
        }
        return 0;
    }

    public final void paint(Graphics graphics) {
        GameCanvas.painter.drawItemList(graphics, this.x, this.y, this.height, this.width, this.selectedIndex, this.scrollOffset, this.itemHeight, this.labelWidth, cursorColor, this.rowCount, this.visibleRows, this.itemValues, this.itemIds, this.label);
        GameCanvas.paintOverlay(graphics);
    }

    /**
     * Fills the box, then draws three nested outlines, each inset by one pixel per side.
     */
    public static void drawFrame(Graphics graphics, int x, int y, int width, int height) {
        fillBox(x, y, width, height, borderColors[0], graphics);
        graphics.setColor(borderColors[2]);
        graphics.drawRect(x, y, width, height);
        graphics.setColor(ThemeMenu.getColor8());
        graphics.drawRect(x + 1, y + 1, width - 2, height - 2);
        graphics.setColor(ThemeMenu.getColor7());
        graphics.drawRect(x + 2, y + 2, width - 4, height - 4);
    }

    public static void fillBox(int x, int y, int width, int height, int color, Graphics graphics) {
        graphics.setColor(color);
        graphics.fillRect(x, y, width, height);
    }
}
