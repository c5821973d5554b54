/*
 * Moves a sprite along x through a list of stages and draws it with overlays. Each stage moves
 * posX by stageValues[stage] per tick for remaining[stage] ticks; after the last it keeps the
 * final step and takes a slot number from EffectData once. Movement pauses while freezeTimer is
 * above 0, and nothing updates once posX reaches (waveCount + 1) * waveStep. Entering a stage
 * whose step is 0, 2 or 5 starts the glow, shield or flash overlay that paint draws.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectSprite extends MovingSprite {
    public byte kind;
    public byte stage;
    /**
     * 10 means no slot taken yet.
     */
    private byte slotIndex = 10;
    /**
     * Overlay timers count down to -1, which means off.
     */
    private byte shieldTimer = -1;
    private byte flashTimer = -1;
    private byte animFrame = 0;
    /**
     * Runs 0 to 9, where 9 means idle; starting at 6 plays only the last glow image once.
     */
    private byte glowFrame = 6;
    public short spriteId;
    /** As a pet skill slot (PetSkillSlots): the skill, its level and the ticks until it can be used. */
    public int skillId;
    public int level;
    public int cooldown;
    public short hp;
    public short[] remaining;
    public short[] stageValues;
    public int damage;
    private int markerBob = 0;

    @Override
    public final void update() {
        ++this.animFrame;
        if (this.animFrame >= 10) {
            this.animFrame = 0;
        }
        if (this.glowFrame < 9) {
            ++this.glowFrame;
        }
        ++this.markerBob;
        if (this.markerBob >= 6) {
            this.markerBob = 0;
        }
        // speedY serves as the 12-step animation counter that picks the frame row in paint.
        ++super.speedY;
        if (super.speedY == 12) {
            super.speedY = 0;
        }
        if (this.posX < (GameState.waveCount + 1) * GameState.waveStep) {
            if (this.remaining != null && this.stage < this.remaining.length && EffectData.getInstance().freezeTimer <= 0) {
                this.posX += this.stageValues[this.stage];
                if (this.stageValues[this.stage] == 0) {
                    // moveState is 2 while standing still in a stage, 1 while moving, 0 after the
                    // stages or while frozen.
                    super.moveState = 2;
                } else {
                    super.moveState = 1;
                }
                --this.remaining[this.stage];
                if (this.remaining[this.stage] <= 0) {
                    ++this.stage;
                    if (this.stage < this.stageValues.length) {
                        // At most one overlay starts per stage change, and each only when not
                        // already running.
                        if (this.glowFrame == 9 && this.stageValues[this.stage] == 0) {
                            this.glowFrame = 0;
                        } else if (this.shieldTimer == -1 && this.stageValues[this.stage] == 2) {
                            this.shieldTimer = 20;
                        } else if (this.flashTimer == -1 && this.stageValues[this.stage] == 5) {
                            this.flashTimer = 20;
                        }
                    }
                }
            } else {
                super.moveState = 0;
                if (this.stageValues != null && EffectData.getInstance().freezeTimer <= 0) {
                    this.posX += this.stageValues[this.stageValues.length - 1];
                }
                if (this.slotIndex == 10 && this.remaining != null && this.stage >= this.remaining.length) {
                    this.slotIndex = EffectData.getInstance().slotCounter++;
                }
            }
            if (this.shieldTimer >= 0) {
                --this.shieldTimer;
            }
            if (this.flashTimer >= 0) {
                --this.flashTimer;
            }
        }
    }

    @Override
    public final void paint(Graphics g) {
        FrameImage sf;
        // Nothing is drawn while the frame has not loaded (frameIndex -1).
        if ((sf = Database.getFrame(this.spriteId)).frameIndex == -1) {
            return;
        }
        // The sheet holds five rows; frameTable maps moveState and the counter to one, e.g. height
        // 100 gives rows of 20.
        int n = sf.height / 5;
        g.drawRegion(sf.image, 0, EffectData.frameTable[super.moveState][super.speedY] * n, sf.width, n, 0, this.posX * GameObject.speed, this.posY * GameObject.speed, 33);
        if (EffectData.getInstance().showDamage && this.damage > 0) {
            GameCanvas.numberFont.drawText(g, new StringBuffer().append(this.damage).toString(), this.posX * GameObject.speed - sf.width / 2 - 8 * GameObject.speed, this.posY * GameObject.speed - MainMenuScreen.buttonSize / 2 - 3 * GameObject.speed, 1);
        }
        if (this.shieldTimer >= 0) {
            g.drawImage(EffectData.shieldImage, this.posX * GameObject.speed + sf.width / 2, this.posY * GameObject.speed - n, 33);
        }
        if (this.glowFrame < 9) {
            g.drawImage(EffectData.glowImages[this.glowFrame / 3], this.posX * GameObject.speed, this.posY * GameObject.speed, 3);
        }
        if (this.flashTimer >= 0) {
            g.drawImage(EffectData.flashImage, this.posX * GameObject.speed + sf.width / 2, this.posY * GameObject.speed - n, 33);
            g.drawImage(EffectData.flashImages[this.animFrame / 2], this.posX * GameObject.speed - sf.width / 2, this.posY * GameObject.speed, 3);
        }
        // Marks the sprite whose speedX equals the camera target's, bobbing up by 0 to 2 as
        // markerBob cycles.
        if (super.speedX == Camera.getInstance().target.speedX) {
            g.drawImage(ActionIds.targetIcon, this.posX * GameObject.speed, this.posY * GameObject.speed - n - this.markerBob / 2 - 10 * GameObject.speed, 3);
        }
    }
}
