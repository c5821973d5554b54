package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base of the dialogs and pop-up lists drawn over the current screen. The three soft keys, their
 * keys and taps come from MainMenuScreen; a subclass paints its body in paint() and ends with
 * super.paint() for the soft-key bar.
 */
public class BaseScreen extends MainMenuScreen {
    /** Set while a sideways drag keeps a list's row highlight hidden (RacePopup). */
    public boolean snapBlocked;

    /** Makes this the current dialog. */
    public void show() {
        GameCanvas.popup = this;
    }

    /** Takes this dialog off the screen if it is the current one. */
    public void hide() {
        if (GameCanvas.popup == this) {
            GameCanvas.popup = null;
        }
    }

    /** Runs when the dialog is entered; nothing by default. */
    public void onEnter() {
    }

    public void render(Graphics g) {
        paint(g);
    }

    /**
     * Draws the soft-key bar; MainMenuScreen.render first undoes whatever translation and clip the
     * body left.
     */
    public void paint(Graphics g) {
        super.render(g);
    }
}
