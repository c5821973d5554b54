package unnamed;

/**
 * One build level of the farm: the item it rewards and the stock items, with their counts, it
 * needs. GameData holds them in level order, level 1 first.
 */
public final class ItemDrop {
    /** Item added to the rewards when the build is collected. */
    public short itemId;
    /** Needed items: ids below 100 are stock items, the others rewards. */
    public short[] itemIds;
    /** How many of each needed item. */
    public int[] counts;
}
