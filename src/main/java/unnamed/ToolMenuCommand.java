package unnamed;

import java.util.Vector;

final class ToolMenuCommand implements Action { //menu đốn tỉa cây, các ô đất
    public static boolean menuOpened = false;

    public final void perform() {
        Vector items = new Vector();
        items.addElement(new NumberDrawItem(Messages.toolLabels[1][5], new TillLandCommand(false), 1));
        items.addElement(new TwoLabelMenuItem(Messages.toolLabels[0][1], Messages.toolLabels[1][1], new ListItemsCommand()));
        items.addElement(new TwoLabelMenuItem(Messages.toolLabels[0][2], Messages.toolLabels[1][2], new CollectTask()));
        items.addElement(new TwoLabelMenuItem(Messages.toolLabels[0][3], Messages.toolLabels[1][3], new ExitTask()));
        CityScreen.showMenu(items);
    }
}
