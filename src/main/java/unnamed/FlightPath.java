package unnamed;

/**
 * Moves a thrown farm effect: it flies with its velocity, falls, bounces on its ground line and
 * comes to rest there, free (state 0) for the units to pick.
 */
public final class FlightPath {
    private final AnimationState effect;

    public FlightPath(AnimationState effect) {
        this.effect = effect;
        // In flight: not yet free for the units.
        effect.state = 1;
    }

    public final void update() {
        AnimationState e = this.effect;
        e.posX += e.velocityX;
        e.posY += e.velocityY;
        // Gravity: velocityY grows by 1 after each move, so a throw at -6 rises 6+5+4+3+2+1 = 21
        // pixels before falling.
        ++e.velocityY;
        // The velocityY check lets an effect thrown upward from below its ground line rise instead
        // of snapping to it.
        if (e.posY >= e.groundY && e.velocityY > 0) {
            e.posY = e.groundY;
            if (e.bounces > 0) {
                // Each bounce keeps half of the speed.
                --e.bounces;
                // Integer halving: a landing speed of 9 leaves at -4, and a speed of 1 leaves at
                // 0.
                e.velocityY = -e.velocityY / 2;
                e.velocityX /= 2;
            } else {
                e.velocityX = 0;
                e.velocityY = 0;
                e.state = 0;
                e.motion = null;
            }
        }
    }
}
