/*
 * Shows one shared titled page of wrapped text. setContent wraps the text to the screen width less
 * 20 px, resets the scroll and records the current screen. update moves the first shown line, and
 * command 0 restores the recorded screen.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;

/**
 * Full-screen text page: a title over a wrapped text that the up and down keys scroll. Command 0
 * (its back soft key) returns to the screen it was opened from.
 */
public final class MessagePanel extends GameScreen {
    public static MessagePanel instance;

    public Hashtable table;
    public String title = "";
    public String text = "";
    public byte kind;
    private String[] lines = new String[0];
    private GameScreen previous;
    /**
     * Index of the first wrapped line drawn, kept from 0 to lines.length - 1 by update.
     */
    private int scroll;

    public static MessagePanel getInstance() {
        if (instance == null) {
            instance = new MessagePanel();
        }
        return instance;
    }

    public MessagePanel() {
        this.firstItem = new MenuItem(Strings.back, 0);
    }

    /** Fills the page and remembers the current screen to go back to. */
    public final void setContent(Hashtable table, String title, String text, byte kind) {
        this.table = table;
        this.title = title;
        this.text = text;
        this.kind = kind;
        this.lines = GameCanvas.font.wrapText(text, GameCanvas.screenWidth - 20);
        this.scroll = 0;
        // Read before the caller switches screens; if this panel is already current, back returns
        // to itself.
        this.previous = GameCanvas.currentScreen;
    }

    public final void onPointerReleased(int command, int param) {
        if (command == 0 && GameCanvas.currentScreen == this) {
            // Checking currentScreen keeps a late command from switching away from another screen.
            GameCanvas.currentScreen = this.previous;
        }
    }

    public final void update() {
        if (GameCanvas.isKeyPressed(2) && this.scroll > 0) {
            this.scroll--;
        } else if (GameCanvas.isKeyPressed(8) && this.scroll < this.lines.length - 1) {
            this.scroll++;
        }
        super.update();
    }

    public final void render(Graphics g) {
        GameCanvas.backdrop.paintBackground(g);
        int y = 10;
        GameCanvas.titleFont.drawText(g, this.title, GameCanvas.centerX, y, 2);
        y += 2 * MainMenuScreen.lineHeight;
        // Example: with lineHeight 12 and viewHeight 100, rows start at y 34, 46, 58, 70 and 82;
        // 94 is past the limit of 88.
        for (int i = this.scroll; i < this.lines.length && y < GameCanvas.viewHeight - MainMenuScreen.lineHeight; i++) {
            GameCanvas.font.drawText(g, this.lines[i], 10, y, 0);
            y += MainMenuScreen.lineHeight;
        }
        super.render(g);
    }

    public final void onHide() {
    }
}
