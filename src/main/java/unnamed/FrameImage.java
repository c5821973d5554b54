package unnamed;

import javax.microedition.lcdui.Image;

public final class FrameImage {
	// Image of current frame
	public Image image;
	public short width;
	public short height;
	/**
	 * -1 marks a frame built without an image; the image constructor sets 0.
	 */
	public int frameIndex = -1;

	// Create a SpriteFrame object.
	public FrameImage() {
	}

	// Create a SpriteFrame object with a corresponding image
	public FrameImage(Image image) {
		this.image = image;
		this.frameIndex = 0;
		this.width = (short) image.getWidth();
		this.height = (short) image.getHeight();
	}
}
