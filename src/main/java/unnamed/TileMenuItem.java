/*
 * Menu item that draws its icon as a tile of ScrollList.palette chosen by a single index.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class TileMenuItem extends MenuItem
{
    private final int tileIndex;
    
    TileMenuItem(final String s, final int n, final int tileIndex) {
        super(s, n);
        this.tileIndex = tileIndex;
    }
    
    @Override
    public final void draw(final Graphics graphics, final int n, final int n2) {
        // The index is split by palette.rows; with 4 rows, index 9 gives arguments 1 and 2.
        ScrollList.palette.drawTileAt(this.tileIndex % ScrollList.palette.rows, this.tileIndex / ScrollList.palette.rows, n, n2, 3, graphics);
    }
}
