package unnamed;

import java.util.Vector;

/**
 * Opens the mod's main menu list over the current screen. Its first entry closes the menu by
 * sending the given command to the screen.
 */
public final class MenuController {
    private static MenuController instance;

    public static MenuController getInstance() {
        if (instance == null) {
            instance = new MenuController();
        }
        return instance;
    }

    public final void open(int closeCommand) {
        Vector items = new Vector();
        items.addElement(new MenuItem(Strings.closeMenuLabel, closeCommand));
        MenuBuilder.buildMainMenu(items);
        ScrollList.getInstance().setListItems(items, 0);
    }
}
