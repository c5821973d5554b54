package unnamed;

/**
 * Scroll offset of the popup text strip; GameBoard sets it back to 0 before it paints the board.
 */
final class PopupText {
    /**
     * Static, so every popup strip shares this one offset.
     */
    public static int scroll;
}
