/*
 * Menu item that overrides MenuItem.draw to paint its icon from ScrollList.palette by drawTile,
 * using the fixed spriteIndex at the given position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SpriteMenuItem extends MenuItem
{
    private final int spriteIndex;
    
    SpriteMenuItem(final String s, final Action action, final int spriteIndex) {
        super(s, action);
        this.spriteIndex = spriteIndex;
    }
    
    @Override
    public final void draw(final Graphics graphics, final int n, final int n2) {
        ScrollList.palette.drawTile(this.spriteIndex, n, n2, 0, 3, graphics);
    }
}
