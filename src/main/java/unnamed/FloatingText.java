/*
 * Short-lived labels that rise on screen: either a signed number with an optional image or icon,
 * or a coloured text-only message. Each is updated per tick, waits out its delay, then moves and
 * removes itself from GameCanvas.floatingTexts after 40 ticks of age. Positions are kept unscaled
 * and multiplied by the UI scale only when painted.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FloatingText {
	private String text = "";

	private int posX;
	private int posY;
	private int age;
	private int delay;
	private boolean isTextOnly = false;
	private Image image;
	private byte velocity;
	private byte colorIndex = -1;
	private short imageId = -1;
	private short frameId = -1;

	public FloatingText(int x, int y, int value, int type, Image image,
			int delay, int frameId, int param) {
		this.delay = delay;
		velocity = -1;
		posX = x;
		posY = y;

		// Only positive values get an explicit "+"; negatives already carry "-" from append, so 5
		// becomes "+5" and -3 stays "-3".
		if (value > 0) {
			text = "+";
		}

		text = (new StringBuffer(String.valueOf(text))).append(value)
				.toString();

		// Zero shows no number at all, only the image or icon.
		if (value == 0) {
			text = "";
		}

		this.image = image;
		isTextOnly = false;
		colorIndex = -1;
		// The frameId argument is stored in imageId, so paint draws it through GameData.drawIcon
		// when no Image is given.
		imageId = (short) frameId;
		this.frameId = -1;
	}

	public FloatingText(int x, int y, String text, int type, int colorIndex,
			int delay) {
		this.delay = delay;
		velocity = -1;
		posX = x;
		posY = y;
		this.text = text;
		age = 0;
		isTextOnly = true;
		this.colorIndex = (byte) colorIndex;
		imageId = -1;
		frameId = -1;
	}

	public final void update() {
		// The delay counts down first; age and movement start only once it reaches zero.
		if (delay > 0) {
			--delay;
			return;
		}

		++age;

		if (age > 40) {
			image = null;
			GameCanvas.floatingTexts.removeElement(this);
		}

		// With velocity -1, the first two aged ticks move the label down 2 each, then it rises 1
		// per tick.
		if (age < 3) {
			posY += -2 * velocity;
		} else {
			posY += velocity;
		}
	}

	public final void paint(Graphics graphics) {
		// The overlay is drawn even while the delay still hides the label.
		if (GameCanvas.currentScreen == GameBoard.instance2) {
			GameCanvas.paintOverlay(graphics);
		}

		if (delay > 0) {
			return;
		}

		int scale = MainMenuScreen.uiScale;
		TextFormatter formatter;

		// A paused or ended room screen and GameBoard.instance2 draw at scale 1 instead of the UI
		// scale.
		if ((GameCanvas.currentScreen == RoomScreen.instance && (RoomScreen.paused || RoomScreen.ended))
				|| GameCanvas.currentScreen == GameBoard.instance2) {
			scale = 1;
		}

		formatter = GameCanvas.numberFont;

		if (isTextOnly) {
			if (colorIndex == 0) {
				formatter = GameCanvas.firstColorFormatter;
			} else {
				formatter = GameCanvas.secondColorFormatter;
			}
		}

		formatter.drawText(graphics, text, posX * scale, posY * scale, 2);

		// Icons sit 5 unscaled units above the text, anchored at bottom centre (33).
		if (image == null) {
			if (imageId != -1) {
				GameData.drawIcon(graphics, imageId, posX * scale,
						(posY - 5) * scale, 33);
			} else if (frameId != -1) {
				Database.drawIcon(graphics, frameId, posX * scale,
						(posY - 5) * scale, 33);
			}
		} else if (!isTextOnly) {
			graphics.drawImage(image, posX * scale, posY * scale, 33);
		}
	}
}
