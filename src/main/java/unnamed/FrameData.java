package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Public holder for one frame: its source offset, delay, raw pixels and image.
 */
public final class FrameData {
	public short srcX;
	public short srcY;
	public short delay;
	/** Version of the stored data (the house tile map version). */
	public short version;
	public byte[] pixelData;
	public Image image;

	public FrameData() {
	}
}
