/*
 * Grid menu item for a unit that draws the unit centred in its cell with anchor 3. When tapped
 * while its type matches the selected grid tab, it marks the unit selected in ActionIds. It then
 * replaces the tooltips with the unit's description, position, count and the player's name.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class UnitInfoItem extends MenuItem {
	private final ItemPart unit;
	private final byte type;

	UnitInfoItem(final ActionIds owner, final String s, final Action action, final ItemPart unit, final byte type) {
		super(s, action);
		this.unit = unit;
		this.type = type;
	}

	public final void draw(final Graphics graphics, final int x, final int y) {
		this.unit.draw(graphics, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
	}

	public final void onTap() {
		if (this.type == GridScreen.selectedIndex) {
			ActionIds.select(this.unit);
			GridScreen.clearTooltips();
			GridScreen.addTooltip(new StringBuffer(String.valueOf("")).append(Database.describe(this.unit)).toString());
			// The position line passes the unit's first two offset values to formatPrice with
			// false.
			GridScreen.addTooltip(new StringBuffer(String.valueOf(Strings.labelPos)).append(GameCanvas.formatPrice(this.unit.offset[0], this.unit.offset[1], false)).toString());
			GridScreen.addTooltip(new StringBuffer(String.valueOf(Strings.labelCount)).append(Database.countOf(this.unit)).toString());
			GridScreen.addTooltip(new StringBuffer(String.valueOf(Strings.labels[0])).append(ActionIds.playerInfo.name).toString());
		}
	}
}
