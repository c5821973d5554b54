package unnamed;

/**
 * The home popup opened from the game menu. It lists the items the player may send; the soft keys
 * stay visible while it is open.
 */
public final class Scene extends BaseScreen {
    public static Scene homeScreen;

    /** Item ids offered, and the highlighted one. */
    private int[] items = new int[0];
    private int selectedIndex;

    public static Scene getInstance() {
        if (homeScreen == null) {
            homeScreen = new Scene();
        }
        return homeScreen;
    }

    /** Opens the home popup at its first entry. */
    public void goHome() {
        selectedIndex = 0;
        GameCanvas.popup = this;
    }

    /** The soft keys shown over it are the screen's below, so that screen keeps the keys. */
    public void update() {
        GameCanvas.currentScreen.update();
    }

    public void onPointerReleased(int key, int param) {
        GameCanvas.currentScreen.onPointerReleased(key, param);
    }

    static int[] getItems(Scene scene) {
        return scene.items;
    }

    static int getSelectedIndex(Scene scene) {
        return scene.selectedIndex;
    }
}
