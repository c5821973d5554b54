/*
 * Holds three sparks around one origin in parallel arrays indexed by spark; each starts with a
 * random frame, a vertical offset of 0, -20 or -40, a random direction of 1 or -1, and speed 6.
 */
package unnamed;

public final class SparkGroup {
    int originX;
    int originY;
    int[] phases;
    int[] yOffsets;
    byte[] frames;
    byte[] directions;
    byte[] speeds;

    public SparkGroup(int x, int y) {
        this.originX = x;
        this.originY = y;
        int i3 = 3;
        this.phases = new int[3];
        this.yOffsets = new int[3];
        this.frames = new byte[3];
        this.directions = new byte[3];
        this.speeds = new byte[3];
        for (int i4 = 0; i4 < i3; i4++) {
            this.frames[i4] = (byte) MathUtil.random(8);
            this.yOffsets[i4] = -i4 * 20;
            this.directions[i4] = (byte) (MathUtil.random(2) == 0 ? 1 : -1);
            this.speeds[i4] = (byte) 6;
        }
    }
}
