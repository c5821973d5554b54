package unnamed;

import java.util.Vector;

final class ListItemsCommand implements Action { // loc các items dựa trên id (111-115)
    public final void perform() {
        Vector items = new Vector();
        Vector storeItems = CityScreen.storeItems;

        for (int i = 0; i < storeItems.size(); ++i) {
            ItemRecord itemRecord;
            if ((itemRecord = (ItemRecord) storeItems.elementAt(i)).itemId >= 111 && itemRecord.itemId <= 115) {
                ItemDef itemDef = CityScreen.findItemDef(itemRecord.itemId);
                items.addElement(new CustomButton(new StringBuffer().append(itemDef.name)
                                         .append("(").append(itemRecord.value).append(")").toString(),
                                                 new AutoScanTask(itemRecord.itemId), itemDef));
            }
        }

        if (items.size() > 0) {
            CityScreen.showMenu(items);
        } else {
            MenuBuilder.openMenu(Messages.dialogTitles[2], Messages.promptTexts[4], new OpenListScreenAction());
        }
    }
}
