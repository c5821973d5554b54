package unnamed;

import java.util.Vector;

final class AutoClickMenuAction implements Action {

	public final void perform() {
		Vector items = new Vector();
		// Exactly one TimedSlotRunner entry is shown. Its title and flag depend on whether the
		// runner is currently running.
		if (!TimedSlotRunner.running) {
			items.addElement(new MenuItem(Messages.titles[5],
					new TimedSlotRunner(true)));
		} else {
			items.addElement(new MenuItem(Messages.titles[6],
					new TimedSlotRunner(false)));
		}

		items.addElement(new MenuItem(Messages.menuItems[24], new GameUi()));
		ScrollList.getInstance().setListItems(items, 2);
	}
}
