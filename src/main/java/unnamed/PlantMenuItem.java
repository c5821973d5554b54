package unnamed;

import javax.microedition.lcdui.Graphics;

/** Menu cell of a seed to plant on the chosen plot (kind 5); draws the crop picture. */
final class PlantMenuItem extends MenuItem {
    private final ItemRecord stack;

    PlantMenuItem(String label, int index, ItemRecord stack) {
        // Kind 5 marks plant cells. index is passed on unchanged.
        super(label, 5, index);
        this.stack = stack;
    }

    public final void draw(Graphics g, int x, int y) {
        // The crop picture is looked up by the stack's itemId.
        GameData.getCropDef(this.stack.itemId).draw(g, 7, x, y, 3);
    }
}
