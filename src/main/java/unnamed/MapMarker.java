/*
 * Map marker with a name tag that moves up and down. advanceBob steps animTick through 0 to 7 and
 * wraps it, and paint draws the marker image, an optional overlay tile and the name. All positions
 * are map coordinates multiplied by MapObject.speed, and the tag moves down by animTick/2, which
 * is 0 to 3 units. Callers must call advanceBob on their own timing, because paint does not
 * advance the tick.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

// map marker sprite with a bobbing name tag
public final class MapMarker extends MapSprite {

	private String    name;
    private byte      animTick;

    public MapMarker(String name, int x, int y) {
        this.kind = 8;
        this.x = x;
        this.y = y;
        this.name = name;
        // Starts the motion at a random phase.
        this.animTick = (byte)MathUtil.random(8);
    }

    public final void advanceBob() {
        if (++this.animTick >= 8) {
            this.animTick = 0;
        }
    }

	public final void paint(Graphics g) {
        // Nothing is drawn while choice 1 is set or while a popup is open.
        if (AvatarPanel.getInstance().choices[1] == 1 || GameCanvas.popup != null) {
            return;
        }
        // Markers outside the camera view are skipped, with 10 extra pixels allowed at the bottom.
        // For example, with offsetY 100 and screenHeight 320, a scaled y of up to 430 is still
        // drawn.
        if (this.x * MapObject.speed < Camera.getInstance().offsetX
            || this.x * MapObject.speed > Camera.getInstance().offsetX + GameCanvas.screenWidth
            || this.y * MapObject.speed < Camera.getInstance().offsetY
            || this.y * MapObject.speed > Camera.getInstance().offsetY + GameCanvas.screenHeight + 10) {
            return;
        }
        if (GameCanvas.currentScreen == GridMenuScreen.getInstance()) {
            return;
        }
        // Anchor 3 centres the image on the marker point.
        g.drawImage(GameState.markerImage, this.x * MapObject.speed, this.y * MapObject.speed, 3);
        if (Effects.getInstance().overlay != null) {
            Effects.getInstance().overlay.drawTile(0, this.x * MapObject.speed, (this.y - 10 + this.animTick / 2) * MapObject.speed, 0, 33, g);
        }
        GameCanvas.nameFormatter.drawText(g, this.name, this.x * MapObject.speed, (this.y - 32 + this.animTick / 2) * MapObject.speed, 2);
    }
}
