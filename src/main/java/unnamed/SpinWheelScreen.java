/*
 * Shows a half wheel of twelve pegs centred on the right screen edge over the previous screen,
 * lets the player aim a pointer by holding key 5, and passes the aim to LoveEventManager. When the
 * spin result arrives, the wheel turns for a time set by the aim and settles on a peg, then the
 * rewards are revealed half a second apart at rim angles 150, 180 and 210 with particle bursts.
 * onHide advances rotation, reveal timing and particles, update handles aiming, and render draws
 * it all. Command 2 returns to the previous screen and credits the rewards to the local player.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class SpinWheelScreen extends GameScreen {
    private static SpinWheelScreen instance;
    private Image wheelImage;
    private Image pegImage;
    private Image baseImage;
    private Image segmentImage;
    private TileSheet wheelSprite;
    private int radius;
    /**
     * Wheel rotation in twentieths of a degree, kept within 0 to 7199; angle / 20 gives whole
     * degrees.
     */
    private int angle;
    private int segmentAngle;
    /**
     * Rotation speed in twentieths of a degree per tick; 0 means the wheel is still.
     */
    private int spinTicks;
    /**
     * Pointer direction in degrees, 90 (straight up) at rest and at most 270 while aiming.
     */
    private int targetAngle;
    private int segmentCount;
    /**
     * The aim latched on release; its excess over 90 sets both the value sent out and the spin
     * length.
     */
    private int resultAngle;
    private Coord center;
    private boolean spinRequested;
    /**
     * Set once rotation has ended and rewards are being revealed, not while the wheel turns.
     */
    private boolean spinning;
    /**
     * Aiming is ignored until command 0 sets this.
     */
    private boolean canStop = false;
    private GameScreen returnScreen;
    private short returnPanelId;
    private MenuItem normalSlot;
    private MenuItem bonusSlot;
    private MenuItem jackpotSlot;
    /**
     * PlayerRecord entries whose wins and losses fields are reused as the screen x and y of each
     * reward.
     */
    private Vector rewards = new Vector();
    private long spinStartTime = 0L;
    /**
     * One flag per reward slot, set when that reward has been revealed.
     */
    private boolean[] segmentDone;
    private Vector particles;

    public static SpinWheelScreen getInstance() {
        if (instance == null) {
            return instance = new SpinWheelScreen();
        }
        return instance;
    }

    /**
     * Remembers where to return and which panel id goes out with the aim, and clears a stale key-5
     * hold so aiming does not start at once.
     */
    public final void open(GameScreen screen, short panelId) {
        returnScreen = screen;
        returnPanelId = panelId;
        GameCanvas.keyHeld[5] = false;
        super.activate();
    }

    public final void onPointerReleased(int x, int y) {
        // The switch is on x alone, with cases 0, 1 and 2, the same numbers the three slot
        // MenuItems are built with; y is not read.
        switch (x) {
            case 0:
                canStop = true;
                return;
            case 1:
                return;
            case 2:
                // Leaving restores the previous screen and resets the slot, reveal flags and
                // particles so the next open starts fresh, then credits the rewards to the local
                // player.
                returnScreen.activate();
                spinning = false;
                secondItem = normalSlot;
                for (int segment = 0; segment < 3; segment++) {
                    segmentDone[segment] = false;
                }
                particles.removeAllElements();
                applyRewards(rewards, GameMidlet.localPlayer, 0);
        }
    }

    public SpinWheelScreen() {
        // All images are loaded while the archive is open, and it is released right after.
        ResourceArchive.load(Strings.spinArchive);
        wheelImage = ResourceArchive.loadImage("c");
        baseImage = ResourceArchive.loadImage("sq");
        segmentImage = ResourceArchive.loadImage("q");
        wheelSprite = TileSheet.load("st", 11 * MainMenuScreen.uiScale, 11 * MainMenuScreen.uiScale);
        pegImage = ResourceArchive.loadImage("cb");
        ResourceArchive.release();
        if (GameCanvas.screenWidth < 200) {
            radius = 80;
        } else {
            radius = 90;
        }
        // The centre sits on the right screen edge, so only the left half of the wheel is on
        // screen.
        center = new Coord(GameCanvas.screenWidth, GameCanvas.screenHeight / 2);
        segmentAngle = 30;
        // At 30 degrees per segment this gives 12 pegs.
        segmentCount = 360 / segmentAngle;
        normalSlot = new MenuItem(Strings.normalLabel, 0);
        bonusSlot = new MenuItem(Strings.bonusLabel, 1);
        jackpotSlot = new MenuItem(Strings.jackpotLabel, 2);
        secondItem = normalSlot;
        targetAngle = 90;
        segmentDone = new boolean[3];
        particles = new Vector();
    }

    /**
     * Applies each reward to avatar and floats a notice above it. offset grows by 20 before each
     * text notice so they stack: from offset 0, a coin entry then an xp entry show at 20 and 40.
     * Status 1 shows an item image at the current offset without moving it; other statuses are
     * skipped.
     */
    private static void applyRewards(Vector rewards, Avatar avatar, int offset) {
        int index = 0;
        while (index < rewards.size()) {
            PlayerRecord entry = (PlayerRecord)rewards.elementAt(index);
            String text = "";
            switch (entry.status) {
                case 1:
                    // For item rewards seatId holds the item id; the image is cut from its frame's
                    // sheet at uiScale.
                    ItemPart sprite = Database.getItem(entry.seatId);
                    SpriteFrame frame = Database.frames[sprite.imageIndex];
                    GameCanvas.showImageGain(0, avatar.posX, avatar.posY - 50,
                        MathUtil.createSubImage(frame.srcX * MainMenuScreen.uiScale, frame.srcY * MainMenuScreen.uiScale,
                        frame.width * MainMenuScreen.uiScale, frame.height * MainMenuScreen.uiScale,
                        Database.getFrame(frame.imageId).image), offset);
                    break;
                case 2:
                    text = new StringBuffer("+").append(entry.score).append(Strings.coinsSuffix).toString();
                    avatar.setLevel(avatar.values[0] + entry.score);
                    offset += 20;
                    break;
                case 3:
                    text = new StringBuffer("+").append(entry.level).append(" xp").toString();
                    avatar.setExperience(avatar.experience + entry.level);
                    offset += 20;
                    break;
                case 4:
                    text = new StringBuffer("+").append(entry.coins).append(Strings.gemsSuffix).toString();
                    avatar.values[2] += entry.coins;
                    offset += 20;
                    break;
            }
            if (!text.equals("")) {
                GameCanvas.showFloatingText(text, avatar.posX, avatar.posY - 50, 1, offset);
            }
            index++;
        }
    }

    public final void onHide() {
        // The screen underneath runs its own onHide first.
        returnScreen.onHide();
        if (spinTicks > 0) {
            // Turns by the current speed and wraps into 0 to 7199, a full turn at 20 units per
            // degree.
            angle -= spinTicks;
            if (angle < 0) {
                angle += 7200;
            }
            // Below speed 10 the wheel moves under half a degree per tick, so angle / 20 passes
            // every whole degree and the stop on a multiple of 30 cannot be skipped; above that,
            // speed drops by 1 per tick. An aim of 150 gives 160, which falls to 9 after 151 ticks
            // and then crawls to the next peg.
            if (spinTicks < 10) {
                if (angle / 20 % 30 == 0) {
                    spinTicks = 0;
                }
            } else {
                spinTicks--;
            }
            // Every eighth frame one burst is spawned at a random peg while the wheel turns.
            if (GameCanvas.frameCount % 8 == 4) {
                int start = MathUtil.random(segmentCount);
                int i;
                if ((i = angle / 20 + start * segmentAngle) > 360) {
                    i -= 360;
                }
                int index = MathUtil.normalizeAngle(i);
                // cos and sin results are shifted right by 10, treated as fixed point with 1024
                // for 1; dy is negated because screen y grows downward.
                int dx = radius * MathUtil.cos(index) >> 10;
                int dy = -(radius * MathUtil.sin(index)) >> 10;
                spawnParticles(center.x + dx, center.y + dy);
            }
        } else if (spinRequested) {
            spinRequested = false;
            spinning = true;
            canStop = false;
            spinStartTime = System.currentTimeMillis() / 100L;
            // Rewards are placed on the rim at 150, 180 and 210 degrees, any beyond the third also
            // at 210, with x and y stored in wins and losses.
            for (int i = 0; i < rewards.size(); i++) {
                PlayerRecord es1 = (PlayerRecord)rewards.elementAt(i);
                int i1;
                if (i == 0) {
                    i1 = 150;
                } else if (i == 1) {
                    i1 = 180;
                } else {
                    i1 = 210;
                }
                int index = MathUtil.normalizeAngle(i1);
                int dx = radius * MathUtil.cos(index) >> 10;
                int dy = -(radius * MathUtil.sin(index)) >> 10;
                es1.wins = center.x + dx;
                es1.losses = center.y + dy;
            }
        }
        // The jackpot slot replaces the bonus slot only after three rewards are revealed; with
        // fewer rewards the count stays below 3 and it never switches.
        if (secondItem == bonusSlot) {
            int i = 0;
            for (int i1 = 0; i1 < segmentDone.length; i1++) {
                if (segmentDone[i1]) {
                    i++;
                }
            }
            if (i == 3) {
                secondItem = jackpotSlot;
            }
        }
        // Each particle moves by its velocity, gains 1 of downward speed each tick and is dropped
        // once its age passes 20.
        for (int i = 0; i < particles.size(); i++) {
            AnimationState t = (AnimationState)particles.elementAt(i);
            AnimationState t1 = t;
            t.x += t1.velocityX;
            if (t1.velocityX > 1 || t1.velocityX < -1) {
                t1.velocityX -= t1.velocityX / MathUtil.sign(t1.velocityX);
            }
            t1.y += t1.velocityY;
            t1.velocityY++;
            t1.age++;
            if (t1.age > 20) {
                particles.removeElement(t1);
            }
        }
        if (spinning) {
            for (int i = 0; i < rewards.size(); i++) {
                // Reward i is revealed once, after more than (i + 1) * 5 tenths have passed: at
                // elapsed 11, rewards 0 and 1 are out and reward 2 waits until 16.
                if (!segmentDone[i] && System.currentTimeMillis() / 100L - spinStartTime > (i + 1) * 5) {
                    segmentDone[i] = true;
                    PlayerRecord es1 = (PlayerRecord)rewards.elementAt(i);
                    spawnParticles(es1.wins, es1.losses);
                }
            }
        }
    }

    /**
     * Adds ten particles at one point, alternating left and right, each starting upward or still;
     * integer division by 10 keeps speeds to whole pixels per tick.
     */
    private void spawnParticles(int x, int y) {
        for (int i = 0; i < 10; i++) {
            int dir = 1;
            if (i % 2 == 0) {
                dir = -1;
            }
            AnimationState t;
            (t = new AnimationState(x, y)).age = 0;
            t.velocityX = dir * (MathUtil.random(80) / 10);
            t.velocityY = -MathUtil.random(70) / 10;
            particles.addElement(t);
        }
    }

    public final void update() {
        // Aiming only works before the reveal starts.
        if (!spinning) {
            // When the canvas state is 1, a held or released pointer is mapped onto key 5 so touch
            // and keys aim alike.
            if (GameCanvas.instance.getState() == 1) {
                if (GameCanvas.pointerHeld) {
                    GameCanvas.keyHeld[5] = true;
                }
                if (GameCanvas.pointerReleased) {
                    GameCanvas.keyPressed[5] = true;
                }
            }
            // Holding key 5 raises the aim by 3 degrees a tick, once canStop is set and no result
            // is awaited; otherwise it sinks back toward 90. From 90 in steps of 3 it lands
            // exactly on 270.
            if (GameCanvas.keyHeld[5] && !spinRequested && canStop) {
                if (targetAngle < 270) {
                    targetAngle += 3;
                }
            } else if (targetAngle > 90) {
                targetAngle -= 3;
            }
            // Release comes from a key-5 press or the aim reaching SequenceRunner.angle; only a
            // raised aim is sent, as resultAngle - 90, so 150 sends 60.
            if (GameCanvas.keyPressed[5] || targetAngle >= SequenceRunner.angle) {
                if (targetAngle > 90 && !spinRequested && canStop) {
                    resultAngle = targetAngle;
                    LoveEventManager.getInstance().queueOrSend(returnPanelId, resultAngle - 90);
                    GameCanvas.unlockInput();
                }
                // The press is consumed either way so it is not handled twice.
                GameCanvas.keyPressed[5] = false;
            }
        }
        super.update();
    }

    public final void onSpinResult(int seatId, int offset, Vector vector) {
        // Results for other players are applied to their avatar at once, with notices shifted 120
        // past offset; if no avatar is found nothing happens.
        if (seatId != GameMidlet.localPlayer.id) {
            Avatar avatar;
            if ((avatar = GameState.findAvatar(seatId)) != null) {
                applyRewards(vector, avatar, offset + 100 + 20);
                return;
            }
        } else {
            // For the local player the rewards are stored, input is locked, and a spin of 100 plus
            // the aim above 90 starts.
            secondItem = bonusSlot;
            rewards = vector;
            spinTicks = 100 + (resultAngle - 90);
            spinRequested = true;
            GameCanvas.lockInput();
        }
    }

    public final void render(Graphics graphics) {
        returnScreen.paintOverlay(graphics);
        GameCanvas.paintOverlay(graphics);
        // base is the rotation in whole degrees, 0 to 359.
        int base = angle / 20;
        for (int seg = 0; seg < segmentCount; seg++) {
            int deg;
            // base is below 360 and seg * 30 is at most 330, so one subtraction keeps deg within 0
            // to 360.
            if ((deg = base + seg * segmentAngle) > 360) {
                deg -= 360;
            }
            // Only pegs from 82 to 278 degrees, the half left of the right-edge centre, are drawn.
            if (deg >= 82 && deg <= 278) {
                int idx = MathUtil.normalizeAngle(deg);
                int dx = radius * MathUtil.cos(idx) >> 10;
                int dy = -(radius * MathUtil.sin(idx)) >> 10;
                graphics.drawImage(pegImage, center.x + dx, center.y + dy, 3);
            }
        }
        if (spinning) {
            Graphics graphics1 = graphics;
            for (int i1 = 0; i1 < rewards.size(); i1++) {
                // Each reward appears at the same time it is revealed in onHide; item rewards draw
                // the item and nickname, the others a label and amount.
                if (System.currentTimeMillis() / 100L - spinStartTime > (i1 + 1) * 5) {
                    PlayerRecord entry;
                    switch ((entry = (PlayerRecord)rewards.elementAt(i1)).status) {
                        case 1:
                            Database.getItem(entry.seatId).drawFrame(graphics1, entry.wins, entry.losses, 3);
                            GameCanvas.font.drawText(graphics1, entry.nickname, entry.wins - 17, entry.losses - 7, 1);
                            break;
                        case 2:
                            GameCanvas.font.drawText(graphics1, Strings.coinsSuffix, entry.wins, entry.losses - MainMenuScreen.iconSize / 2, 2);
                            GameCanvas.font.drawText(graphics1, new StringBuffer(String.valueOf(entry.score)).toString(), entry.wins - 17, entry.losses - 8, 1);
                            break;
                        case 3:
                            GameCanvas.font.drawText(graphics1, "xp", entry.wins, entry.losses - MainMenuScreen.iconSize / 2, 2);
                            GameCanvas.font.drawText(graphics1, new StringBuffer(String.valueOf(entry.level)).toString(), entry.wins - 17, entry.losses - 8, 1);
                            break;
                        case 4:
                            GameCanvas.font.drawText(graphics1, Strings.gemsSuffix, entry.wins, entry.losses - MainMenuScreen.iconSize / 2, 2);
                            GameCanvas.font.drawText(graphics1, new StringBuffer(String.valueOf(entry.coins)).toString(), entry.wins - 17, entry.losses - 8, 1);
                            break;
                    }
                }
            }
        }
        int visibleSeg = 0;
        for (int seg = 0; seg < segmentCount; seg++) {
            int deg;
            if ((deg = base + seg * segmentAngle) > 360) {
                deg -= 360;
            }
            if (deg >= 82 && deg <= 278) {
                int idx = MathUtil.normalizeAngle(deg);
                int dx = radius * MathUtil.cos(idx) >> 10;
                int dy = -(radius * MathUtil.sin(idx)) >> 10;
                long elapsed = System.currentTimeMillis() / 100L - spinStartTime;
                // While revealing, a rim slot within 150 to 210 degrees keeps its segment image
                // only in the half second before the next reward's reveal; otherwise the image is
                // skipped and visibleSeg advances. At elapsed 7 the first such slot has 7 > 5 and
                // is skipped, visibleSeg becomes 1, and the next has neither 7 > 10 nor 7 <= 5, so
                // it is drawn.
                if (spinning && deg >= 150 && deg <= 210 && (elapsed > (visibleSeg + 1) * 5 || elapsed <= (visibleSeg + 1) * 5 - 5)) {
                    visibleSeg++;
                } else {
                    graphics.drawImage(segmentImage, center.x + dx, center.y + dy, 3);
                }
                graphics.drawImage(wheelImage, center.x + dx, center.y + dy, 3);
            }
        }
        // Anchor 40 is RIGHT | BOTTOM and 24 is RIGHT | TOP, and transform 1 is a vertical flip,
        // so the two 64 by 62 copies meet on the centre line to form the hub.
        graphics.drawRegion(baseImage, 0, 0, 64, 62, 0, center.x, center.y, 40);
        graphics.drawRegion(baseImage, 0, 0, 64, 62, 1, center.x, center.y, 24);
        Graphics graphics1 = graphics;
        SpinWheelScreen self = this;
        int idx = MathUtil.normalizeAngle(targetAngle);
        // The pointer tip lies radius / 3 + 2 pixels along targetAngle, 32 for a radius of 90, and
        // its base corners lie 6 pixels out at right angles to either side.
        int dx = (self.radius / 3 + 2) * MathUtil.cos(idx) >> 10;
        int dy = -((self.radius / 3 + 2) * MathUtil.sin(idx)) >> 10;
        int a4;
        if ((a4 = self.targetAngle + 90) > 360) {
            a4 -= 360;
        }
        int idx1 = MathUtil.normalizeAngle(a4);
        int dx1 = 6 * MathUtil.cos(idx1) >> 10;
        int dy1 = -(6 * MathUtil.sin(idx1)) >> 10;
        int a7;
        if ((a7 = self.targetAngle - 90) < 0) {
            a7 += 360;
        }
        int idx2 = MathUtil.normalizeAngle(a7);
        int dx2 = 6 * MathUtil.cos(idx2) >> 10;
        int dy2 = -(6 * MathUtil.sin(idx2)) >> 10;
        // 0xDD0000 as RGB.
        graphics1.setColor(14483456);
        graphics1.fillTriangle(self.center.x + dx, self.center.y + dy,
            self.center.x + dx1, self.center.y + dy1,
            self.center.x + dx2, self.center.y + dy2);
        // A 12 by 12 rectangle with 12-pixel arcs is a circle of radius 6 over the pointer's base.
        graphics1.fillRoundRect(self.center.x - 6, self.center.y - 6, 12, 12, 12, 12);
        // Particles show while the wheel turns or rewards are being revealed.
        if (spinning || spinTicks > 0) {
            drawParticles(graphics);
        }
        super.render(graphics);
    }

    private void drawParticles(Graphics graphics) {
        for (int i = 0; i < particles.size(); i++) {
            AnimationState t = (AnimationState)particles.elementAt(i);
            // The tile index is age / 5, so a particle steps through tiles 0 to 4 over its life of
            // up to 20 ticks.
            wheelSprite.drawTile(t.age / 5, t.x, t.y, 0, 3, graphics);
        }
    }
}
