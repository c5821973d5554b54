package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A small moving thing: a gem tile or spark of the match board, a spin wheel particle, a sliding
 * box, or on the farm a thrown feed item (itemId) that its motion carries until it rests on
 * groundY.
 */
public class AnimationState extends GameObject {
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int restY;
    public int velocityX;
    public int velocityY;
    public int speed;
    public int turnRate;
    public int type;
    public int value;
    public int mode;
    public int life;
    public int age;
    public int width;
    public int height;
    public boolean falling;
    public boolean dirty;

    /** Farm: the item thrown, its draw layer, bounces left and the line it lands on. */
    public short itemId;
    public byte layer;
    public int bounces;
    public int groundY;
    public FlightPath motion;

    public AnimationState() {
    }

    public AnimationState(int x, int y) {
        this.x = x;
        this.y = y;
        this.posX = x;
        this.posY = y;
    }

    public AnimationState(int x, int y, int type) {
        this(x, y);
        this.type = type;
    }

    public void update() {
        if (this.motion != null)
            this.motion.update();
    }

    /** Draws the thrown item, centred on its position. */
    public void paint(Graphics g) {
        ItemDef def = CityScreen.findItemDef(this.itemId);
        if (def != null)
            def.draw(g, this.posX * GameObject.speed, this.posY * GameObject.speed);
    }
}
