/*
 * Searches the city store for the record with item id 120 and queues a harvest task for it.
 * Without a match it shows a no-item message and calls the city screen's pointer-release handler
 * with 8 and -1.
 */
package unnamed;

final class FindAction implements Action {
	private CityScreen owner;
	private final Creature listener;

	FindAction(final CityScreen cityScreen, final Creature listener) {
		this.owner = cityScreen;
		this.listener = listener;
	}

	public final void perform() {
		boolean found = false;
		for (int i = 0; i < CityScreen.storeItems.size(); ++i) {
			final ItemRecord record;
			final ItemDef def = CityScreen.findItemDef((record = (ItemRecord)CityScreen.storeItems.elementAt(i)).itemId);
			if (record.itemId == 120) {
				CityScreen.queueHarvestTask(this.owner, def, record.itemId, this.listener);
				found = true;
				// Stops at the first matching record, so at most one task is queued.
				break;
			}
		}
		if (!found) {
			GameCanvas.showMessage(Strings.noItemText);
			CityScreen.getInstance().onPointerReleased(8, -1);
		}
	}
}
