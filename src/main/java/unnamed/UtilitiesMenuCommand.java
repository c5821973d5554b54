package unnamed;

import java.util.Vector;

/**
 * Builds the utilities list. The order of the addElement calls is the order of the rows.
 */
final class UtilitiesMenuCommand implements Action {
    public final void perform() {
        //khoi tao 1 vector
        Vector items = new Vector();
        // On map 25 the first three entries are left out.
        if (GameState.mapId != 25) {

            items.addElement(new MenuItem(CommandThread.decodeUtf8(CommandThread.base64Decode("")), new ZoneSelectAction(-1)));
            items.addElement(new MenuItem(CommandThread.decodeUtf8(CommandThread.base64Decode("")), new RefreshTask()));
            items.addElement(new MenuItem(CommandThread.decodeUtf8(CommandThread.base64Decode("")), new ModMenuCommand(1)));
        }

        // The entries from here on show on every map.
        items.addElement(new MenuItem(CommandThread.decodeUtf8(CommandThread.base64Decode("")), new MenuAction(87)));
        items.addElement(new MenuItem(Messages.menuLabels[1], new ServerMenuAction(-1)));
        items.addElement(new MenuItem(Messages.menuNames[1][0], new RestoreSettingsAction()));
        items.addElement(new MenuItem(Messages.menuNames[1][1], new TimeGreetingCommand()));
        items.addElement(new MenuItem(Messages.menuTexts[15], new ItemUseTask(1)));
        items.addElement(new MenuItem(Messages.menuTexts[14], new ItemUseTask(2)));
        // 0 selects the first entry.
        ScrollList.getInstance().setListItems(items, 0);
    }
}
