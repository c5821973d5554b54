package unnamed;

/**
 * Farm sprite images received from the server (GameData.sprites), by frame id.
 */
public final class SpriteCache {
    /** The received image with this id, or null. */
    public static FrameImage get(int id) {
        // Keys are ids as decimal text; a stored value that is not a FrameImage throws
        // ClassCastException.
        return (FrameImage) GameData.sprites.get(String.valueOf(id));
    }
}
