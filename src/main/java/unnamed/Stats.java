package unnamed;

/**
 * A character's level and six attributes, as the stats panel shows them.
 */
public final class Stats {
    /**
     * Plain holder; every field is 0 until set.
     */
    public int level;
    public int spirit;
    public int strength;
    public int agility;
    public int wisdom;
    public int vitality;
    public int luck;
}
