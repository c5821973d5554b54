/*
 * Does nothing unless a unit is selected; otherwise it sends an action for the selected creature
 * against the target item in the current city.
 */
package unnamed;

final class DialogOpenTask implements Action {
	private CityScreen owner;
	private final ItemDef request;
	private final ItemRecord target;

	DialogOpenTask(CityScreen owner, ItemDef request, ItemRecord target) {
		this.owner = owner;
		this.request = request;
		this.target = target;
	}

	public final void perform() {
		if (GameState.selected != null) {
			// For requests of kind 4, it first starts the city action and marks the unit as
			// waiting from the current frame count.
			if (request.kind == 4) {
				CityScreen.startAction(this.owner, (byte) 4, this.target.itemId);
				this.owner.hoveredUnit = (Creature) GameState.selected;
				this.owner.hoveredUnit.isWaiting = true;
				this.owner.hoveredUnit.waitStart = GameCanvas.frameCount;
			}

			// The selection must be a Creature, or the cast throws.
			ActionQueue.getInstance().sendAction(CityScreen.cityId, ((Creature) GameState.selected).unitId, this.target.itemId);
		}

	}
}
