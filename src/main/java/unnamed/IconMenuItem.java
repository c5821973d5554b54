/*
 * Menu item that draws itself as a database icon, using the stored icon id with anchor 3 at the
 * given position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class IconMenuItem extends MenuItem {
	private final short iconId;

	IconMenuItem(final String s, final Action action, final short iconId) {
		super(s, action);
		this.iconId = iconId;
	}

	public final void draw(final Graphics graphics, final int x, final int y) {
		Database.drawIcon(graphics, this.iconId, x, y, 3);
	}
}
