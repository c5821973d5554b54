/*
 * Sends the unit's kind as a house short value, with argument 1, when performed.
 */
package unnamed;

final class SelectUnitAction implements Action {
	private final ItemPart unit;

	SelectUnitAction(final ItemPart unit) {
		this.unit = unit;
	}

	public final void perform() {
		HouseMessageWriter.getInstance().sendHouseShort(this.unit.kind, 1);
	}
}
