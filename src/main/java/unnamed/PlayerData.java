package unnamed;

public final class PlayerData {
    public byte type, subType, level;

    public int exp;
    public int[] coords = new int[2];
    public short hp, mp;
    /**
     * Equipment ids start at -1 until a value is assigned.
     */
    public short weaponId = -1;
    public short armorId = -1;

    public short[] stats = new short[3];
    public byte[][] skillLevels = new byte[3][12];

    public String name, description;

    /** Farm unit: the product it yields, its icon and name, and the sprite shown on collecting. */
    public short productId, productIcon;
    public short spriteId = -1;
    public String productName;
}
