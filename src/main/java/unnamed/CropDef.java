package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A crop of the farm: its growing and withering times, the frame of each growth stage, what a
 * harvest yields and the seed prices.
 */
public final class CropDef {
    public String name;
    /** Icon of the crop's seed or produce in stock lists. */
    public short icon;
    /** Hours from planting to ripe (stage 5). */
    public int growHours;
    /** Hours a ripe crop keeps before it withers; -1 never withers. */
    public int witherHours;
    /** The stage frames are icon ids rather than GameData.frames entries. */
    public boolean usesIcon;
    /** Frame per growth stage 0 to 6, then the small crop picture (7). */
    public short[] stageFrames;
    /** Item a usesIcon crop adds to the rewards when harvested. */
    public short bonusItemId;
    /** Stock item a harvest adds to the collected items. */
    public short productId;
    /** Seed price in coins (0) and in the premium currency (1). */
    public int[] prices = new int[2];

    /**
     * Draws the given stage frame at x, y with the given anchor: an icon, or a region of one of
     * GameData.images scaled by the UI scale.
     */
    public final void draw(Graphics g, int frame, int x, int y, int anchor) {
        // Icon crops skip GameData.frames and the UI scale altogether.
        if (this.usesIcon) {
            GameData.drawIcon(g, this.stageFrames[frame], x, y, anchor);
            return;
        }
        // frame must be from 0 to 7, and its stageFrames entry must be a valid index into
        // GameData.frames.
        FrameRect rect = GameData.frames[this.stageFrames[frame]];
        int scale = MainMenuScreen.uiScale;
        // Only the source region is scaled, for example a 16 by 16 region at scale 2 reads 32 by
        // 32 pixels. The destination is not transformed.
        g.drawRegion(GameData.images[rect.imageIndex], rect.x * scale, rect.y * scale,
                rect.width * scale, rect.height * scale, 0, x, y, anchor);
    }
}
