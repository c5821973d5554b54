package unnamed;

/**
 * A region of one of GameData.images: the frame of a farm sprite.
 */
public final class FrameRect {
    /**
     * Top-left corner of the region inside the image, in pixels.
     */
    public short x;
    public short y;
    public short width;
    public short height;
    /** Index into GameData.images. */
    public short imageIndex;
}
