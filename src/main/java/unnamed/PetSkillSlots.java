package unnamed;

/**
 * The pet's six skill slots that the auto attack (AutoPlayer.attackEnemies) uses when their
 * cooldown is over; an empty slot is null.
 */
public final class PetSkillSlots {
    private static PetSkillSlots instance;

    /**
     * Always six entries; callers check each one for null.
     */
    public EffectSprite[] slots = new EffectSprite[6];

    public static PetSkillSlots getInstance() {
        if (instance == null) {
            // Created on first use and shared after that.
            instance = new PetSkillSlots();
        }
        return instance;
    }
}
