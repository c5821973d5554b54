package unnamed;

/**
 * A farm unit of the third kind: it roams the whole planted field.
 */
public final class MountedUnit extends Creature {
    /** Units of this kind created since the land was last loaded. */
    public static int instanceCount = 0;
    public static int selectedIndex = -1;

    public MountedUnit(int id, byte kind) {
        super(0, 0, id, kind);
        ++instanceCount;
    }

    /** Starts on a random cell of the field. */
    public final void placeAtStart() {
        // The 12 px offsets put the unit on a cell centre (half of a 24 px cell), in one of
        // fieldWidth columns and the first three rows.
        setPosition(CityScreen.mapStartCell.x + 12 + MathUtil.random(CityScreen.fieldWidth) * 24,
                CityScreen.mapStartCell.y + 12 + MathUtil.random(3) * 24);
    }

    /** Strolls to a random spot of the field, on a 4 px grid. */
    public final void chooseTarget() {
        // x has fieldWidth * 6 steps of 4 px, which is the width of fieldWidth 24 px cells; y has
        // 18 steps (72 px), starting 12 px down.
        this.target = new Coord(CityScreen.mapStartCell.x + (MathUtil.random(CityScreen.fieldWidth * 6) << 2),
                CityScreen.mapStartCell.y + 12 + (MathUtil.random(18) << 2));
    }
}
