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
		if (GameState.selectedTarget != null) {
			if (request.type == 4) {
				CityScreen.startAction(this.owner, (byte) 4, this.target.itemId);
				this.owner.hoveredUnit = (Monster2) GameState.selectedTarget;
				this.owner.hoveredUnit.isWaiting = true;
				this.owner.hoveredUnit.waitStart = GameCanvas.getTick();
			}

			PacketBuilder.getInstance().sendAction(CityScreen.cityId, ((Sprite2) GameState.selectedTarget).speedX, this.target.itemId);
		}

	}
}
