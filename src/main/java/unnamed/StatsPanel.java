/*
 * Draws six stat rows in a column that starts 7 pixels right of the panel centre. The level is
 * joined to the first row, which shows spirit.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class StatsPanel extends MenuItem {
    private final Stats stats;

    StatsPanel(Stats stats) {
        super(null, null);
        this.stats = stats;
    }

    public final void draw(Graphics g, int x, int y) {
        int x0 = GridScreen.panelWidth / 2 + 7;
        // 将总高度平分成7份
        int rowHeight, rowY = (rowHeight = (GridScreen.panelHeight - GameScreen.frameDelay - (MainMenuScreen.layoutPadding << 1)) / 7) / 2 - ActionIds.rowImage.getHeight() / 2;
        ActionIds.drawRow(g, Strings.statLabels[0] + this.stats.level, x0, rowY, this.stats.spirit);
        ActionIds.drawRow(g, Strings.statLabels[1], x0, rowY += rowHeight, this.stats.strength);
        ActionIds.drawRow(g, Strings.statLabels[2], x0, rowY += rowHeight, this.stats.agility);
        ActionIds.drawRow(g, Strings.statLabels[3], x0, rowY += rowHeight, this.stats.wisdom);
        ActionIds.drawRow(g, Strings.statLabels[4], x0, rowY += rowHeight, this.stats.vitality);
        ActionIds.drawRow(g, Strings.statLabels[5], x0, rowY += rowHeight, this.stats.luck);
    }
}
