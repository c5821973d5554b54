/*
 * Replaces the ScrollList contents with the stored item followed by a shop entry that runs
 * ShowShopAction, passing 0 as the second argument.
 */
package unnamed;

import java.util.Vector;

final class ShowListAction implements Action {
    private final MenuItem item;

    ShowListAction(MenuItem item) {
        this.item = item;
    }

    public final void perform() {
        Vector temp = new Vector();
        temp.addElement(this.item);
        temp.addElement(new MenuItem(Strings.shopLabel, new ShowShopAction()));
        ScrollList.getInstance().setListItems(temp, 0);
    }
}
