package unnamed;

/**
 * Gets another player's avatar ready for the game board.
 */
public final class AvatarLoader {
    /** Puts the avatar's parts in drawing order before the board first paints it. */
    public static void load(Avatar avatar) {
        avatar.sortItems();
    }
}
