/*
 * Info panel for one avatar. draw paints the avatar near the top centre and, when a monster is
 * given, its status bar 15 scaled units to the right. It then stacks text lines downward: the
 * name, an attack-bonus line, a level line, a scrolling ticker and an optional durability line.
 * Each line after the name is placed by ty += dy, so only the lines actually shown use up space.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

final class ItemInfoPanel extends MenuItem {
	private final Avatar avatar;
    private final MonsterSprite monster;
	private final TickerItem ticker;

    ItemInfoPanel(Avatar avatar, MonsterSprite monster, TickerItem ticker) {
        super(null, null);
        this.avatar = avatar;
        this.monster = monster;
        this.ticker = ticker;
    }

    public final void draw(Graphics g, int x, int y) {
        this.avatar.paintAt(g, GridScreen.panelWidth / 2, 37 * MainMenuScreen.uiScale, true);
        if (this.monster != null) {
            this.monster.drawStatusBar(g, GridScreen.panelWidth / 2 + 15 * MainMenuScreen.uiScale, 37 * MainMenuScreen.uiScale, this.avatar.extra);
        }
        // With uiScale 2, the name sits at y=80 and each following line is 30 lower.
        int ty = 40 * MainMenuScreen.uiScale;
        int dy = 15 * MainMenuScreen.uiScale;
        StringBuffer sb = new StringBuffer();
        sb.append(Strings.nameLabel).append(((MovingSprite) this.avatar).label);
        GameCanvas.font.drawText(g, sb.toString(), 0, ty, 0);
        // The local player's bonus comes from GameMidlet.equipBonus and always prints its percent.
        // Other avatars use their own fields and leave out the percent when it is zero, so
        // hundreds 5 with percent 0 prints the prefix, then "5 + ".
        if (this.avatar.id == GameMidlet.player.id) {
            if (GameMidlet.equipBonus.flatBonus > 0 || GameMidlet.equipBonus.percentBonus > 0) {
                GameCanvas.font.drawText(g, Strings.bonusPrefixes[0] + GameMidlet.equipBonus.flatBonus + " + " + GameMidlet.equipBonus.percentBonus + "%", 0, ty += dy, 0);
            }
        } else if (this.avatar.hundreds > 0 || this.avatar.percent > 0) {
            GameCanvas.font.drawText(g, Strings.bonusPrefixes[0] + this.avatar.hundreds + " + " + (this.avatar.percent > 0 ? new StringBuffer().append(this.avatar.percent).append("%").toString() : "") , 0, ty += dy, 0);
        }
        // spriteIndex is printed as a percent beside level, and it is left out when zero in the
        // same way.
        if (this.avatar.level > 0 || this.avatar.spriteIndex > 0) {
            GameCanvas.font.drawText(g, Strings.bonusPrefixes[1] + this.avatar.level + " + " + (this.avatar.spriteIndex > 0 ? new StringBuffer().append(this.avatar.spriteIndex).append("%").toString() : ""), 0, ty += dy, 0);
        }
        int tickerOff = 0;
        // The ticker only scrolls when its limit is over 125 scaled units. advance is given a
        // 100-unit window, and a negative counter leaves the text unshifted.
        if (this.ticker.limit > 125 * MainMenuScreen.uiScale) {
            this.ticker.advance(100 * MainMenuScreen.uiScale);
            if (this.ticker.counter >= 0) {
                tickerOff = this.ticker.counter;
            }
        }
        GameCanvas.font.drawText(g, this.ticker.text, 0 - tickerOff, ty += dy, 0);
        // values[3] is shown only while ActionIds.showExtra is set.
        if (ActionIds.showExtra) {
            sb = new StringBuffer();
            sb.append(Strings.durabilityLabel);
            sb.append(this.avatar.values[3]);
            sb.append(Strings.trailer());
            GameCanvas.font.drawText(g, sb.toString(), 0, ty += dy, 0);
        }
    }
}
