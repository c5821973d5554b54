package unnamed;

import java.util.Vector;

/**
 * A farm unit that goes for the feed thrown for its kind (CityScreen.unitQueues[label]), eats it,
 * and otherwise strolls around its home spot.
 */
public class Mover extends Creature {
    /** The phase in which a unit stays at its home area. */
    public static final int homePhase = 0;

    /** Which CityScreen.unitQueues list this kind eats from. */
    public int label;
    public int phase;
    public int stepIndex;
    public int idleTicks;
    /** How far, in 4 px steps, the unit strolls from home. */
    public int range = 5;
    public int homeX;
    public int homeY;
    public int blocked;
    public int tileSetId;
    /** Id of the first unit of the same kind (set by CityScreen.updateUnits). */
    public int startX;
    private AnimationState feed;

    public Mover(int id, byte kind) {
        super(0, 0, id, kind);
        this.tileSetId = kind;
    }

    /** A free feed of this kind's list, or null when none lies on the ground. */
    public AnimationState pickTarget() {
        Vector queue = CityScreen.unitQueues[this.label];
        for (int i = 0; i < queue.size(); ++i) {
            AnimationState food = (AnimationState) queue.elementAt(i);
            if (food.state == 0)
                return food;
        }
        return null;
    }

    /** Heads for a free feed (and claims it), otherwise for a spot within range of home. */
    public void chooseTarget() {
        // Setting state 2 claims the feed, so pickTarget of other units skips it until resetState
        // sets it back to 0.
        if (this.feed == null && (this.feed = this.pickTarget()) != null)
            this.feed.state = 2;
        if (this.feed != null) {
            this.target = new Coord(this.feed.posX, this.feed.posY);
        } else {
            // The x offset is centred on homeX. y has range + 1 choices shifted by range / 2
            // (integer division), so the stroll is narrower vertically.
            this.target = new Coord(this.homeX + (MathUtil.random(2 * this.range + 1) - this.range) * 4,
                    this.homeY + (MathUtil.random(this.range + 1) - this.range / 2) * 4);
        }
    }

    public void updateAi() {
        // idleTicks counts only consecutive ticks spent standing and drops to 0 as soon as the
        // unit moves.
        if (this.moveState == 0)
            ++this.idleTicks;
        else
            this.idleTicks = 0;
    }

    /** On reaching its feed the unit eats it: the feed goes and its use is sent for this unit. */
    public void stopMoving() {
        super.stopMoving();
        AnimationState food = this.feed;
        // The unit eats only when it stops within 12 px on both axes; if it stops farther away it
        // keeps the claim and heads for the same feed next time.
        if (food != null && MathUtil.abs(food.posX - this.posX) < 12 && MathUtil.abs(food.posY - this.posY) < 12) {
            this.feed = null;
            // The feed leaves both lists before its use is sent, so it can no longer be claimed or
            // drawn.
            CityScreen.unitQueues[this.label].removeElement(food);
            GameState.particles.removeElement(food);
            ActionQueue.getInstance().sendAction(CityScreen.cityId, this.unitId, food.itemId);
        }
    }

    /** Back to standing still, with no feed in view. */
    public void resetState() {
        this.moveState = 0;
        this.idleTicks = 0;
        if (this.feed != null) {
            // Releases the claim so any unit of this kind can pick the feed again.
            this.feed.state = 0;
            this.feed = null;
        }
    }
}
