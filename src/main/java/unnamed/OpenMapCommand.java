package unnamed;

import java.util.Hashtable;

/**
 * Opens a MessagePanel with an empty table and the two stored names, after clearing the shared
 * instance first, then makes that panel the current screen.
 */
final class OpenMapCommand implements Action {

    public final void perform() {
        MessagePanel.instance = null;
        MessagePanel.getInstance().setContent(new Hashtable(), primaryName,
                secondaryName, (byte) -1);
        GameCanvas.currentScreen = MessagePanel.getInstance();
    }

    public OpenMapCommand(String str1, String str2) {
        primaryName = str1;
        secondaryName = str2;
    }

    private final String primaryName;
    private final String secondaryName;
}
