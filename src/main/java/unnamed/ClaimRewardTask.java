/*
 * Registers the message dispatcher, sends the stored house item to the server, then calls
 * closeAll.
 */
package unnamed;

final class ClaimRewardTask implements Action {
	private final MapObject entry;

	ClaimRewardTask(MapObject entry) {
		this.entry = entry;
	}

	public final void perform() {
		MessageDispatcher.register();
		HouseMessageWriter.getInstance().sendHouseItem(this.entry);
		GameCanvas.closeAll();
	}
}
