/*
 * Shows a message box anchored above the bottom bar, with an optional action strip under its text
 * and an optional spinner. The strip holds either a single item or a list of options that can be
 * cycled. open filters and stores the message and options, then layout wraps the text and derives
 * the box size and position, and the popup installs itself as GameCanvas.popup. setProgress later
 * resizes the box for the spinner. Each update advances the spinner, steps the options on keys 4
 * and 6 or on taps beside the label, and runs the shown item on a tap or on key 5, closing the
 * popup first.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends BaseScreen {
    private Vector lines;
    private String title = "";
    private Vector options = new Vector();
    private int selectedIndex = 0;
    private int width;
    private int height;
    private int x;
    private int y;
    public boolean animating = false;
    private int frame = 0;
    private int optionCount = 0;
    private int lineHeight;
    /**
     * Height added below the text for the option strip or spinner. Text is centred in height minus
     * this amount, so it stays above that area.
     */
    private int scrollOffset = 0;
    /**
     * Set to 5 on a step and counted down each update. paint passes it divided by 3 to the badge,
     * which is 1 for three updates and then 0.
     */
    private int upTimer = 0;
    private int downTimer = 0;
    private int fontHeight;
    public static TileSheet spinner;
    /**
     * Time in tenths of a second after which update marks key 5 as held; -1 means no deadline.
     */
    private long closeDeadline = -1;
    private long lastKeyTime;
    /**
     * Tenths of a second; it is only set when there are no options, and paint skips the box for
     * the first 5 tenths after it.
     */
    private long shownAt;
    private int optionMaxWidth = 0;

    public PopupMenu() {
        this.lineHeight = MainMenuScreen.buttonSize;
    }

    /**
     * Returns without showing anything when MessageFilter rejects the message. A non-null options
     * vector must hold at least one item, because element 0 is read as the shown option.
     */
    public final void open(String message, MenuItem selected, Vector options) {
        if (MessageFilter.filterMessage(message)) {
            return;
        }
        if (ChatInputScreen.inputActive) {
            ChatInputScreen.getInstance().reset();
        }
        this.fontHeight = GameScreen.originY;
        this.animating = false;
        this.title = message;
        this.secondItem = selected;
        this.selectedIndex = 0;
        this.options = options;
        if (options != null) {
            MenuItem first = (MenuItem) options.elementAt(this.selectedIndex);
            this.secondItem = first;
            if (first != null) {
                this.secondItem.kind = first.kind;
                this.secondItem.param = first.param;
                this.secondItem.handler = first.handler;
            }
            this.optionMaxWidth = 0;
            for (int i = 0; i < options.size(); i++) {
                MenuItem item = (MenuItem) options.elementAt(i);
                if (GameCanvas.font.measureWidth(item.label) > this.optionMaxWidth) {
                    // this.width here is still the width from the previous layout, since layout
                    // runs only after this loop.
                    this.optionMaxWidth = GameCanvas.font.measureWidth(item.label) + ((GameCanvas.layoutMode != 0) ? this.width / 3 : 0);
                }
            }
        } else {
            this.shownAt = System.currentTimeMillis() / 100;
        }
        this.optionCount = 0;
        if (this.options != null) {
            this.optionCount = this.options.size();
        }
        this.frame = 0;
        this.closeDeadline = -1;
        this.layout();
        GameCanvas.popup = this;
    }

    /**
     * Must follow open, which sets the title and the shown item this depends on.
     */
    public final void layout() {
        // Width depends on the screen width: at least 200 gives width minus 80, 129 to 199 gives
        // minus 40, and 128 or less gives minus 10. For example, 176 becomes 136.
        this.width = GameCanvas.screenWidth - 80;
        if (GameCanvas.screenWidth < 200) {
            this.width = GameCanvas.screenWidth - 40;
            if (GameCanvas.screenWidth <= 128) {
                this.width = GameCanvas.screenWidth - 10;
            }
        }
        if (this.title.equals(Strings.wideMessage)) {
            this.width = GameCanvas.centerX;
        }
        this.lines = GameCanvas.font.splitLines(this.title, this.width - 16);
        this.height = (this.lines.size() * this.lineHeight) + 20;
        this.scrollOffset = 0;
        if (this.secondItem != null) {
            this.height += this.fontHeight + (MainMenuScreen.uiScale * 15);
            this.scrollOffset += this.fontHeight + (MainMenuScreen.uiScale * 15);
        }
        // Enforces a minimum height of three font heights plus 15 for each uiScale step above 1.
        if (this.height < (this.fontHeight * 3) + ((MainMenuScreen.uiScale - 1) * 15)) {
            this.height = (this.fontHeight * 3) + ((MainMenuScreen.uiScale - 1) * 15);
        }
        this.x = GameCanvas.centerX - this.width / 2;
        this.y = (GameCanvas.screenHeight - GameCanvas.bottomBarHeight) - this.height - 10;
    }

    /**
     * Needs lines from a prior layout. The spinner space replaces the option strip in the height,
     * and the reset of lastKeyTime starts the timeout checked in update.
     */
    public final void setProgress(boolean active) {
        this.animating = active;
        this.height = (this.lines.size() * this.lineHeight) + 20;
        this.scrollOffset = 0;
        if (this.animating) {
            this.height += (MainMenuScreen.uiScale * 25) + 4;
            this.scrollOffset += (MainMenuScreen.uiScale * 25) + 4;
        }
        int y = (this.fontHeight * 3) + ((MainMenuScreen.uiScale - 1) * 15);
        if (this.height < y) {
            this.height = y;
        }
        this.y = (GameCanvas.screenHeight - GameCanvas.bottomBarHeight) - this.height - 10;
        this.lastKeyTime = GameCanvas.clock();
    }

    public final void paint(Graphics graphics) {
        GameCanvas.paintOverlay(graphics);
        // Only the overlay is drawn during the short delay after a message without options is
        // opened.
        if (System.currentTimeMillis() / 100 - this.shownAt < 5) {
            return;
        }
        GameCanvas.painter.drawFrame(graphics, this.x, this.y, this.width, this.height, ItemList.borderColors[0], ItemList.borderColors[1], 0);
        if (this.secondItem != null) {
            ItemList.fillBox(this.x + 1, (this.y + this.height) - ((this.fontHeight + (MainMenuScreen.uiScale * 15)) - 4), this.width - 2, this.fontHeight, 15530985, graphics);
        }
        if (this.animating) {
            // The text block is centred at y + 4 + (height - scrollOffset) / 2, so adding half its
            // height gives its bottom edge. The spinner is then placed halfway between that edge
            // and the bottom of the box.
            spinner.drawTile(this.frame, this.x + (this.width / 2), this.y + 4 + ((this.height - this.scrollOffset) / 2) + ((this.lines.size() * MainMenuScreen.buttonSize) / 2) + ((this.height - (4 + ((this.height - this.scrollOffset) / 2) + ((this.lines.size() * MainMenuScreen.buttonSize) / 2))) / 2), 0, 3, graphics);
        }
        if (this.optionCount > 0) {
            MenuItem selected = (MenuItem) this.options.elementAt(this.selectedIndex);
            GameCanvas.font.drawText(graphics, selected.label, GameCanvas.centerX, ((this.y + this.height) - ((this.fontHeight + (MainMenuScreen.uiScale * 15)) - 4)) + (this.fontHeight / 2) + (-MainMenuScreen.lineHeight / 2), 2);
            if (this.optionCount > 1) {
                // The badge spans the widest option label plus 17 and starts 11 to the left of it.
                // Its vertical nudges depend on the layout mode.
                GameCanvas.painter.drawBadge(graphics, (GameCanvas.centerX - (this.optionMaxWidth / 2)) - 11, (GameCanvas.layoutMode != 2 ? MainMenuScreen.lineHeight / 2 : 0) + this.y + this.height + (-(this.fontHeight + (MainMenuScreen.uiScale * 15))) + 4 + (GameScreen.originY / 2) + 1 + (GameCanvas.layoutMode == 1 ? -7 : 0) + (GameCanvas.layoutMode == 0 ? -3 : 0), 17 + this.optionMaxWidth, this.upTimer / 3, this.downTimer / 3);
            }
        } else if (this.secondItem != null) {
            GameCanvas.font.drawText(graphics, ((MenuItem) this.secondItem).label, GameCanvas.centerX, ((this.y + this.height) - ((this.fontHeight + (MainMenuScreen.uiScale * 15)) - 4)) + (this.fontHeight / 2) + (-MainMenuScreen.lineHeight / 2), 2);
        }
        for (int i = 0; i < this.lines.size(); i++) {
            GameCanvas.font.drawText(graphics, (String) this.lines.elementAt(i), GameCanvas.centerX, this.y + 4 + ((this.height - this.scrollOffset) / 2) + (((-MainMenuScreen.buttonSize) * this.lines.size()) / 2) + (i * MainMenuScreen.buttonSize), 2);
        }
    }

    public final void onPointerReleased(int key, int modifier) {
        // Key -2 goes back, -1 closes the popup, and any other key is passed to the current
        // screen.
        switch (key) {
            case -2:
                ActionIds.getInstance().goBack();
                return;
            case -1:
                this.animating = false;
                GameCanvas.popup = null;
                return;
            default:
                GameCanvas.currentScreen.onPointerReleased(key, modifier);
                return;
        }
    }

    /**
     * Wraps at both ends: with 3 options, stepping back from 0 gives 2. The shown item always
     * follows the selection.
     */
    private void moveSelection(int direction) {
        if (this.optionCount > 0) {
            this.selectedIndex += direction;
            if (this.selectedIndex < 0) {
                this.selectedIndex = this.optionCount - 1;
            }
            if (this.selectedIndex >= this.optionCount) {
                this.selectedIndex = 0;
            }
            this.secondItem = (MenuItem) this.options.elementAt(this.selectedIndex);
        }
    }

    public final void update() {
        if (this.animating) {
            this.frame++;
            if (this.frame >= 8) {
                this.frame = 0;
            }
            // When the spinner has run more than 30 clock units since setProgress, the lines are
            // joined with spaces and reopened as a plain message with the back item. open also
            // turns animating off.
            if (GameCanvas.clock() - this.lastKeyTime > 30) {
                String content = "";
                for (int i = 0; i < this.lines.size(); i++) {
                    content = content + ((String) this.lines.elementAt(i)) + " ";
                }
                this.open(content, GameCanvas.backItem, null);
            }
        }
        if (this.closeDeadline != -1 && System.currentTimeMillis() / 100 - this.closeDeadline > 0) {
            GameCanvas.keyHeld[5] = true;
        }
        if (this.upTimer > 0) {
            this.upTimer--;
        }
        if (this.downTimer > 0) {
            this.downTimer--;
        }
        // Only one direction is handled per update, with key 4 taking precedence.
        if (GameCanvas.isKeyPressed(4)) {
            moveSelection(-1);
            this.upTimer = 5;
        } else if (GameCanvas.isKeyPressed(6)) {
            moveSelection(1);
            this.downTimer = 5;
        }
        if (GameCanvas.pointerPressed) {
            int width = 0;
            if (this.options != null && this.options.size() > 0) {
                MenuItem selected = (MenuItem) this.options.elementAt(this.selectedIndex);
                width = GameCanvas.font.measureWidth(selected.label) + 20;
            } else if (this.secondItem != null) {
                width = GameCanvas.font.measureWidth(((MenuItem) this.secondItem).label) + 20;
            }
            // The hit band here starts 18 per uiScale above the strip bottom, while paint uses 15,
            // so taps register slightly higher than the drawn strip.
            int width2 = width * MainMenuScreen.uiScale;
            if (this.secondItem != null && GameCanvas.hitTest(GameCanvas.centerX - (width2 / 2), (this.y + this.height) - ((this.fontHeight + (MainMenuScreen.uiScale * 18)) - 4), width2, this.fontHeight)) {
                GameCanvas.closeDialog();
                activateItem(this.secondItem);
                GameCanvas.pointerPressed = false;
            } else if (GameCanvas.hitTest(this.x + 1, (this.y + this.height) - ((this.fontHeight + (MainMenuScreen.uiScale * 18)) - 4), this.width - 2, this.fontHeight)) {
                // a tap beside the option label steps through the options
                int dragDistance = GameCanvas.centerX - GameCanvas.pointerX;
                if (dragDistance > width2 / 2) {
                    moveSelection(-1);
                    this.upTimer = 5;
                } else if (dragDistance < (-width2) / 2) {
                    moveSelection(1);
                    this.downTimer = 5;
                }
                GameCanvas.pointerPressed = false;
            }
        }
        // Fire runs the shown option as a tap does: the popup is closed first, so the action can
        // open a new one, and the key is used up so the base update does not run it again.
        if (this.secondItem != null && GameCanvas.isKeyPressed(5)) {
            GameCanvas.keyPressed[5] = false;
            GameCanvas.closeDialog();
            activateItem(this.secondItem);
        }
        // Runs after key and tap handling, so a consumed fire key or pointer press is not acted on
        // again.
        super.update();
    }
}
