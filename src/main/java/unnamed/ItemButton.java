/*
 * Grid menu entry for one item record. draw paints the frame chosen by the record's count at the
 * centre of the cell. A tap on the entry that is already selected, or any tap while a repaint is
 * pending, replaces the grid tooltips with three lines: the label, the first parameter inside the
 * value affixes, and the player's first value formatted as a number.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

// === 道具按钮 ===
final class ItemButton extends MenuItem {
    private final ItemRecord item;
    private final int kind;

    ItemButton(String text, Action action, ItemRecord item, int kind) {
        super(text, action);
        this.item = item;
        this.kind = kind;
    }

    public final void draw(Graphics g, int x, int y) {
        Database.frames[this.item.count].draw(g, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
    }

    public final void onTap() {
        if (this.kind == GridScreen.selectedIndex || GridScreen.needsRepaint) {
            GridScreen.clearTooltips();
            GridScreen.addTooltip(this.item.label);
            StringBuffer sb = new StringBuffer();
            sb.append(Strings.valuePrefix);
            sb.append(this.item.params[0]);
            sb.append(Strings.valueSuffix);
            GridScreen.addTooltip(sb.toString());
            sb = new StringBuffer();
            sb.append(Strings.statPrefix);
            sb.append(GameCanvas.formatNumber(GameMidlet.player.values[0]));
            sb.append(Strings.valueSuffix);
            GridScreen.addTooltip(sb.toString());
        }
    }
}
