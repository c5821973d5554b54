/*
 * A menu item whose drawing paints the overlay of its item's database record at the given
 * position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class IconButton extends MenuItem {
	private final ItemRecord button;

	public IconButton(String label, Action action, ItemRecord item) {
		super(label, action);
		this.button = item;
	}

	public final void draw(Graphics graphics, int x, int y) {
		Database.getItem(this.button.itemId).drawOverlay(graphics, 7, x, y, 3);
	}
}
