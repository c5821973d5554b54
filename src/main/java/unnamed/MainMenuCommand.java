/*
 * Action that fills the shared scroll list with the primary and secondary options, with ids 14 and
 * 15.
 */
package unnamed;

import java.util.Vector;

final class MainMenuCommand implements Action {
   public final void perform() {
		Vector items = new Vector();
		items.addElement(new MenuItem(Strings.primaryOptionLabel, 14));
		items.addElement(new MenuItem(Strings.secondaryOptionLabel, 15));
		ScrollList.getInstance().setListItems(items, 0);
   }
}
