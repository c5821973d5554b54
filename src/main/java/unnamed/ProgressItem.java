/*
 * Grid menu item for a cell reference. It draws the referenced item's frame centred in its cell,
 * with a progress bar underneath. When tapped while its side is the selected tab, it fills the
 * tooltip list with the percent, a priority label, the description, an optional note, and a count
 * or frame type.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class ProgressItem extends MenuItem {
	private final CellRef target3;
	private final int side;
	private final int index;

	ProgressItem(final String s, final Action action, final CellRef target3, final int side, final int index) {
		super(s, action);
		this.target3 = target3;
		this.side = side;
		this.index = index;
	}

	public final void draw(final Graphics graphics, final int x, final int y) {
		Database.getItem(this.target3.id).drawFrame(graphics, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
		// A background bar in colour 1 spans cellSize - 5 pixels, and the second fill covers it
		// with a width that shrinks as percent grows. Example: with cellSize 45 and percent 25,
		// the second fill is 40 - 25 * 40 / 100 = 30 pixels wide.
		ItemList.fillBox(x + 3, y + GridScreen.cellSize - 3 * MainMenuScreen.uiScale, GridScreen.cellSize - 5, 2 * MainMenuScreen.uiScale, 1, graphics);
		ItemList.fillBox(x + 3, y + GridScreen.cellSize - 3 * MainMenuScreen.uiScale, GridScreen.cellSize - 5 - this.target3.percent * (GridScreen.cellSize - 5) / 100, 2 * MainMenuScreen.uiScale, 11907085, graphics);
	}

	public final void onTap() {
		// Taps do nothing unless needsRepaint is set and this item's side equals the selected grid
		// index.
		if (GridScreen.needsRepaint && this.side == GridScreen.selectedIndex) {
			final ItemPart sprite = Database.getItem(this.target3.id);
			GridScreen.clearTooltips();
			// Shows 100 minus percent, e.g. 75% when percent is 25.
			GridScreen.addTooltip(new StringBuffer(String.valueOf(Strings.percentLabel)).append(100 - this.target3.percent).append("%").toString());
			String s = "";
			if (sprite.priority == 20) {
				s = Strings.priority20;
			} else if (sprite.priority == 10) {
				s = Strings.priority10;
			}
			GridScreen.addTooltip(new StringBuffer(String.valueOf(s)).append(Database.describe(sprite)).toString());
			if (this.target3.note != null && !this.target3.note.equals("")) {
				GridScreen.addTooltip(this.target3.note);
			}
			// Index 0 shows the database count. Otherwise, a sprite x of -2 adds no line, an x of
			// 0 or more reads the frame type from another database item, and a negative x reads it
			// from the sprite itself.
			if (this.index == 0) {
				GridScreen.addTooltip(new StringBuffer(String.valueOf(Strings.labels[2])).append(": ").append(Database.countOf(sprite)).toString());
			} else if (sprite.x != -2) {
				byte frameType;
				if (sprite.x >= 0) {
					frameType = ((AnimFrame) Database.getItem(sprite.x)).frameType;
				} else {
					frameType = ((AnimFrame) sprite).frameType;
				}
				GridScreen.addTooltip(new StringBuffer(String.valueOf(Strings.labels[2])).append(": ").append(frameType).toString());
			}
		}
	}
}
