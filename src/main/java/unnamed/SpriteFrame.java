/*
 * One sprite-sheet region with a source rectangle stored in unscaled units.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame {
	public short frameIndex;
	public short imageId;
	public short srcX;
	public short srcY;
	public short width;
	public short height;

	/**
	 * The source rectangle is multiplied by the UI scale and drawn untransformed (0) at the given
	 * screen position and anchor.
	 */
	public final void draw(Graphics graphics, int x, int y, int flags) {
		graphics.drawRegion(Database
				.getFrame(imageId).image, srcX * MainMenuScreen.uiScale, srcY
				* MainMenuScreen.uiScale, width * MainMenuScreen.uiScale, height
				* MainMenuScreen.uiScale, 0, x, y, flags);
	}
}
