/*
 * Wandering unit drawn on the land. Each update tick advances a 12-step animation phase, and an
 * idle unit picks a target, faces it and walks there in a straight line before stopping.
 * computeTarget turns the target into a distance and heading. moveStep recomputes the position
 * from the walk's start point (x, y) and a step counter, and stopMoving makes the end point the
 * next start. paint and paintAt pick the frame from the unit definition by moveState and phase,
 * and draw a bar with a time readout above the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Creature extends MovingSprite {
    /**
     * Steps taken in the current walk; moveStep multiplies it into the offset from (x, y), and
     * stopMoving resets it to 0.
     */
    public int moveCount;
    /**
     * Heading set by computeTarget; moveStep takes sin of it for the x offset and negated cos for
     * the y offset.
     */
    public int angle;
    /**
     * Planned walk length; moveStep stops once the distance from the start point exceeds it.
     */
    public int distance;
    /**
     * Index into the unit definition's stats that selects the frame image; drawStatusBar also
     * widens the bar by 5 units per index.
     */
    public int animIndex = 0;
    public int delayTicks; // ticks until next pathfinding attempt
    public boolean dead = false;
    /**
     * Counted in the same unit as exp * 60 and days * 24 * 60; drawStatusBar splits it into groups
     * of 60 and 1440.
     */
    public int elapsedTime;
    /**
     * Expected 0 to 100; it scales the inner bar width.
     */
    public int hpPercent;
    public boolean isMoving;
    /**
     * Flags for the two icons drawn left and right above the bar.
     */
    public boolean[] showIcons = new boolean[2];
    /**
     * Unit definition id; types 50 to 56 get a lifetime readout after growth, and update uses type
     * - 50 in its idle roll.
     */
    public byte type;
    /**
     * Added to the sprite's drawing y, and also raises the bar, text and icons by yOffset *
     * GameObject.speed.
     */
    public byte yOffset;
    public byte frame; // sprite frame index
    public Coord target; // pathfinding destination
    public int waitTicks = 0;
    /**
     * While set, update skips all movement and animation until more than 10 frames have passed
     * since waitStart.
     */
    public boolean isWaiting = false;
    public int waitStart = 0;
    /** The unit id on its land, sent with every unit request. */
    public int unitId;

    public Creature() {
        this.state = 2;
    }

    public void advanceBubble() {
    }

    /**
     * Builds an idle unit of definition type at (0, 0) on layer 0, with xPos kept as unitId;
     * speedY starts at a random phase from MathUtil.random(12), so units do not share one frame.
     */
    public Creature(int x, int y, int xPos, byte type) {
        this.label = GameData.getUnitDef(type).name;
        this.state = 2;
        this.setPosition(0, 0);
        this.layer = 0;
        this.moveState = 0;
        this.unitId = xPos;
        this.animIndex = 0;
        this.width = 4;
        this.moveDy = this.width;
        this.moveSpeed = 1;
        this.type = type;
        this.speedY = MathUtil.random(12);

    }

    public void paint(Graphics g) {
        PlayerData data;
        FrameImage frameImg;
        // Culls horizontally only: drawing is skipped when the pixel x is more than 30 px outside
        // the camera's view.
        if (this.posX * GameObject.speed + 30 >= Camera.getInstance().offsetX && this.posX * GameObject.speed - 30 <= Camera.getInstance().offsetX + GameCanvas.screenWidth) {
            if (GameCanvas.currentScreen == GridMenuScreen.getInstance()) {
                return;
            }
            // A frame image with frameIndex -1 draws nothing, not even the bar.
            if ((frameImg = Database.getFrame((data = GameData.getUnitDef(this.type)).stats[this.animIndex])).frameIndex == -1) {
                return;
            }
            // timer caches the height of one frame, which is the sheet height divided by subType,
            // computed on the first draw; e.g. a 96 px sheet with subType 4 gives 24, so frame 2
            // starts at source y 48.
            if (this.timer == 0) {
                this.timer = (short) (frameImg.height / data.subType);
            }
            // State 7 keeps the current frame; otherwise the frame comes from moveState and the
            // 12-step phase speedY.
            if (this.state != 7) {
                this.frame = data.skillLevels[this.moveState][this.speedY];
            }

            // Anchor 33 is HCENTER|BOTTOM, so the sprite stands on its point; level 4 uses
            // HCENTER|TOP raised by (timer / 3) * 2, e.g. 16 px for a 24 px frame.
            g.drawRegion(frameImg.image, 0, this.frame * this.timer, frameImg.width, this.timer, this.layer, this.posX * GameObject.speed, this.posY * GameObject.speed + this.yOffset - (data.level == 4 ? this.timer / 3 << 1 : 0), data.level != 4 ? 33 : 17);

            super.paint(g);
            // The bar is placed timer + 2 px above the point, clear of the frame.
            this.drawStatusBar(g, this.timer + 2, this.posX * GameObject.speed, this.posY * GameObject.speed);
        }
    }

    /**
     * Same drawing as paint at a caller-given point, but without culling, the GridMenuScreen
     * check, the level-4 lift or super.paint.
     */
    public final void paintAt(Graphics g, int x, int y, boolean withShadow) {
        FrameImage frameImg;
        PlayerData data;
        if ((frameImg = Database.getFrame((data = GameData.getUnitDef(this.type)).stats[this.animIndex])).frameIndex != -1) {
            if (this.timer == 0) {
                this.timer = (short) (frameImg.height / data.subType);
            }

            if (this.state != 7) {
                this.frame = data.skillLevels[this.moveState][this.speedY];
            }

            g.drawRegion(frameImg.image, 0, this.frame * this.timer, frameImg.width, this.timer, this.layer, x, y + this.yOffset, data.level != 4 ? 33 : 17);
            this.drawStatusBar(g, this.timer + 2, x, y);
        }
    }


    /**
     * The yOffset parameter is a pixel lift given by the caller; it is separate from the field,
     * which is scaled by GameObject.speed.
     */
    private void drawStatusBar(Graphics g, int yOffset, int x, int y) {
        String time;
        // Growth time left; e.g. exp 2 and elapsedTime 45 give 75, shown as "1:15".
        int remaining = GameData.getUnitDef(this.type).exp * 60 - this.elapsedTime;
        int timeLeft = 0;
        int extraWidth = this.animIndex * 5;

        // Bar width is 22 units plus extraWidth; the fill is hpPercent of w1 - 2, e.g. 50 percent
        // of 20 gives 10 units.
        int w1 = 22;

        // Past the growth time the readout becomes a lifetime countdown; exact equality still
        // takes the growth branch and shows "0:0".
        if (this.elapsedTime > GameData.getUnitDef(this.type).exp * 60) {
            ItemList.fillBox(x - (w1 += extraWidth) * GameObject.speed / 2, y - (18 + this.yOffset) * GameObject.speed - yOffset, w1 * GameObject.speed, 4 * GameObject.speed, 1, g);
            ItemList.fillBox(x - (w1 - 2) * GameObject.speed / 2, y - (17 + this.yOffset) * GameObject.speed - yOffset, this.hpPercent * (w1 - 2) / 100 * GameObject.speed, 2 * GameObject.speed, 65280, g);

            // lifetime in days by type
            switch (this.type) {
                case 50:
                case 56: {
                    timeLeft = 7;
                    break;
                }
                case 51:
                case 54: {
                    timeLeft = 30;
                    break;
                }
                case 52: {
                    timeLeft = 20;
                    break;
                }
                case 53: {
                    timeLeft = 15;
                    break;
                }
                case 55: {
                    timeLeft = 10;
                    break;
                }
                // Other types show no text after growth.
                default: {
                    timeLeft = -1;
                }
            }
            if (timeLeft != -1) {
                // Days are converted to elapsedTime's unit. Over 1440 shows integer days plus one:
                // type 50 (7 days) at elapsedTime 3000 leaves 7080, shown as "-5 ngay". Otherwise
                // it shows hours:minutes unpadded, e.g. 605 gives "-10:5".
                if ((timeLeft = timeLeft * 24 * 60 - this.elapsedTime) > 1440) {
                    time = new StringBuffer().append("-").append(timeLeft / 1440 + 1).append(" ngay").toString();
                } else {
                    time = new StringBuffer().append("-").append(timeLeft / 60).append(":").append(timeLeft - timeLeft / 60 * 60).toString();
                }
                GameCanvas.smallFont.drawText(g, time, x, y - (13 + this.yOffset) * GameObject.speed - yOffset, 2);
            }
        } else {
            ItemList.fillBox(x - (w1 += extraWidth) * GameObject.speed / 2, y - (18 + this.yOffset) * GameObject.speed - yOffset, w1 * GameObject.speed, 4 * GameObject.speed, 1, g);
            ItemList.fillBox(x - (w1 - 2) * GameObject.speed / 2, y - (17 + this.yOffset) * GameObject.speed - yOffset, this.hpPercent * (w1 - 2) / 100 * GameObject.speed, 2 * GameObject.speed, 65280, g);
            time = new StringBuffer().append(remaining / 60).append(":").append(remaining - remaining / 60 * 60).toString();
            GameCanvas.smallFont.drawText(g, time, x, y - (13 + this.yOffset) * GameObject.speed - yOffset, 2);
        }

        // State 7 replaces the caller's lift with 10 px for the icons only, since the bar and text
        // are already drawn.
        if (this.state == 7) {
            yOffset = 10;
        }

        // Icons sit 10 units left and right of centre and 22 units up.
        if (this.showIcons[0]) {
            CityScreen.infoSprite.drawTile(0, x - 10 * GameObject.speed, y - (22 + this.yOffset) * GameObject.speed - yOffset, 0, 3, g);
        }
        if (this.showIcons[1]) {
            CityScreen.infoSprite.drawTile(1, x + 10 * GameObject.speed, y - (22 + this.yOffset) * GameObject.speed - yOffset, 0, 3, g);
        }
    }

    /**
     * Runs once per tick. The tick that ends a wait also returns without animating or moving.
     */
    public void update() {
        if (this.isWaiting) {
            if (GameCanvas.frameCount - this.waitStart > 10) {
                this.isWaiting = false;
                return;
            }
        } else {
            // speedY is the animation phase and cycles from 0 to 11.
            ++this.speedY;
            if (this.speedY >= 12) {
                this.speedY = 0;
            }
            this.updateAi();
            if (this.moveState != 1) {
                // Once per phase cycle an idle unit rolls MathUtil.random(5 + (type - 50) * 5), a
                // bound of 5 for type 50 and 15 for type 52. Only a roll of 2 is kept as
                // moveState, and it also picks a random layer; any other roll resets moveState to
                // 0.
                if (this.speedY == 0) {
                    this.moveState = (byte) MathUtil.random(5 + (this.type - 50) * 5);
                    if (this.moveState != 2) {
                        this.moveState = 0;
                    } else {
                        this.layer = (byte) MathUtil.randomRange(0, MovingSprite.defaultLayer);
                    }
                }
                // While delayTicks counts down the unit stays idle; returning here also skips
                // super.update.
                if (this.delayTicks > 0) {
                    --this.delayTicks;
                    return;
                }

                // chooseTarget is empty here, so target must already be set, as placeAtStart does
                // through randomizeTarget.
                this.chooseTarget();

                // Layer 0 faces right for a target on the right; any other target, including one
                // straight above or below, gets defaultLayer.
                if (this.target.x > this.posX) {
                    this.layer = 0;
                } else {
                    this.layer = MovingSprite.defaultLayer;
                }

                this.computeTarget();
                this.moveState = 1;
            } else {
                this.moveStep();
            }
            super.update();
        }
    }

    public void chooseTarget() {
        // selects the next movement/target for the NPC
    }

    public void updateAi() {
        // updates NPC-specific AI state each update tick
    }

    public void moveStep() {
        // The position is recomputed from the start point each step rather than accumulated, so
        // rounding does not build up; sin and cos are scaled by 1024, which >> 10 undoes.
        int dx = this.moveSpeed * (this.moveCount * MathUtil.sin(MathUtil.normalizeAngle(this.angle)) >> 10);
        int dy = -this.moveSpeed * this.moveCount * MathUtil.cos(MathUtil.normalizeAngle(this.angle)) >> 10;
        // When tryMove returns true the walk ends; if tryStep also returns true, the position
        // first shifts by moveDx and moveDy.
        if (this.tryMove(dx, dy)) {
            if (this.tryStep(dx, dy)) {
                this.posX += this.moveDx;
                this.posY += this.moveDy;
            }
            this.stopMoving();
        } else {
            int result;
            // Otherwise the step is taken, and the walk stops once the straight distance from the
            // start exceeds distance. E.g. sin 1024, distance 10 and moveSpeed 1 stop at moveCount
            // 11, one unit past the target.
            this.posX = this.x + dx;
            this.posY = this.y + dy;
            result = MathUtil.distance(this.x, this.y, this.posX, this.posY);
            ++this.moveCount;
            if (result > this.distance) {
                this.stopMoving();
            }
        }
    }

    /**
     * Sets distance and heading from the current position; it must run after target is set and
     * before moveStep, as update does.
     */
    public void computeTarget() {
        this.distance = MathUtil.distance(this.posX, this.posY, this.target.x, this.target.y);
        // The y difference is negated to match moveStep, whose y offset is -cos.
        this.angle = MathUtil.atan2(this.target.x - this.posX, -(this.target.y - this.posY));
    }

    /** Puts the unit at a random spot of the map when the land is laid out. */
    public void placeAtStart() {
        this.randomizeTarget();
        this.setPosition(this.target.x, this.target.y);
    }

    public void randomizeTarget() {
        // Random point in map units that is a multiple of 4; e.g. mapWidth 10 gives x = random(60)
        // << 2.
        this.target = new Coord(MathUtil.random(GameState.mapWidth * 6) << 2, MathUtil.random(GameState.mapHeight * 6) << 2);
    }

    /**
     * The current position becomes the start (x, y) of the next walk, and moveState 0 lets update
     * choose a new target.
     */
    public void stopMoving() {
        this.moveState = 0;
        this.x = this.posX;
        this.y = this.posY;
        this.moveDx = 0;
        this.moveDy = 0;
        this.moveCount = 0;
    }
}
