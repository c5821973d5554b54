/*
 * Menu item that paints a full-screen card for an avatar. It draws an overlay and the avatar's
 * sprite, then four centred rows of text for name, level with percent, gold and an items label,
 * and an optional item preview below them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class InfoPanel extends MenuItem {
    private final Avatar avatar;
    private final byte level;
    private final byte percent;
    private final int gold;
    private final short iconId; // optional item icon

    InfoPanel(Avatar avatar, byte level, byte percent, int gold, short iconId) {
        super(null, 0);
        this.avatar = avatar;
        this.level = level;
        this.percent = percent;
        this.gold = gold;
        this.iconId = iconId;
    }

    public final void draw(Graphics g, int x, int y) {
        GameCanvas.paintOverlay(g);
        // The y passed in is not used; the top is rebuilt from layout values and GridScreen.destY,
        // and with uiScale 1 the 30 * (uiScale - 1) term is 0.
        y = ItemList.cursorColor + MainMenuScreen.layoutPadding * 2 + 10 * MainMenuScreen.uiScale + 30 * (MainMenuScreen.uiScale - 1) + GridScreen.destY; // content top offset
        byte spacing = MainMenuScreen.lineHeight; // row spacing for stats
        this.avatar.paintAt(g, GameCanvas.screenWidth / 2, y, false); // character preview
        String displayName = ((MovingSprite) this.avatar).label; // character name text
        GameCanvas.font.drawText(g, Strings.nameLabel + displayName, GameCanvas.screenWidth / 2, y + spacing, 2); // stat text
        // The level row reads as label, level, " (", percent, "%)"; e.g. level 5 at 40 ends in "5
        // (40%)".
        displayName = new StringBuffer(String.valueOf(Strings.statLabels[0])).append(this.level).append(" (").append(this.percent).append("%)").toString();
        GameCanvas.font.drawText(g, displayName, GameCanvas.screenWidth / 2, y + spacing * 2, 2); // stat text
        displayName = (new StringBuffer(String.valueOf(Strings.goldLabel))).append(this.gold).toString();
        GameCanvas.font.drawText(g, displayName, GameCanvas.screenWidth / 2, y + spacing * 3, 2); // stat text
        displayName = (new StringBuffer(String.valueOf(Strings.itemsLabel))).append(": ").toString();
        GameCanvas.font.drawText(g, displayName, GameCanvas.screenWidth / 2, y + spacing * 4, 2); // stat text
        // iconId -1 means no item; otherwise the Database item is cast to ItemScreen and drawn at
        // row 6, leaving row 5 empty.
        if (this.iconId != -1) {
            ((ItemScreen)Database.getItem(this.iconId)).draw(g, GameCanvas.screenWidth / 2, y + spacing * 6, 3); // equipment preview
        }
    }
}
