/*
 * Menu item that hands all drawing to its ItemDef renderer; the int constructor passes kind 6 and
 * a target id to MenuItem.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class CustomButton extends MenuItem {
    private ItemDef renderer; // selection renderer

    public CustomButton(String label, Action action, ItemDef renderer) {
        super(label, action);
        this.renderer = renderer;
    }

    public CustomButton(String label, int target, ItemDef renderer) {
        super(label, 6, target);
        this.renderer = renderer;
    }

    public final void draw(Graphics g, int x, int y) {
        this.renderer.draw(g, x, y);
    }
}
