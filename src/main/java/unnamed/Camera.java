/*
 * Singleton that holds the screen's scroll position, in scaled map pixels, and moves it toward a
 * sprite being followed. The offset fields are the position in use, and the target fields are
 * where it is heading. updateLimits must run first: it sets the static unit and jitter values and
 * the edge limits that focusOn, follow and stepSpring read. Each frame, follow works out a new
 * target from the sprite unless it is frozen or paused, then eases the offset through stepSpring.
 * clampToBounds centres a map that is smaller than the screen.
 */
package unnamed;

public final class Camera {
    private static Camera instance;

    public int offsetX;
    public int offsetY;
    public int targetX;
    public int targetY;
    /**
     * Largest offset that still keeps the right map edge on screen; it goes negative when the map
     * is narrower than the screen.
     */
    private int maxX;
    private int maxY;
    /**
     * Compared by follow against the clock in tenths of a second, so a value near the current time
     * pauses retargeting for 2 seconds.
     */
    public long lastMoveTime;
    private int forceX;
    /**
     * Holds the sub-pixel remainder between spring steps, in sixteenths of a pixel.
     */
    private int velocityX;
    private int forceY;
    private int velocityY;
    /**
     * Horizontal lead ahead of the sprite, set to a tenth of the screen width by updateLimits.
     */
    private static int jitter;
    /**
     * One map tile in screen pixels (tile size times UI scale), cached for focusOn, follow and
     * clampToBounds.
     */
    private static int unit;
    /**
     * While true, stepSpring stops easing X and only clamps it to the map.
     */
    public static boolean boundsLocked = false;
    public static boolean frozen;
    public MovingSprite target;

    public static Camera getInstance() {
        if (instance == null) instance = new Camera();
        return instance;
    }

    public static void setJitter(final int n) {
        jitter = n;
    }

    /**
     * Example: screen width 240, centerX 120, unit 16, map 20 tiles wide (320 px), sprite at x
     * 200; since 200 is not below 320-120-16=184, targetX becomes 320-240=80. Y is centred only
     * for a short map with n-1 equal to 57, 58, 59 or 108; otherwise targetY is the bottom edge.
     * offsetY is clamped here but not moved.
     */
    public final void updateLimits(final int n) {
        if (this.target == null) {
            return;
        }
        Camera.frozen = false;
        final int unit = GameState.tileSize * MainMenuScreen.uiScale;
        Camera.unit = unit;
        Camera.jitter = GameCanvas.screenWidth / 10;
        if (this.target.posX * MainMenuScreen.uiScale > GameCanvas.centerX) {
            if (this.target.posX * MainMenuScreen.uiScale < GameState.mapWidth * unit - GameCanvas.centerX - unit) {
                this.targetX = this.target.posX * MainMenuScreen.uiScale - GameCanvas.centerX;
            } else {
                this.targetX = GameState.mapWidth * unit - GameCanvas.screenWidth;
                if (this.targetX < 0) {
                    this.targetX = 0;
                }
            }
        } else {
            this.targetX = 0;
        }
        if (GameCanvas.screenWidth > GameState.mapWidth * unit) {
            this.targetX = -(GameCanvas.screenWidth - GameState.mapWidth * unit) / 2;
        }
        if (GameCanvas.screenHeight > GameState.mapHeight * unit && (n - 1 == 57 || n - 1 == 58 || n - 1 == 59 || n - 1 == 108)) {
            this.targetY = -(GameCanvas.screenHeight - GameState.mapHeight * unit) / 2;
        }
        else {
            this.targetY = GameState.mapHeight * unit - GameCanvas.screenHeight;
        }
        this.maxX = GameState.mapWidth * unit - GameCanvas.screenWidth;
        this.maxY = GameState.mapHeight * unit - GameCanvas.screenHeight;
        this.offsetX = this.targetX;
        if (this.offsetX < 0) {
            this.offsetX = 0;
        }
        if (this.offsetX > this.maxX) {
            this.offsetX = this.maxX;
        }
        if (this.offsetY > this.maxY) {
            this.offsetY = this.maxY;
        }
        if (this.targetY > this.maxY) {
            this.targetY = this.maxY;
        }
    }

    public final void snapToTarget() {
        this.offsetX = this.targetX;
        this.offsetY = this.targetY;
    }

    /**
     * Shift binds looser than minus, so the force is twice the remaining distance; example: offset
     * 0, target 80 gives force 160, offset 10, remainder 0, then offset 18 with remainder 12.
     */
    public final void stepSpring() {
        if (!Camera.boundsLocked) {
            if (this.offsetX != this.targetX) {
                this.forceX = this.targetX - this.offsetX << 1;
                this.velocityX += this.forceX;
                this.offsetX += this.velocityX >> 4;
                this.velocityX &= 0xF;
                if (this.offsetX < 0) {
                    this.offsetX = 0;
                }
                if (this.offsetX > this.maxX) {
                    this.offsetX = this.maxX;
                }
            }
        }
        else {
            if (this.offsetX < 0) {
                this.offsetX = 0;
            }
            if (this.offsetX > GameState.mapWidth * GameState.tileSize * MainMenuScreen.uiScale - GameCanvas.screenWidth) {
                this.offsetX = GameState.mapWidth * GameState.tileSize * MainMenuScreen.uiScale - GameCanvas.screenWidth;
            }
        }
        // Y is clamped only at maxY, so negative centring offsets set by clampToBounds survive.
        if (this.offsetY != this.targetY) {
            this.forceY = this.targetY - this.offsetY << 1;
            this.velocityY += this.forceY;
            this.offsetY += this.velocityY >> 4;
            this.velocityY &= 0xF;
            if (this.offsetY > this.maxY) {
                this.offsetY = this.maxY;
            }
        }
    }

    /**
     * Takes a point in scaled map pixels and centres the view on it. Resetting lastMoveTime to 0
     * lets follow resume retargeting on its next call.
     */
    public final void focusOn(final int targetX, final int targetY) {
        this.lastMoveTime = 0L;
        this.targetX = targetX - GameCanvas.centerX;
        this.targetY = targetY - GameCanvas.halfHeight;
        if (this.targetX < 0) {
            this.targetX = 0;
        }
        if (this.targetX > GameState.mapWidth * Camera.unit - GameCanvas.screenWidth) {
            this.targetX = GameState.mapWidth * Camera.unit - GameCanvas.screenWidth;
        }
        if (this.targetY > GameState.mapHeight * Camera.unit - GameCanvas.screenHeight) {
            this.targetY = GameState.mapHeight * Camera.unit - GameCanvas.screenHeight;
        }
        this.clampToBounds();
    }

    public final void reset() {
        this.targetX = 0;
        this.offsetX = 0;
        this.targetY = 0;
        this.offsetY = 0;
    }

    public final void follow() {
        this.stepSpring();
        if (System.currentTimeMillis() / 100L - this.lastMoveTime < 20L) {
            return;
        }
        if (Camera.frozen) {
            return;
        }
        int n;
        // Layer 0 leads to the right of the sprite; any other layer leads to the left.
        if (this.target.layer == 0) {
            n = this.target.posX * MainMenuScreen.uiScale + Camera.jitter;
        } else {
            n = this.target.posX * MainMenuScreen.uiScale - Camera.jitter;
        }
        this.targetX = n - GameCanvas.centerX;
        this.targetY = (this.target.posY + this.target.delay) * MainMenuScreen.uiScale - (GameCanvas.screenHeight - (GameCanvas.halfHeight - Camera.unit));
        if (this.target.layer == MovingSprite.defaultLayer) {
            if (this.target.posX * MainMenuScreen.uiScale < GameCanvas.centerX) {
                this.targetX = 0;
            }
        } else if (this.target.posX * MainMenuScreen.uiScale > GameState.mapWidth * Camera.unit - GameCanvas.centerX) {
            this.targetX = GameState.mapWidth * Camera.unit - GameCanvas.screenWidth;
        }
        this.clampToBounds();
    }

    /**
     * Sets offset and target together, so a centred axis jumps and is not eased; example: screen
     * 240 wide over a 160 px map gives -40.
     */
    private void clampToBounds() {
        if (GameState.currentIndex >= 0 && GameState.currentIndex < GameState.flags.length &&
                GameState.flags[GameState.currentIndex] == -1 && GameState.selected == null &&
                GameCanvas.screenHeight > GameState.mapHeight * Camera.unit) {
            this.targetY = this.offsetY = -(GameCanvas.screenHeight - GameState.mapHeight * Camera.unit) / 2;
        }
        if (GameCanvas.screenWidth > GameState.mapWidth * Camera.unit) {
            this.offsetX = (this.targetX = -(GameCanvas.screenWidth - GameState.mapWidth * Camera.unit) / 2);
        }
    }
}
