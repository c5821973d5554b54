package unnamed;

import java.util.Vector;

final class FarmMenuCommand implements Action {

    public static boolean menuOpened = false;

    public final void perform() {
        Vector items = new Vector();
            items.addElement(new TwoLabelMenuItem(Messages.farmLabels[0][2], Messages.farmLabels[1][2], new BatchUpdateCommand()));
            items.addElement(new TwoLabelMenuItem(Messages.toolLabels[0][2], Messages.toolLabels[1][2], new ToolUseAction()));
            items.addElement(new TwoLabelMenuItem(Messages.farmLabels[0][3], Messages.farmLabels[1][3], new ShopMenuAction()));
        CityScreen.showMenu(items);
    }
}
