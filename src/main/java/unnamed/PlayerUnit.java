/*
 * Mover that places itself at a random spot in a band whose x starts at (fieldHeight + 3) * 24,
 * and that aims at randomized targets. The static counter grows once per construction.
 */
package unnamed;

public final class PlayerUnit extends Mover {
    // Number of instances created so far.
    public static int count = 0;
    public static Coord position;

    public PlayerUnit(int id, byte kind) {
        super(id, kind);
        this.phase = 0;
        this.stepIndex = 0;
        count++;
    }

    // Chooses the start position; falls back to a random spot when the picked one is not walkable.
    public final void reset() {
        this.target = new Coord();
        // In the home phase the unit is placed on a random band spot directly, with no walkability
        // check.
        if (this.phase == homePhase) {
            final int baseColumn = CityScreen.fieldHeight + 3;
            // Example: with fieldHeight 10 the base is 13 * 24 = 312 pixels, plus a random offset
            // that is always a multiple of 4.
            final int outerX = baseColumn * 24 + computeRowOffset();
            this.target.x = (this.x = this.homeX = outerX);
            // y is 72 plus four times a value from MathUtil.random(24), so rows are spaced 4
            // pixels apart.
            final int outerY = 72 + (MathUtil.random(24) << 2);
            this.target.y = (this.y = this.homeY = outerY);
            return;
        }
        this.pickTarget();
        // If the position after pickTarget is not walkable, the target is replaced by a random
        // spot in the same band, and the unit is then moved there.
        if (!GameState.isWalkable(this.x, this.y)) {
            final int baseColumn = CityScreen.fieldHeight + 3;
            this.target = new Coord(baseColumn * 24 + computeRowOffset(), 72 + (MathUtil.random(24) << 2));
        }
        this.x = (this.homeX = this.target.x);
        this.y = (this.homeY = this.target.y);
    }

    private static int computeRowOffset() {
        // Draws a random value over the free width, (mapWidth - fieldWidth - fieldHeight - 5) * 6,
        // and multiplies it by 4 through the shift.
        return MathUtil.random((GameState.mapWidth - CityScreen.fieldWidth - CityScreen.fieldHeight - 5) * 6) << 2;
    }

    public final void moveTo(final Coord target) {
        // Offsets the given point by -48 plus random multiples of 4 on each axis, so units sent to
        // one point spread out.
        this.target = new Coord(target.x - 48 + computeRowOffset(), target.y - 48 + (MathUtil.random(24) << 2));
    }

    public final void resetState() {
        super.resetState();
    }
}
