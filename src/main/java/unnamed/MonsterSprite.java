/*
 * Follows an owner avatar: each update advances a 12-step animation and queues a waypoint whenever
 * the owner moves over 40 pixels from the last queued point. It then either counts down an idle
 * pause or walks with moveStep. stopMoving ends a walk by starting the next queued leg at once or
 * by scheduling a pause, so waypoints are used in order. Drawing picks the frame through
 * animationTable by moveState and animIndex and mirrors it by layer.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * Follows an Avatar (owner). It wanders near the avatar and queues waypoints when the avatar
 * moves away.
 */
public final class MonsterSprite extends Creature {
	public Avatar owner;
	/**
	 * FIFO of Coords; randomizeTarget takes from the front.
	 */
	private Vector waypoints = new Vector();

	private int lastTargetX;
	private int lastTargetY;
	/**
	 * The owner's item frameType; it sets the animation rate, the chance of state 2 and the walk
	 * speed.
	 */
	private int aggression;
	/**
	 * Vertical bob between -4 and 4 while attacking.
	 */
	private int swayOffset;
	private int swayDirection;
	/**
	 * Set once, in paint, when offsetY[0] plus the frame height is below -10; never cleared in
	 * this class.
	 */
	private boolean isAttacking;

	/**
	 * Index 0 is drawn while attacking and index 1 otherwise, centred at the sprite.
	 */
	public static Image[] frames = new Image[2];

	/**
	 * One row per moveState 0 to 2 and one column per animIndex; each entry selects the region and
	 * offsets to draw.
	 */
	private static final byte[][] animationTable = {

	{ 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 }, { 0, 0, 0, 1, 1, 1, 0, 0, 0, 1, 1, 1 }, { 2, 2, 2, 3, 3, 3, 2, 2, 2, 3, 3, 3 } };

	public MonsterSprite(Avatar target) {
		this.state = (byte) 4;

		this.owner = target;
		this.target = new Coord();
		// Starts at a random spot within 40 pixels sideways and 20 vertically of the owner.
		this.target.x = this.owner.posX - 40 + MathUtil.random(80);
		this.target.y = this.owner.posY - 20 + MathUtil.random(40);
		this.x = this.posX = this.target.x;
		this.y = this.posY = this.target.y;
		this.aggression = ((AnimFrame) Database.getItem(this.owner.itemId)).frameType;
	}

	public final void randomizeTarget() {
		if (this.waypoints.size() > 0) {
			Coord coord = (Coord) this.waypoints.elementAt(0);
			this.target.x = coord.x;
			this.target.y = coord.y;
			this.waypoints.removeElementAt(0);
		} else {
			int offsetX = MathUtil.random(20) - 10;

			// Idle jitter is dropped if it would leave the target 35 or more pixels from the
			// player sprite.
			if (MathUtil.abs(this.target.x + offsetX - GameMidlet.playerSprite.posX) >= 35) {
				offsetX = 0;
			}

			this.target.x += offsetX;
			this.target.y = this.posY;
		}

		// Only the first out-of-map bound in this order is corrected, back to 5 pixels inside, or
		// to 30 for the bottom.
		if (this.target.x < 0) {
			this.target.x = 5;
		} else if (this.target.x > GameState.mapWidth * 24) {
			this.target.x = GameState.mapWidth * 24 - 5;
		} else if (this.target.y < 0) {
			this.target.y = 5;
		} else if (this.target.y > GameState.mapHeight * 24 - 24) {
			this.target.y = GameState.mapHeight * 24 - 30;
		}
	}

	public final void chooseTarget() {
		randomizeTarget();
	}

	public final void update() {
		// Aggression 0 advances every third frame, 1 every second frame and 2 every frame.
		if (GameCanvas.frameCount % (3 - this.aggression) == 0) {
			this.animIndex++;
		}

		if (((MovingSprite) this).moveState == 1 && this.posY == this.y && this.isAttacking) {
			if (this.swayDirection == 1) {
				this.swayOffset++;

				if (this.swayOffset > 3) {
					this.swayDirection = -1;
				}
			} else {
				this.swayOffset--;

				if (this.swayOffset < -3) {
					this.swayDirection = 1;
				}
			}
		}

		if (this.animIndex >= 12) {
			this.animIndex = 0;
		}

		MonsterSprite self = this;

		// Queues a point 10 + random(20) pixels right of the owner, or left when the owner's layer
		// is 0. It falls back to the owner's own spot unless the tile there is 80.
		if ((self.lastTargetX != self.owner.posX || self.lastTargetY != self.owner.posY) && MathUtil.distance(self.lastTargetX, self.lastTargetY, self.owner.posX, self.owner.posY) > 40) {
			int offsetX = 10 + MathUtil.random(20);

			if (self.owner.layer == 0) {
				offsetX = -(10 + MathUtil.random(20));
			}

			if (GameState.tileAt(self.owner.posX + offsetX, self.owner.posY) != 80) {
				offsetX = 0;
			}

			self.waypoints.addElement(new Coord(self.owner.posX + offsetX, self.owner.posY));
			self.lastTargetX = self.owner.posX + offsetX;
			self.lastTargetY = self.owner.posY;
		}

		if (((MovingSprite) this).moveState != 1) {
			if (super.delayTicks > 0) {
				// The idle state is re-rolled at each animation cycle start from random(3 + 2 *
				// aggression). Only 2 survives, with a random facing, and attacking always forces
				// 2.
				if (this.animIndex == 0) {
					((MovingSprite) this).moveState = (byte) MathUtil.random(3 + (this.aggression << 1));

					if (((MovingSprite) this).moveState != 2) {
						((MovingSprite) this).moveState = (byte) 0;
					} else {
						this.layer = (byte) MathUtil.randomRange(0, MovingSprite.defaultLayer);
					}

					if (this.isAttacking) {
						((MovingSprite) this).moveState = (byte) 2;
					}
				}

				super.delayTicks -= 1;

				// An owner over 35 pixels away ends the pause, so the next idle check starts a
				// walk at speed 4.
				if (MathUtil.distance(this.posX, this.posY, this.owner.posX, this.owner.posY) > 35) {
					super.stopMoving();
					super.delayTicks = 0;
					this.moveSpeed = 4;
				}

			} else {
				this.randomizeTarget();

				// Layer 0 faces right; defaultLayer is passed as the draw transform and mirrors
				// the frame.
				if (this.target.x > this.posX) {
					this.layer = 0;
				} else {
					this.layer = MovingSprite.defaultLayer;
				}

				this.computeTarget();
				((MovingSprite) this).moveState = (byte) 1;
			}
		} else {
			this.moveStep();
		}
	}

	public final void stopMoving() {
		super.stopMoving();
		// A queued waypoint cancels this pause and starts the next leg at once at speed 2 +
		// aggression. Otherwise the later walk uses 1 + random(aggression).
		super.delayTicks = 50 + MathUtil.random(100);

		if (this.waypoints.size() > 0) {
			this.randomizeTarget();

			if (this.target.x > this.posX) {
				this.layer = 0;
			} else {
				this.layer = MovingSprite.defaultLayer;
			}

			this.computeTarget();
			((MovingSprite) this).moveState = 1;
			super.delayTicks = 0;
			super.moveCount = 1;
			this.moveSpeed = 2 + this.aggression;
		} else {
			this.moveSpeed = 1 + MathUtil.random(this.aggression);
		}
	}

	public final void paint(Graphics g) {
		// Drawing is skipped when the sprite is off screen horizontally (with a 15-pixel margin)
		// or while the avatar itself is hidden.
		if ((this.posX + 15) * MainMenuScreen.uiScale >= Camera.getInstance().offsetX && (this.posX - 15) * MainMenuScreen.uiScale <= Camera.getInstance().offsetX + GameCanvas.screenWidth && !this.owner.hidden) {
			// Not drawn while a fade runs on the grid menu screen.
			if (GameCanvas.fadeCount <= 0 || GameCanvas.currentScreen != GridMenuScreen.getInstance()) {
				AnimFrame animInfo = (AnimFrame) Database.getItem(this.owner.itemId);

				if (animInfo.kind != -1) {
					// kind 2000 and above uses standalone sprites. Lower values use regions
					// of a shared image sheet.
					if (animInfo.kind >= 2000) {
						FrameImage frame = Database.getFrame(animInfo.regionIds[animationTable[((MovingSprite) this).moveState][this.animIndex]]);

						if (frame.frameIndex != -1) {
							if (!this.isAttacking && animInfo.offsetY[0] + frame.height < -10 && frame.height > 0) {
								this.isAttacking = true;
								this.swayDirection = 1;
							}

							g.drawImage(frames[this.isAttacking ? 0 : 1], this.posX * MainMenuScreen.uiScale, (this.posY - 1) * MainMenuScreen.uiScale, 3);
							// When mirrored, x is posX*s + off*s - (2*off*s + w*s). With s 1, posX
							// 100, offset 5 and width 20, the plain frame spans 105 to 125 and the
							// mirrored one spans 75 to 95.
							g.drawRegion(frame.image, 0, 0, frame.width, frame.height, this.layer, this.posX * MainMenuScreen.uiScale + animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale
									- (this.layer == MovingSprite.defaultLayer ? (animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale << 1) + frame.width
											* MainMenuScreen.uiScale : 0), (this.posY + this.swayOffset) * MainMenuScreen.uiScale + animInfo.offsetY[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale, 0);
						}
					} else {
						SpriteFrame frame2 = Database.frames[animInfo.regionIds[animationTable[((MovingSprite) this).moveState][this.animIndex]]];

						if (!this.isAttacking && animInfo.offsetY[0] + frame2.height < -10 && frame2.height > 0) {
							this.isAttacking = true;
							this.swayDirection = 1;
						}

						g.drawImage(frames[this.isAttacking ? 0 : 1], this.posX * MainMenuScreen.uiScale, (this.posY - 1) * MainMenuScreen.uiScale, 3);
						// Sheet regions scale their source rectangle by uiScale as well as their
						// screen position.
						g.drawRegion(Database.getFrame(frame2.imageId).image, frame2.srcX * MainMenuScreen.uiScale, frame2.srcY * MainMenuScreen.uiScale, frame2.width * MainMenuScreen.uiScale, frame2.height * MainMenuScreen.uiScale, this.layer, this.posX * MainMenuScreen.uiScale
								+ animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale
								- (this.layer == MovingSprite.defaultLayer ? (animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale << 1) + frame2.width
										* MainMenuScreen.uiScale : 0), (this.posY + this.swayOffset) * MainMenuScreen.uiScale + animInfo.offsetY[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale, 0);
					}

				}
			}
		}
	}

	/**
	 * Draws at given screen coordinates with a 20-by-3 bar 10 pixels above the frame offset. The
	 * fill is percent * 20 / 100 pixels, so 50 gives 10.
	 */
	public final void drawStatusBar(Graphics g, int x, int y, int percent) {
		AnimFrame animInfo = (AnimFrame) Database.getItem(this.owner.itemId);

		if (animInfo.kind != -1) {
			int offsetY = y + animInfo.offsetY[animationTable[((MovingSprite) this).moveState][this.animIndex]];

			ItemList.fillBox(x - 10, offsetY - 10, 20, 3, 11381824, g);
			g.setColor(11072024);
			g.drawRect(x - 10, offsetY - 10, 20, 3);
			ItemList.fillBox(x - 9, offsetY - 9, percent * 20 / 100, 2, 16644608, g);

			if (animInfo.kind >= 2000) {
				FrameImage frame = Database.getFrame(animInfo.regionIds[animationTable[((MovingSprite) this).moveState][this.animIndex]]);

				if (frame.frameIndex != -1) {
					g.drawImage(frames[this.isAttacking ? 0 : 1], x, y - 1, 3);
					g.drawRegion(frame.image, 0, 0, frame.width, frame.height, this.layer, x + animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale
							- (this.layer == MovingSprite.defaultLayer ? (animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale << 1) + frame.width
									* MainMenuScreen.uiScale : 0), offsetY + this.swayOffset, 0);
				}
			} else {
				SpriteFrame frame2 = Database.frames[animInfo.regionIds[animationTable[((MovingSprite) this).moveState][this.animIndex]]];

				g.drawImage(frames[this.isAttacking ? 0 : 1], x, y - 1, 3);
				g.drawRegion(Database.getFrame(frame2.imageId).image, frame2.srcX * MainMenuScreen.uiScale, frame2.srcY * MainMenuScreen.uiScale, frame2.width * MainMenuScreen.uiScale, frame2.height * MainMenuScreen.uiScale, this.layer, x + animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale
						- (this.layer == MovingSprite.defaultLayer ? (animInfo.offsetX[animationTable[((MovingSprite) this).moveState][this.animIndex]] * MainMenuScreen.uiScale << 1) + frame2.width
								* MainMenuScreen.uiScale : 0), offsetY + this.swayOffset, 0);
			}

		}
	}

	public final void moveStep() {
		// Speed is a percentage of the owner's width below 70, and never less than 1: speed 4 at
		// width 50 gives 2.
		int scaledSpeedX = super.moveSpeed * this.owner.width / 100;

		if (this.owner.width >= 70) {
			scaledSpeedX = super.moveSpeed;
		}

		if (scaledSpeedX <= 0) {
			scaledSpeedX = 1;
		}

		// The position is recomputed from the walk start each step as moveCount steps along the
		// angle, with sine and cosine products shifted down 10 bits. The walk ends once it passes
		// the planned distance.
		int lerpX = scaledSpeedX * (super.moveCount * MathUtil.sin(MathUtil.normalizeAngle(super.angle)) >> 10);
		int lerpY = -scaledSpeedX * (super.moveCount * MathUtil.cos(MathUtil.normalizeAngle(super.angle))) >> 10;

		super.posX = super.x + lerpX;
		super.posY = super.y + lerpY;

		int distance = MathUtil.distance(super.x, super.y, super.posX, super.posY);

		super.moveCount++;

		if (distance > super.distance) {
			this.stopMoving();
		}

	}
	 
}
