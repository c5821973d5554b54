package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * The home popup ("Về nhà" on the game picker, and over the world after IntroScreen): the houses
 * the player may go home to, the own house (GameState.sessionId). Fire goes in through ItemAction.
 */
public final class Scene extends BaseScreen {
    /**
     * Single shared instance, made on the first getInstance call.
     */
    public static Scene homeScreen;

    /** Ids of the houses offered (their owners), and the highlighted one. */
    private int[] items = new int[0];
    private int selectedIndex;

    public static Scene getInstance() {
        if (homeScreen == null) {
            homeScreen = new Scene();
        }
        return homeScreen;
    }

    /** Opens the home popup at its first entry: the own house. */
    public void goHome() {
        this.selectedIndex = 0;
        GameCanvas.popup = this;
    }

    /**
     * Goes into the highlighted house: before the login, the login form comes first and the home
     * is entered after it (ActionIds.handleAction); then the house's packets go to its handler, the
     * house's id waits for the tile map (ActionIds.pendingAction) and ItemAction asks for it.
     */
    public void enter() {
        // Before the login, this remembers the home request (actionCode 4, pendingAction 1) and
        // opens the login form; the home is entered after it.
        if (!NetworkClient.getInstance().isConnected()) {
            GameCanvas.closeAll();
            ActionIds.actionCode = 4;
            FriendListScreen.pendingAction = 1;
            GameMidlet.switchTo(new LoginScreen());
            return;
        }
        // Only the own house is offered, so selectedIndex must be 0 here. goHome sets it; any
        // other value throws ArrayIndexOutOfBoundsException two lines down.
        this.items = new int[] { GameState.sessionId };
        // Registered before ItemAction asks for the house, so the house's packets already find
        // their handler.
        MessageDispatcher.register();
        ActionIds.pendingAction = this.items[this.selectedIndex];
        new ItemAction(this).perform();
    }

    /**
     * Fire goes in; the soft keys shown over it are the screen's below (GameMenu.paintSoftKeys), so
     * that screen keeps the keys.
     */
    public void update() {
        if (GameCanvas.isKeyPressed(5)) {
            // The input is cleared before entering, so this press is used up here.
            GameCanvas.clearInput();
            enter();
            return;
        }
        // Every other key goes to the screen below, which keeps running under the popup.
        GameCanvas.currentScreen.update();
    }

    public void onPointerReleased(int key, int param) {
        // Pointer input goes to the screen below as well.
        GameCanvas.currentScreen.onPointerReleased(key, param);
    }

    /** The entry in a framed box; no soft keys of its own. */
    public void paint(Graphics g) {
        // The box is three quarters of the screen wide and one line plus 6 px above and below
        // high. A 240x320 screen with 16 px lines gives 180x28 at (30, 146).
        int w = GameCanvas.screenWidth * 3 / 4;
        int h = GameCanvas.font.getLineHeight() + 12;
        int x = (GameCanvas.screenWidth - w) / 2;
        int y = (GameCanvas.screenHeight - h) / 2;
        ItemList.drawFrame(g, x, y, w, h);
        // Anchor 17 (HCENTER | TOP) centres the label across the screen, with its top 6 px into
        // the box.
        GameCanvas.font.drawText(g, Strings.gameLabels[4], GameCanvas.screenWidth / 2, y + 6, 17);
    }

    /**
     * Static reads of the private fields, for other classes in the package.
     */
    static int[] getItems(Scene scene) {
        return scene.items;
    }

    static int getSelectedIndex(Scene scene) {
        return scene.selectedIndex;
    }
}
