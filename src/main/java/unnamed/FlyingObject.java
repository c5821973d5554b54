/*
 * Animates an item or icon sprite on the map. moveTo and setTarget choose the motion and target,
 * update advances the motion one step per call, and paint draws a shadow and then the image raised
 * by lift. update moves the sprite a quarter of the remaining gap per step while bounce adds an
 * arc to lift. paint swings phase between about -10 and 10, which bobs the image by one pixel. The
 * sprite removes itself from GameState once it lands after flying to a target, or once it has
 * risen past 50.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A flying or dropping object. Its motion: 0 or 1 travels to the target, 2 is at
 * rest, 3 rises and vanishes, and 4 falls into place.
 */
public final class FlyingObject extends MovingSprite {
    public short targetId;
    private short lift;
    public int targetX;
    public int targetY;
    public int startX;
    private byte bounce;
    private byte phase;
    private byte phaseStep = 1;
    public byte kind;
    private byte motion;

    public FlyingObject() {
        this.state = 5;
    }

    public FlyingObject(byte type, short id, int startPos) {
        this.startX = startPos;
        this.state = 5;
        this.kind = type;
        this.targetId = id;
        ItemPart spr = Database.getItem(this.targetId);
        // timer starts at the height of the item's frame image.
        this.timer = Database.frames[spr.imageIndex].height;
        this.phase = (byte) MathUtil.random(10);
    }

    public final void update() {
        switch (this.motion) {
            case 0:
            case 1:
                // Each step moves a quarter of the remaining gap, so a gap of 40 gives a move of
                // 10; the arithmetic shift rounds a negative gap down, so the sprite closes in
                // from either side.
                this.posX += (short) (this.targetX - this.posX >> 2);
                this.posY += (short) (this.targetY - this.posY >> 2);
                // bounce starts at 6 and drops by 1 until it passes -6, adding 6 down to 0 and
                // then subtracting 1 to 6, so lift peaks at 21 and is back at 0 after 13 steps.
                if (this.bounce >= -6) {
                    this.lift += this.bounce;
                    this.bounce--;
                }
                // Arrival needs one axis within 4 pixels and lift at most 1, so landing waits for
                // the arc to come down.
                if ((MathUtil.abs(this.posX - this.targetX) < 4 || MathUtil.abs(this.posY - this.targetY) < 4) && this.lift <= 1) {
                    this.posX = this.targetX;
                    this.posY = this.targetY;
                    this.lift = 0;
                    this.bounce = 0;
                    if (this.motion == 1) {
                        GameState.removeSprite(this);
                    }
                    this.motion = 2;
                    return;
                }
                return;
            case 3:
                // Rises 3 per step and is removed once lift passes 50, which takes 17 steps from
                // 0.
                this.lift += 3;
                if (this.lift > 50) {
                    GameState.removeSprite(this);
                    return;
                }
                return;
            case 4:
                // moveTo starts this fall at lift 100 with bounce 0, so the drop grows 0, 1, 2 and
                // so on; lift passes zero after 15 steps and is then clamped to 0.
                if (this.lift > 0) {
                    this.lift -= this.bounce;
                    this.bounce++;
                    return;
                }
                this.lift = 0;
                this.motion = 2;
                return;
            default:
                return;
        }
    }

    public final void paint(Graphics g) {
        g.drawImage(GameState.shadowImage, this.posX, this.posY + 1, 33);
        if (this.kind == 0) {
            // Kind 0 draws as an item. Other kinds draw as icons and reset timer to the icon's
            // height plus 10.
            Database.getItem(this.targetId).draw(g, this.posX, (this.posY + (this.phase / 10)) - this.lift, 33);
        } else {
            FrameImage entry = Database.getFrame(this.targetId);
            this.timer = (short) (entry.height + 10);
            Database.drawIcon(g, this.targetId, this.posX, (this.posY + (this.phase / 10)) - this.lift, 33);
        }
        this.phase += this.phaseStep;
        if (MathUtil.abs(this.phase) >= 10) {
            this.phaseStep = (byte) (-this.phaseStep);
        }
    }

    /**
     * If the object is found, the sprite flies from where it is to the object's current position
     * and is removed on arrival; if not, it rises and vanishes.
     */
    public final void setTarget(int objectId) {
        GameObject target;
        if ((target = GameState.findObject(objectId)) != null) {
            this.targetX = target.posX;
            this.targetY = target.posY;
            this.motion = 1;
            this.lift = 0;
        } else {
            this.lift = 0;
            this.motion = 3;
        }
        this.bounce = 6;
    }

    /**
     * -2 places the sprite at rest at the given position. A found object starts the flight at that
     * object and sends it to the given position. Otherwise the sprite drops onto the position from
     * a lift of 100. In every case the given position becomes the target.
     */
    public final void moveTo(int objectId, short posX, short posY) {
        if (objectId == -2) {
            this.posX = posX;
            this.posY = posY;
            this.motion = 2;
        } else {
            GameObject target;
            if ((target = GameState.findObject(objectId)) != null) {
                this.posX = target.posX;
                this.posY = target.posY;
                this.motion = 0;
                this.bounce = 6;
                this.lift = 0;
            } else {
                this.motion = 4;
                this.posX = posX;
                this.posY = posY;
                this.lift = 100;
                this.bounce = 0;
            }
        }
        this.targetX = posX;
        this.targetY = posY;
    }
}
