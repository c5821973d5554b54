package unnamed;

/**
 * State of the table game in the room: whose turn it is, each seat's row of six cells, the three
 * team assignments, the scores and the bonus slots. The room handler writes it and repaints.
 */
public final class TeamData {
    /**
     * Shared state, made when the class loads.
     */
    public static TeamData instance = new TeamData();

    /** Seat whose turn it is. */
    public byte turn = -1;
    /** A round is being played. */
    public boolean active;
    /** One row of six cells per seat. */
    public byte[][] grid = new byte[8][6];
    /**
     * setAssignments replaces the whole array, so its length is whatever the caller sent.
     */
    public byte[] assignments = new byte[3];
    /**
     * setScores keeps the caller's array itself, not a copy.
     */
    public int[] scores = new int[8];
    /** Per bonus slot: its kind and value. */
    public byte[] slotKinds = new byte[8];
    public int[] slotValues = new int[8];

    /** A new turn starts, which also means a round is on. */
    public void applyTurn(int seat) {
        turn = (byte) seat;
        active = true;
        GameCanvas.repaintAll();
    }

    /** Clears the table for a new round. */
    public void reset() {
        // Only turn, the grid and the slots clear. active, assignments and scores stay as they
        // are.
        turn = -1;
        for (int i = 0; i < grid.length; ++i) {
            for (int j = 0; j < grid[i].length; ++j) {
                grid[i][j] = 0;
            }
        }
        for (int i = 0; i < slotKinds.length; ++i) {
            slotKinds[i] = 0;
            slotValues[i] = 0;
        }
        GameCanvas.repaintAll();
    }

    /**
     * The whole screen repaints, whatever the row.
     */
    public void refreshRow(int row) {
        GameCanvas.repaintAll();
    }

    public void refreshAll() {
        // Also marks a round as on, as applyTurn does.
        active = true;
        GameCanvas.repaintAll();
    }

    public void setAssignments(byte[] assignments) {
        this.assignments = assignments;
        GameCanvas.repaintAll();
    }

    public void setScores(int[] scores) {
        this.scores = scores;
        GameCanvas.repaintAll();
    }

    public void setSlot(int slot, byte kind, int value) {
        // slot must be 0 to 7; any other index throws ArrayIndexOutOfBoundsException.
        slotKinds[slot] = kind;
        slotValues[slot] = value;
        GameCanvas.repaintAll();
    }

    /** A piece moved within a row: its old cell is emptied (the new one is already written). */
    public void setCell(int row, int from, int to) {
        // Only the old cell is written here; to is not touched.
        grid[row][from] = 0;
        GameCanvas.repaintAll();
    }

    /** A seat left the table: its row is cleared. */
    public void removeEntry(int row) {
        // row must be 0 to 7.
        for (int j = 0; j < grid[row].length; ++j) {
            grid[row][j] = 0;
        }
        GameCanvas.repaintAll();
    }
}
