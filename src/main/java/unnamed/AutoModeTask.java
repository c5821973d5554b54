package unnamed;

import java.util.Vector;

/**
 * Runs a repeating background request on map 23, with the request kind picked from a menu.
 * perform() takes one of three branches. A menu-built task that finds retryPending still set first
 * asks for a stop, through a confirm whose action is a new task with fromMenu false. A task with
 * level -1 lists the choices, each a new task holding a level. Any other task stores its level in
 * the shared static mode and starts run() on a new thread. run() keeps sending until retryPending
 * clears.
 */
public final class AutoModeTask implements Action, Runnable {

    public final void perform() {
        // A task built with fromMenu false, such as the one behind the stop prompt, clears the
        // running loop's flag first; with level -1 it then reopens the choice list.
        if (!fromMenu) {
            retryPending = false;
        }
        if (retryPending) {
            MenuBuilder.openMenu(Messages.menuTexts[11],
                    Messages.menuTexts[12] + describeMode()
                            + Messages.menuTexts[13],
                    new AutoModeTask(false, -1));
            return;
        }
        // The list offers seven levels: 9, 10 and 4 to 8. describeMode also knows 0 to 3, which no
        // item here sets.
        if (level == -1) {
            Vector vector = new Vector();
            vector.addElement(new MenuItem(ShopTexts.shopLabels[0],
                    new AutoModeTask(true, 9)));
            vector.addElement(new MenuItem(ShopTexts.shopLabels[1],
                    new AutoModeTask(true, 10)));
            vector.addElement(new MenuItem(ShopTexts.shopLabels[6],
                    new AutoModeTask(true, 4)));
            vector.addElement(new MenuItem(ShopTexts.shopLabels[7],
                    new AutoModeTask(true, 5)));
            vector.addElement(new MenuItem(ShopTexts.shopLabels[8],
                    new AutoModeTask(true, 6)));
            vector.addElement(new MenuItem(ShopTexts.shopLabels[9],
                    new AutoModeTask(true, 7)));
            vector.addElement(new MenuItem(ShopTexts.shopLabels[10],
                    new AutoModeTask(true, 8)));
            ScrollList.getInstance().setListItems(vector, 2);
            return;
        }
        // mode is static so that both the stop prompt and run() describe the most recently chosen
        // level.
        mode = level;
        new Thread(this).start();
    }

    public final void run() {
        GameCanvas.showMessage(
                Messages.menuTexts[23] + describeMode()
                        + Messages.menuTexts[24]);
        retryPending = true;
        int i = 0;
        // The loop only ends once retryPending is false. The map check comes before the send, so
        // leaving map 23 still lets one more send through.
        while (retryPending) {
            if (GameState.mapId != 23) {
                retryPending = false;
            }
            ChatManager.getInstance().sendMessage(currentIndex, 0, level);
            i++;
            // After every jewelSpeed sends, say 5, the counter resets, garbage is collected and
            // the loop pauses 1.5 s. With jewelSpeed 0 or less the pause follows every send, since
            // 1 >= 0.
            if (i >= AutoJewelSpeedScreen.jewelSpeed) {
                i = 0;
                System.gc();
                GameUtils.pause(1500);
            }
        }
    }

    public AutoModeTask(boolean flag, int i) {
        fromMenu = flag;
        level = i;
    }

    /**
     * Maps the static mode, not this task's level, to a hint text. Any value outside 0 to 10,
     * including the initial -1, gets errorText.
     */
    private static String describeMode() {
        Object obj = null;
        String text;
        switch (mode) {
            default:
                text = ShopTexts.errorText;
                break;

            case 9:
                text = ShopTexts.shopHints[0];
                break;

            case 10:
                text = ShopTexts.shopHints[1];
                break;

            case 0:
                text = ShopTexts.shopHints[2];
                break;

            case 1:
                text = ShopTexts.shopHints[3];
                break;

            case 2:
                text = ShopTexts.shopHints[4];
                break;

            case 3:
                text = ShopTexts.shopHints[5];
                break;

            case 4:
                text = ShopTexts.shopHints[6];
                break;

            case 5:
                text = ShopTexts.shopHints[7];
                break;

            case 6:
                text = ShopTexts.shopHints[8];
                break;

            case 7:
                text = ShopTexts.shopHints[9];
                break;

            case 8:
                text = ShopTexts.shopHints[10];
                break;
        }
        return text;
    }

    /**
     * Set while run() loops. It is cleared by performing a non-menu task, by leaving map 23, or by
     * MessageFilter on a stop keyword.
     */
    public static boolean retryPending = false;
    public static int currentIndex = 0;
    private final int level;
    private final boolean fromMenu;
    private static int mode = -1;

}
