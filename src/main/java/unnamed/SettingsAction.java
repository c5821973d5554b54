/*
 * One class serves both as the settings menu and as each of its entries. Ids 1 to 5 change a flag
 * or reset counters, and any other id builds the menu. Each toggle entry shows a label for the
 * flag's current state and carries the id that sets the opposite value, so choosing it flips the
 * flag. The finished list goes to ScrollList with mode 2.
 */
package unnamed;

import java.util.Vector;

/**
 * Command Setting
 */
final class SettingsAction implements Action {

    /**
     * Which setting this action changes; other values open the settings menu
     */
    private final int actionId;

    /**
     * Shows the hands-free toggle in the settings menu
     */
    public static boolean showHandOption = false;

    /**
     * Setting
     *
     * @param actionId actionId
     */
    public SettingsAction(int actionId) {
        this.actionId = actionId;
    }

    /**
     * Perform setting command
     */
    public final void perform()
    {
        // Ids 1 and 2 turn autoGc off and on, 3 and 4 turn forceFetch off and on, and 5 zeroes
        // three MessageFilter counters. None of these cases rebuilds the menu.
        switch (actionId) {
            case 1:
                RemoteValueLoader.autoGc = false;
                return;
            case 2:
                RemoteValueLoader.autoGc = true;
                return;
            case 3:
                RemoteValueLoader.forceFetch = false;
                return;
            case 4:
                RemoteValueLoader.forceFetch = true;
                return;
            case 5:
                MessageFilter.skipCount = 0;
                MessageFilter.confirmCount = 0;
                MessageFilter.retryCount = 0;
                return;
        }
        Vector items = new Vector();
        items.addElement(new MenuItem("Bật Auto", new RemoteValueLoader(true)));
        items.addElement(new MenuItem("Tắt Auto", new RemoteValueLoader(false)));
        // Only one chat entry is added: the one that sets autoGc to the opposite of its current
        // value.
        if (RemoteValueLoader.autoGc) {
            items.addElement(new MenuItem("Tắt Chat", new SettingsAction(1)));
        } else {
            items.addElement(new MenuItem("Bật Chat", new SettingsAction(2)));
        }
        // The hands-free toggle appears only while showHandOption is set.
        if (showHandOption) {
            if (RemoteValueLoader.forceFetch) {
                items.addElement(new MenuItem("Tắt rảnh tay", new SettingsAction(3)));
            } else {
                items.addElement(new MenuItem("Bật rảnh tay", new SettingsAction(4)));
            }
        }
        items.addElement(new MenuItem("Reset bộ đếm", new SettingsAction(5)));
        ScrollList.getInstance().setListItems(items, 2);
    }
}
