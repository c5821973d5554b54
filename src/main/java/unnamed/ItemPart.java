package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * One drawable part of an item. The part with priority -1 is the pet that Avatar.collectItems
 * keeps.
 */
public abstract class ItemPart {
	public short x;
	public short kind;
	public short imageIndex;
	public int[] offset = new int[2];
	public byte priority;
	public byte layer;
	public String label;


	public final void drawFrame(Graphics g, int x, int y, int anchor) {
		// Kind -1 draws nothing.
		if (this.kind != -1) {
			// Kinds from 2000 up are drawn from a frame image, the rest from the sprite table
			if (this.kind >= 2000) {
				// Kinds from 2000 up use imageIndex as a received frame id.
				FrameImage frame = Database.getFrame(this.imageIndex);
				// Frames whose frameIndex is -1 are skipped.
				if (frame.frameIndex != -1 || this.kind == -1) {
					// Draws the whole frame image with no transform.
					g.drawRegion(frame.image, 0, 0, frame.width, frame.height, 0,
							x, y, anchor);
				}
			} else {
				// imageIndex must be within Database.frames.
				Database.frames[this.imageIndex].draw(g, x, y, anchor);
			}
		}
	}


	/**
	 * Subclasses override draw, while drawFrame stays final as the shared base routine.
	 */
	public void draw(Graphics g, int x, int y, int anchor) {
		this.drawFrame(g, x, y, anchor);
	}


	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void drawOverlay(Graphics g, int x, int y, int anchor,
			int extra) {
	}
}
