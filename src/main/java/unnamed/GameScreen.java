/*
 * Abstract base for full-screen states drawn on the shared GameCanvas. activate resets the display
 * and makes the instance current. render paints the canvas overlay while a popup, list, story
 * screen or chat input is open, and otherwise the inherited rendering. It then draws a version
 * label when offline, or the network address on two screens when online, and finally the HUD.
 * renderSnapshot draws into a static image that is made once, at screen height plus bottom bar.
 * Subclasses must supply onHide; the other hooks do nothing by default.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class GameScreen extends MainMenuScreen
{
    public static int maxItems;
    public static Image logoImage;
    public static Image snapshotImage;
    public static Image panelImage;
    public static Image overlayImage;
    public static Image iconImage;
    public int tickCount;
    public static int phase;
    public static int frameDelay;
    public static int originX;
    public static int originY;
    
    public GameScreen() {
        this.tickCount = 0;
    }
    
    public void setTickCount(final int count, final boolean b) {
        this.tickCount = count;
    }
    
    @Override
    public void setDirty(final boolean dirty) {
        // Writes the inherited active field.
        super.active = dirty;
    }
    
    public void activate() {
        GameCanvas.resetDisplay();
        GameCanvas.currentScreen = this;
        ((Canvas)GameCanvas.instance).setFullScreenMode(true);
    }
    
    public void render(final Graphics graphics2D) {
        if (GameCanvas.popup != null || GameCanvas.currentList != null || GameCanvas.storyScreen != null || ChatInputScreen.inputActive) {
            GameCanvas.paintOverlay(graphics2D);
        }
        else {
            super.render(graphics2D);
        }
        // The address is drawn only when connected and the current screen is ScrollListScreen or
        // Effects.
        if (!NetworkClient.getInstance().isConnected()) {
            GameCanvas.font.drawText(graphics2D, "2.5.0", GameCanvas.versionPosition.x, GameCanvas.versionPosition.y, GameCanvas.versionPosition.z);
        }
        else if (GameCanvas.currentScreen == ScrollListScreen.instance || GameCanvas.currentScreen == Effects.instance) {
            GameCanvas.font.drawText(graphics2D, new StringBuffer(String.valueOf(NetworkClient.getInstance().address)).toString(), GameCanvas.versionPosition.x, GameCanvas.versionPosition.y, GameCanvas.versionPosition.z);
        }
        GameCanvas.paintHud(graphics2D);
    }
    
    public void paintOverlay(final Graphics graphics) {
    }
    
    public abstract void onHide();
    
    public void onKey(final int n) {
    }
    
    public void tick() {
    }
    
    public static void renderSnapshot() {
        final int n = GameCanvas.screenHeight + GameCanvas.bottomBarHeight;
        // Created once at the first size seen; later size changes keep that image.
        if (GameScreen.snapshotImage == null) {
            GameScreen.snapshotImage = Image.createImage(GameCanvas.screenWidth, n);
        }
        final Graphics graphics = GameScreen.snapshotImage.getGraphics();
        if (GameCanvas.currentScreen == GameBoard.instance2) {
            GameBoard.instance2.paintBackground(graphics);
        }
        else if (GameCanvas.currentScreen == CardGameScreen.instance3 || GameCanvas.currentScreen == RoomScreen.instance) {
            int screenHeight;
            // The step is the larger of width and snapshot height, divided by 10, and it is also
            // the square count. Example: width 240, height 340 gives 34 squares growing by 68 px,
            // centred at centerX, height/2, drawn twice in two colours one pixel apart.
            if (GameCanvas.screenWidth < n) {
                screenHeight = n / 10;
            }
            else {
                screenHeight = GameCanvas.screenWidth / 10;
            }
            for (int i = 0; i < screenHeight; ++i) {
                graphics.setColor(6629892);
                graphics.drawRect(GameCanvas.centerX - i * screenHeight - 1, n / 2 - i * screenHeight, i * screenHeight << 1, i * screenHeight << 1);
                graphics.setColor(13399567);
                graphics.drawRect(GameCanvas.centerX - i * screenHeight, n / 2 - i * screenHeight + 1, i * screenHeight << 1, i * screenHeight << 1);
            }
        }
    }
    
    static {
        GameScreen.maxItems = 20;
        GameScreen.phase = 0;
        GameScreen.frameDelay = 20;
        // Color tables built here but never stored
        final int[] darkColors = { 4802889, 3092271 };
        final int[] lightColors = { 14400144, 12689526 };
    }
}
