package unnamed;

/**
 * Base of the things placed on a map (markers, furniture, plots, tickers): a sprite with the id of
 * the object it stands for and a kind. Positions are the sprite's x/y and posX/posY.
 */
public class MapSprite extends MovingSprite {
    /** Id of the object or frame this stands for. */
    public int objectId;
    public int kind;

    public MapSprite() {
    }

    /** A marker (state 1) placed at (x, y), width pixels wide. */
    public MapSprite(int objectId, int x, int y, int width) {
        this.state = 1;
        this.objectId = objectId;
        this.width = (byte) width;
        setPosition(x, y);
    }
}
