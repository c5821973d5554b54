/*
 * Singleton popup that draws a panel of text lines from the lines vector. show installs it as
 * GameCanvas.popup only when lines holds at least one entry. paint places each line one lineHeight
 * below the last, then lets BaseScreen draw its own parts. Releasing button 0 closes the dialog
 * and drops the singleton, so the next getInstance starts fresh.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class LinesScreen extends BaseScreen {
    private static LinesScreen instance;
    public int x;
    public int y;
    public int width;
    public int height;
    public int scrollOffset;
    public String title;
    public int titleWidth;
    public Vector lines;
    
    public final void onPointerReleased(final int n, final int param) {
        switch (n) {
            case 0: {
                GameCanvas.closeDialog();
                instance = null;
            }
        }
    }
    
    public LinesScreen() {
        this.y = 0;
        this.title = "";
        this.secondItem = new MenuItem(Strings.backLabel, 0);
    }
    
    @Override
    public final void onEnter() {
    }
    
    @Override
    public final void show() {
        if (this.lines != null && this.lines.size() > 0) {
            GameCanvas.popup = this;
        }
    }
    
    @Override
    public final void paint(final Graphics graphics) {
        GameCanvas.painter.drawPanel(graphics, this.x, this.y, this.width, this.height, 0);
        // The first row starts below the title bar, offset by padding minus half a line height,
        // plus 5.
        for (int i = this.y + GameCanvas.titleHeight + (5 + MainMenuScreen.padding - MainMenuScreen.lineHeight / 2), n = 0; n < this.lines.size(); ++n) {
            final String s;
            // Lines starting with "0" are drawn centered in the number font
            if ((s = (String)this.lines.elementAt(n)).substring(0, 1).equals("0")) {
                // The leading "0" is stripped, and the text is centered on the panel's middle and
                // shifted to sit vertically centered in its row.
                GameCanvas.numberFont.drawText(graphics, s.substring(1), this.x + this.width / 2, i + 3 + MainMenuScreen.lineHeight / 2 - MainMenuScreen.fontHeight / 2, 2);
            }
            else {
                GameCanvas.font.drawText(graphics, s, this.x + 15, i + 3, 0);
            }
            // Each row advances by MainMenuScreen.lineHeight whichever font drew it.
            i += MainMenuScreen.lineHeight;
        }
        super.paint(graphics);
    }
    
    public static LinesScreen getInstance() {
        if (instance == null) {
            instance = new LinesScreen();
        }
        return instance;
    }
}
