/*
 * Draws a card's icon centred in a grid cell and, when tapped while its cell is the selected one,
 * fills the grid tooltips with the card's name and level, value, description and a state line.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CardInfoItem extends MenuItem {
	private final PlayerData card;

	private final int slotIndex;


	CardInfoItem(String text, int id, PlayerData card, int slotIndex) {
		super(text, 8, id);
		this.card = card;
		this.slotIndex = slotIndex;
	}


	public final void draw(Graphics g, int x, int y) {
		Database.drawIcon(g, this.card.mp, x + GridScreen.cellSize / 2,
				y + GridScreen.cellSize / 2, 3);
	}


	public final void onTap() {
		// Card cells follow the crop cells, so this slot is selected when selectedIndex equals
		// cropDefs.length plus slotIndex; e.g. with 10 crops, slot 2 is cell 12.
		if (this.slotIndex == GridScreen.selectedIndex
				- GameData.cropDefs.length) {
			if (GridScreen.needsRepaint) {
				GridScreen.clearTooltips();
				GridScreen.addTooltip(this.card.name + "(" + this.card.exp
						+ Strings.levelText + ")");
				GridScreen.addTooltip(Strings.valuePrefix
						+ GameCanvas.formatPrice(this.card.coords[0],
								this.card.coords[1], false));
				GridScreen.addTooltip(this.card.description);
				GridScreen.addTooltip(ActionIds.describeState());
			}
		}
	}
}
