package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The gem match's auto-play move (BoardSolver) on a known board: a board with no line and no move
 * gets none; one gem changed so that one swap lines up three, and that swap is the one picked.
 */
public class BoardSolverTest {

    @Test
    public void theSolverFindsTheOnlySwapThatLinesUpThree() {
        AnimationState[][] tiles = new AnimationState[8][8];
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                // Bits 0 and 1 come from the column and row parity, bit 2 from the parity of the 2
                // by 2 block, then mod 6. Row 0 starts 0 1 4 5, row 1 starts 2 3 0 1.
                tiles[row][col] = new AnimationState(0, 0, ((col % 2) + 2 * (row % 2) + 4 * ((row / 2 + col / 2) % 2)) % 6);
            }
        }
        BoardSolver none = new BoardSolver(tiles);
        // -1 for both source and target means no move.
        assertEquals(-1, none.getSource());
        assertEquals(-1, none.getTarget());

        // Row 1 now starts 2 0 0: the 0 at cell 0 swapped down with cell 8 makes three in a row.
        tiles[1][1].type = 0;
        BoardSolver move = new BoardSolver(tiles);
        // Cells are row * 8 + column: 0 is row 0, column 0, and 8 is row 1, column 0.
        assertEquals(0, move.getSource());
        assertEquals(8, move.getTarget());
    }
}
