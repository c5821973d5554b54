/*
 * Map decoration that finds an item record by typeId and draws one image at its map position. The
 * record supplies the frame id in maxDamage and a draw offset in critChance and dodgeChance. Map
 * units are multiplied by GameObject.speed to get pixels and checked against the camera rectangle
 * before drawing. update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapObject extends MapSprite {
    public short spriteId;
    public short typeId;   // item db id
    public byte transform;   // rotation/mirror
    public boolean useAltTable = false;

    public MapObject() {
    }

    public MapObject(int layer, int x, int y, int spriteId, short typeId) {
        this.layer = (byte) layer;
        this.x = x;
        this.y = y;
        this.spriteId = (short) spriteId;
        this.typeId = typeId;
    }

    public final void update() {
    }

    public final void draw(Graphics g) {
        // useAltTable chooses the lookup: GameState.findAltItem or Database.findItem.
        ShopItem item = this.useAltTable ? GameState.findAltItem(this.typeId) : Database.findItem(this.typeId);
        short frameId = item.maxDamage;
        // E.g. x 10, critChance 3 and speed 2 give pixel x 26.
        int worldX = (this.x + item.critChance) * GameObject.speed;
        int worldY = (this.y + item.dodgeChance) * GameObject.speed;
        // The alt table and modes 68, 69, 70 and 110 draw whole FrameImage images. Every other
        // case cuts a region from a sheet, scaled by uiScale.
        if (this.useAltTable || GameState.mapId == 68 || GameState.mapId == 69 || GameState.mapId == 70 || GameState.mapId == 110) {
            FrameImage vfx = Database.getFrame(frameId);
            // The whole-image path culls by the image's own size from its top-left corner, and
            // skips frames whose frameIndex is -1.
            if (worldX + vfx.width >= Camera.getInstance().offsetX && worldX <= Camera.getInstance().offsetX + GameCanvas.screenWidth && worldY + vfx.height >= Camera.getInstance().offsetY && worldY <= Camera.getInstance().offsetY + GameCanvas.screenHeight) {
                if (vfx.frameIndex != -1) {
                    // Anchor 0 draws from the top-left corner.
                    g.drawRegion(vfx.image, 0, 0, vfx.width, vfx.height, this.transform, worldX, worldY, 0);
                }
            }
        } else {
            // Sheet path: frameId indexes Database.frames, whose entry gives an image id and a
            // source rectangle in units that are multiplied by uiScale.
            SpriteFrame spr = Database.frames[frameId];
            // The cull box extends one sprite width and height past the view, so objects partly
            // off screen still draw.
            if ((this.x + item.critChance + spr.width) * GameObject.speed >= Camera.getInstance().offsetX && (this.x + item.critChance - spr.width) * GameObject.speed <= Camera.getInstance().offsetX + GameCanvas.screenWidth && (this.y + spr.height) * GameObject.speed >= Camera.getInstance().offsetY && (this.y + item.dodgeChance - spr.height) * GameObject.speed <= Camera.getInstance().offsetY + GameCanvas.screenHeight) {
                g.drawRegion(Database.getFrame(spr.imageId).image, spr.srcX * MainMenuScreen.uiScale, spr.srcY * MainMenuScreen.uiScale, spr.width * MainMenuScreen.uiScale, spr.height * MainMenuScreen.uiScale, this.transform, (this.x + item.critChance) * GameObject.speed, (this.y + item.dodgeChance) * GameObject.speed, 0);
            }
        }
    }
}
