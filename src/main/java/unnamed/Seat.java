package unnamed;

/**
 * An avatar's place at the fishing spot: who sits there, the fishing line drawn from the rod tip
 * to the float (count points in slots), and how the round stands for it.
 */
public final class Seat {
    /** Colours of lines and rings, chosen by GameState.colorIndex. */
    public static int[] colors = { 0xffffff, 0xffff00, 0xff6600, 0x66ccff };

    public Avatar occupant;
    /** The occupant is another player, whose line the server reports. */
    public boolean remote;
    public boolean active;
    public boolean finished;
    /** Item caught or bait used, 0 for none. */
    public int itemCode;
    /** 0 while no line is out. */
    public byte seatType;
    /**
     * Room for six points; count says how many are in use.
     */
    public Coord[] slots = new Coord[6];
    public int count;

    /** Seats the avatar and casts its line. */
    public void attach(Avatar avatar) {
        occupant = avatar;
        seatType = 1;
        // A cast line uses all six points.
        count = slots.length;
        setState(0);
    }

    /** 0 lets the line hang to the float, 1 pulls the float under. */
    public void setState(int state) {
        // With nobody seated, the points stay as they are.
        if (occupant == null) {
            return;
        }
        // Layer 0 casts towards +x, any other layer towards -x.
        int side = occupant.layer == 0 ? 1 : -1;
        int tipX = occupant.posX + side * 20;
        int tipY = occupant.posY - 40;
        int floatX = tipX + side * 30;
        // State 1 puts the float 8 px lower.
        int floatY = occupant.posY + 20 + (state == 1 ? 8 : 0);
        for (int i = 0; i < count; ++i) {
            // count must be at least 2: count 1 divides by zero, and count 0 builds nothing. x
            // steps evenly and y grows with i squared, so the line drops steeper near the float.
            // Example: posX 100, posY 200, layer 0, state 0 gives tip (120, 160), float (150, 220)
            // and point 2 at (132, 169).
            int x = tipX + (floatX - tipX) * i / (count - 1);
            int y = tipY + (floatY - tipY) * i * i / ((count - 1) * (count - 1));
            slots[i] = new Coord(x, y);
        }
    }

    /** Ends the round: the line is reeled in. */
    public void reset() {
        active = false;
        finished = false;
        itemCode = 0;
        seatType = 0;
        // With count 0, a later setState builds no points; the old Coords stay in slots.
        count = 0;
    }
}
