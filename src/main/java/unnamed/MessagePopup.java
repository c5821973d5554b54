/*
 * Shows a text box anchored above the bottom bar, with a close key and either an OK key carrying a
 * command id or an OK key bound to an Action. showMessage and showConfirm both go through
 * initMessage, which sizes the box to the text, wraps the lines, builds a fresh Panel and makes
 * this the canvas popup. update and paint then drive that panel and the soft keys. Key ids other
 * than 120 pass on to the current screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessagePopup extends BaseScreen {

    private String[] lines;
    public Panel panel;
    private Action action;
    private Image icon;
    private int width;
    private int height;

    public MessagePopup() {
        panel = new Panel();
        panel.animated = false;
    }

    public final void onPointerReleased(int kc, int ch) {
        switch (kc) {
            // 120 is the id given to the close item in initMessage; it just removes the popup.
            case 120:
                GameCanvas.popup = null;
                return;

            default:
                GameCanvas.currentScreen.onPointerReleased(kc, ch);
                break;
        }
    }

    public final void setIcon(Image img) {
        icon = img;
        // The icon adds its height to the box, and layout places the panel again.
        height += img.getHeight();
        layout();
    }

    public final void layout() {
        panel.x = GameCanvas.centerX - panel.width / 2;
        // viewHeight cancels out, so the panel's bottom edge sits 13 px above the first bar slot:
        // y = barSlots[0].y - 5 - panel.height - 8.
        panel.y = GameCanvas.viewHeight - (GameCanvas.viewHeight - GameCanvas.barSlots[0].y + 5) - panel.height - 8;
    }

    public final void showMessage(String text, int okCommand, int count) {
        initMessage(text, count);
        secondItem = new MenuItem(Strings.ok, okCommand);
        GameCanvas.popup = this;
        panel.setFocused(true);
    }

    private void initMessage(String text, int count) {
        this.icon = null;
        // Width is the text width plus 20, kept between half the screen and the screen minus 40.
        // On a 240-px screen, text 50 px wide gives 70, raised to 120; text 300 px wide gives 200.
        this.width = GameCanvas.screenWidth - 40;
        this.height = 70 * MainMenuScreen.uiScale;
        if (GameCanvas.font.measureWidth(text) + 20 < this.width) {
            this.width = GameCanvas.font.measureWidth(text) + 20;
        }
        if (this.width < GameCanvas.screenWidth / 2) {
            this.width = GameCanvas.screenWidth / 2;
        }
        this.lines = GameCanvas.font.wrapText(text, this.width - 20);
        // Each message gets a new Panel, replacing the earlier one with its text and cursor.
        this.panel = new Panel();
        this.panel.animated = false;
        this.panel.width = this.width - 10;
        layout();
        this.panel.setText("");
        this.panel.setCount(count);
        this.firstItem = new MenuItem(Strings.close, 120);
        GameCanvas.popup = this;
    }

    public final void showConfirm(String text, Action action, int count) {
        // If AutoPlayer handles the line, no popup is shown.
        if (AutoPlayer.getInstance().handleChatLine(text, action)) {
            return;
        }
        initMessage(text, count);
        this.action = action;
        this.secondItem = new MenuItem(Strings.ok, this.action);
        GameCanvas.popup = this;
    }

    public final void paint(Graphics g) {
        GameCanvas.paintOverlay(g);
        GameCanvas.painter.drawPanel(g, GameCanvas.centerX - width / 2,
                GameCanvas.viewHeight - height - (GameCanvas.viewHeight - GameCanvas.barSlots[0].y + 5), width, height, 0);
        // The text starts half the line count, in lines, above the middle of the space over the
        // panel, so the wrapped block is roughly centred; an icon lifts it by half its height.
        int y = GameCanvas.viewHeight - height - (GameCanvas.viewHeight - GameCanvas.barSlots[0].y + 5)
                + (height - panel.height - 8) / 2 - ((lines.length >> 1) * MainMenuScreen.lineHeight) - MainMenuScreen.lineHeight / 2;
        if (icon != null) {
            g.drawImage(icon, GameCanvas.centerX, panel.y - icon.getHeight() / 2 - 5 * MainMenuScreen.uiScale, 3);
            y -= icon.getHeight() / 2;
        }
        for (int i = 0; i < lines.length; i++, y += MainMenuScreen.lineHeight) {
            GameCanvas.font.drawText(g, lines[i], GameCanvas.centerX, y, 2);
        }
        panel.paint(g);
        if (GameMenu.active3) {
            GameCanvas.paintOverlay(g);
            GameCanvas.painter.drawSoftKeyBackground(g);
            GameCanvas.painter.drawSoftKeys(g, firstItem, secondItem, thirdItem);
        } else {
            super.paint(g);
        }
    }

    /** Typed keys go to the text box; a digit typed there does not also act as a key command. */
    public final void onKey(int key) {
        panel.handleKey(key);
        if (key >= '0' && key <= '9') {
            GameCanvas.keyPressed[key - '0'] = false;
        }
    }

    public final void setSelection(int index) {
        panel.moveCursor(index);
    }

    public final void update() {
        panel.tick();
        // A selected panel entry becomes the right soft key.
        if (panel.hasSelection()) {
            thirdItem = panel.getItem();
        }
        if (GameMenu.active3 && GameCanvas.layoutMode != 0) {
            GameCanvas.painter.setSoftKeys(firstItem, secondItem, thirdItem);
        } else {
            super.update();
        }
    }
}
