package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Animated marker that removes itself from its layer list once its animation ends or its followed
 * object is gone.
 */
public final class AnimatedMarker extends MovingSprite {
	public short mapId;
	public short tileX;
	public short tileY;
	public int objectId;
	public byte layer2;
	/** Where the marker is drawn, in world pixels. */
	public int drawX;
	public int drawY;
	private byte frame;

	public AnimatedMarker() {
		this.tileY = 0;
		this.tileX = 0;
		this.state = 6;
		this.frame = 0;
	}

	public final void update() {
		final AnimSequence seq;
		// With no animation the marker is removed at once. Otherwise it lives one tick per frame.
		if ((seq = Database.getAnimation(this.mapId)) != null) {
			++this.frame;
			if (this.frame < seq.frames.length) {
				return;
			}
		}
		this.advanceBubble();
	}

	public final void paint(final Graphics graphics) {
		if (GameCanvas.fadeCount > 0 && GameCanvas.currentScreen == GridMenuScreen.getInstance()) {
			return;
		}
		final AnimSequence seq;
		if ((seq = Database.getAnimation(this.mapId)) != null) {
			// Layer 0 markers follow their object, offset by tileX and tileY.
			if (this.layer2 == 0) {
				final GameObject obj;
				if ((obj = GameState.findObject(this.objectId)) == null) {
					this.advanceBubble();
					return;
				}
				this.drawX = obj.posX + this.tileX;
				this.drawY = obj.posY + this.tileY;
			}
			seq.draw(graphics, this.drawX, this.drawY, this.frame);
		}
	}

	private void advanceBubble() {
		// layer2 selects which GameState list holds this marker. Other values remove nothing.
		switch (this.layer2) {
			case 0: {
				GameState.layer0Markers.removeElement(this);
				break;
			}
			case 1: {
				GameState.layer1Markers.removeElement(this);
				break;
			}
			case 2: {
				GameState.layer2Markers.removeElement(this);
				break;
			}
			case 3: {
				GameState.layer3Markers.removeElement(this);
				break;
			}
		}
	}
}
