package unnamed;

/**
 * Finds a move on the 8x8 gem board for the auto play: the first swap of two neighbouring gems
 * that lines up three or more of a kind. Cells are numbered row * 8 + column.
 */
final class BoardSolver {
    private final int[][] types = new int[8][8];
    private int source = -1;
    private int target = -1;

    BoardSolver(AnimationState[][] tiles) {
        for (int row = 0; row < 8; ++row) {
            for (int col = 0; col < 8; ++col) {
                this.types[row][col] = tiles[row][col] == null ? -1 : tiles[row][col].type;
            }
        }
        // Tries each cell with its right and its lower neighbour.
        for (int cell = 0; cell < 64 && this.target == -1; ++cell) {
            int row = cell / 8;
            int col = cell % 8;
            if (col < 7 && trySwap(row, col, row, col + 1)) {
                this.source = cell;
                this.target = cell + 1;
            } else if (row < 7 && trySwap(row, col, row + 1, col)) {
                this.source = cell;
                this.target = cell + 8;
            }
        }
    }

    /** The cell to move, or -1 when there is no move. */
    public final int getSource() {
        return this.source;
    }

    /** The cell to swap it with, or -1 when there is no move. */
    public final int getTarget() {
        return this.target;
    }

    /** Swaps the two cells, checks both for a line of three, and swaps them back. */
    private boolean trySwap(int r1, int c1, int r2, int c2) {
        if (this.types[r1][c1] < 0 || this.types[r2][c2] < 0 || this.types[r1][c1] == this.types[r2][c2]) {
            return false;
        }
        swap(r1, c1, r2, c2);
        boolean found = inLine(r1, c1) || inLine(r2, c2);
        swap(r1, c1, r2, c2);
        return found;
    }

    private void swap(int r1, int c1, int r2, int c2) {
        int t = this.types[r1][c1];
        this.types[r1][c1] = this.types[r2][c2];
        this.types[r2][c2] = t;
    }

    /** True when the cell is part of three or more equal cells in its row or column. */
    private boolean inLine(int row, int col) {
        int type = this.types[row][col];
        int count = 1;
        for (int c = col - 1; c >= 0 && this.types[row][c] == type; --c) {
            ++count;
        }
        for (int c = col + 1; c < 8 && this.types[row][c] == type; ++c) {
            ++count;
        }
        if (count >= 3) {
            return true;
        }
        count = 1;
        for (int r = row - 1; r >= 0 && this.types[r][col] == type; --r) {
            ++count;
        }
        for (int r = row + 1; r < 8 && this.types[r][col] == type; ++r) {
            ++count;
        }
        return count >= 3;
    }
}
