/*
 * Panel that shows two avatar slots side by side. draw writes a centred title, paints both slots,
 * puts the icon between them when it has a frame, adds a level and bonus label with a bar when
 * level is positive, and ends with a centred footer. A tap calls update on the right slot only.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SkillInfoPanel extends MenuItem {
    private final String title;
    private final Avatar leftSlot;
    private final Avatar rightSlot;
    private final short iconId;
    private final byte level;
    private final byte bonus;
    private final String footer;

    SkillInfoPanel(String text, String title, Avatar leftSlot, Avatar rightSlot, short iconId, byte level, byte bonus, String footer) {
        super(text, null);
        this.title = title;
        this.leftSlot = leftSlot;
        this.rightSlot = rightSlot;
        this.iconId = iconId;
        this.level = level;
        this.bonus = bonus;
        this.footer = footer;
    }

    public final void draw(Graphics g, int x, int y) {
        int lineY = 15 * MainMenuScreen.uiScale;
        // Layout centres on panelWidth/2 shifted 7 left. The slots sit at the quarter and
        // three-quarter points with the same shift.
        GameCanvas.titleFont.drawText(g, this.title, GridScreen.panelWidth / 2 - 7, lineY, 2);
        // The slots are painted at this y, so the icon is raised by half the left sprite's height.
        // With scale 1, height 40 and line height 12, lineY becomes 82 and the icon y is 62.
        lineY += this.leftSlot.spriteHeight + GameCanvas.titleFont.getLineHeight() + 15 * MainMenuScreen.uiScale;
        this.leftSlot.paintAt(g, GridScreen.panelWidth / 4 - 7, lineY, true);
        this.rightSlot.paintAt(g, GridScreen.panelWidth / 4 * 3 - 7, lineY, true);
        FrameImage frame = Database.getFrame(this.iconId);
        if (frame.frameIndex != -1) {
            g.drawImage(frame.image, GridScreen.panelWidth / 2 - 7, lineY - this.leftSlot.spriteHeight / 2, 3);
            if (this.level > 0) {
                StringBuffer sb = new StringBuffer();
                // Level 3 with bonus 20 reads "lv3+20%".
                sb.append("lv");
                sb.append(this.level);
                sb.append("+");
                sb.append(this.bonus);
                sb.append("%");
                GameCanvas.font.drawText(g, sb.toString(), GridScreen.panelWidth / 2 - 7, lineY, 2);
                lineY += GameCanvas.font.getLineHeight();
                // The bar for the bonus goes one font line lower and one pixel further left than
                // the label.
                ActionIds.drawRow(g, "", GridScreen.panelWidth / 2 - 8, lineY, this.bonus);
            }
        }
        // The footer sits two font lines below the last row, raised 5 pixels. Its y therefore
        // depends on whether the level label was drawn.
        lineY += GameCanvas.font.getLineHeight() << 1;
        GameCanvas.titleFont.drawText(g, this.footer, GridScreen.panelWidth / 2 - 7, lineY - 5, 2);
    }

    public final void onTap() {
        this.rightSlot.update();
    }
}
