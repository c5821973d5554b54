package unnamed;

/**
 * One tile the house editor may place: its name and its price in the two currencies (-1 for a
 * currency it is not sold for).
 */
public final class ItemSlot {
    public String name;
    public int itemId;
    public int variant;
}
