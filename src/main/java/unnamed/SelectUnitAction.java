package unnamed;

final class SelectUnitAction implements Action {
	private final Sprite3 unit;

	SelectUnitAction(final Sprite3 unit) {
		this.unit = unit;
	}

	public final void perform() {
		// Sends the unit's kind with 1 through the house message writer.
		HouseMessageWriter.getInstance().sendHouseShort(this.unit.kind, 1);
	}
}
