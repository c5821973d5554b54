/*
 * Builds the options menu as eight MenuItems, each pairing a label from Messages or Strings with
 * the Action run when it is chosen, and hands them to ScrollList with 0.
 */
package unnamed;

import java.util.Vector;

final class OptionsMenuAction implements Action
{
    @Override
    public final void perform() {
        final Vector<MenuItem> vector;
        (vector = new Vector<MenuItem>()).addElement(new MenuItem(Messages.menuTexts[2], new MenuCommand(3)));
        vector.addElement(new MenuItem(Strings.settingsLabel, new MenuCommand(4)));
        vector.addElement(new MenuItem(Messages.menuTexts[16], new ClearCacheAction()));
        vector.addElement(new MenuItem(Messages.menuTexts[14], new ItemUseTask(2)));
        vector.addElement(new MenuItem(Messages.menuTexts[15], new ItemUseTask(1)));
        vector.addElement(new MenuItem(Messages.actionLabels[0][1], new AutoChatMenuCommand()));
        // AccountMenu is created fresh here, but its accounts, selection and editing flag are
        // static, so they persist across openings.
        vector.addElement(new MenuItem(Messages.accountTexts[2], new AccountMenu()));
        vector.addElement(new MenuItem(Messages.exitLabel, new Dialog()));
        ScrollList.getInstance().setListItems(vector, 0);
    }
}
