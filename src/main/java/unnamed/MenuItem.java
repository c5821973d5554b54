/*
 * Holds a labelled menu entry and routes activate to a single receiver. The handler Action is used
 * if set; otherwise the target screen gets the kind; otherwise the chat input screen, while chat
 * input is active, or else the current screen, gets the kind and param. draw renders the label
 * text, and subclasses may replace it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuItem {
    public String label;
    public Action handler;
    public byte kind;
    public MainMenuScreen target;
    public short param = -1;

    // ── Constructors ──────────────────────────────────────────
    public MenuItem(String text, Action action) {
        this.label = text;
        this.handler = action;
    }

    public MenuItem(String text, int type) {
        this.label = text;
        this.kind = (byte) type;
    }

    public MenuItem(String text, int type, MainMenuScreen target) {
        this.label = text;
        this.kind = (byte) type;
        this.target = target;
    }

    public MenuItem(String text, int type, int extra) {
        this.label = text;
        this.kind = (byte) type;
        // The value is cast through byte, so extra outside -128 to 127 wraps: 200 is stored as
        // -56.
        this.param = (byte) extra;
    }

    // ── Methods ───────────────────────────────────────────────
    public final void activate() {
        if (this.handler != null) {
            this.handler.perform();
        } else if (this.target != null) {
            this.target.onPointerMoved(this.kind);
        } else if (ChatInputScreen.inputActive) {
            ChatInputScreen.getInstance().onPointerReleased(this.kind, this.param);
        } else {
            GameCanvas.currentScreen.onPointerReleased(this.kind, this.param);
        }
    }

    public void onTap() {
    }

    public void draw(Graphics g, int x, int y) {
        GameCanvas.font.drawText(g, this.label, x, y, 2);
    }
}
