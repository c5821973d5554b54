package unnamed;

/**
 * A board cell (index = row * 8 + column) and the tile type that drops into it.
 */
public final class TileDrop {
    /**
     * 0 to 63 on the 8 by 8 board. Example: row 2, column 5 is 2 * 8 + 5 = 21.
     */
    public byte index;
    public byte type;
}
