package unnamed;

import java.util.Vector;

/**
 * The first entry toggles TimedBroadcaster: it offers start when the broadcaster is stopped and
 * stop when it is running.
 */
final class AutoChatMenuCommand implements Action {

    public final void perform() {
        Vector vector = new Vector();
        // The flag is read once when the menu is built, so the label can go stale if the
        // broadcaster changes state while the menu is open.
        if (!TimedBroadcaster.running) {
            vector.addElement(new MenuItem(Messages.menuLabels[5],
                    new TimedBroadcaster(true)));
        } else {
            vector.addElement(new MenuItem(Messages.menuLabels[6],
                    new TimedBroadcaster(false)));
        }
        vector.addElement(new MenuItem(Messages.tableTexts[0][2],
                new MainMenuAction()));
        vector.addElement(new MenuItem(Messages.tableTexts[0][3],
                new OpenMapCommand(Messages.tableTexts[0][0],
                        Messages.tableTexts[0][4])));
        ScrollList.getInstance().setListItems(vector, 2);
    }

    AutoChatMenuCommand() {
    }
}
