/*
 * Avatar is a MovingSprite that carries a list of equipped item parts and walks a tile map. paint
 * draws the parts as layered overlays with a name line, sparks and a bubble. update runs once per
 * frame in a fixed order: spark motion, a retried item sort, path following, then updateState,
 * which handles animation, flashing, steps toward x and y, queued remote moves, paired actions and
 * message bubbles, and finally the superclass update. handleInput turns held direction keys into
 * moveDx and moveDy for the local player and reports changes through ActionIds. beginPathing and
 * computePath run a breadth-first search over GameState.tiles into buffers that update then
 * consumes one step per arrival.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class Avatar extends MovingSprite {

	/**
	 * Column 0..9 into a row of animationFrames. The constructor starts it at a random column, so
	 * avatars created together show different frames.
	 */
	private byte 			animPhase;

	/**
	 * Slot 0 is read and written by getLevel and setLevel, slot 3 replaces it when
	 * ActionIds.altValueMode is set, and slot 2 is written by setSecondary. Slot 1 starts at -1
	 * and is not touched here.
	 */
	public int[] 			values 				= { 0, -1, 0, 0 };

	/**
	 * Rebuilt by setLevel as the formatted values[0] followed by Strings.valueSuffix.
	 */
	public String 			label2 				= "";

	public byte 			rank;

	/** Danh sách các item mà nhân vật đang mang. */
	public Vector 			items;

	public Vector 			actions;

	/**
	 * Coord steps that updateState takes one at a time, each time the avatar reaches its current x
	 * and y. setState appends Coord(-1, -1, state) for avatars other than the local player, so a
	 * state change waits behind the moves queued before it.
	 */
	public Vector 			moveQueue 			= new Vector();

	/**
	 * Vertical draw shift added to item overlays and the name line. Ladder and climb states set it
	 * to -10 or -6 from the tile, and standing (moveState 0) resets it to 0.
	 */
	public byte 			offsetY;

	/**
	 * Avatar ids looked up through GameState.findAvatar while a paired action runs; -1 means none.
	 */
	public int 				targetId;

	public int 				partnerId;

	public int 				actionTarget;

	public String			name;

	public String 			tag;

	public int 				experience;

	public boolean 			hidden;

	/**
	 * When set, update removes the avatar from GameState as soon as it stands at x and y with no
	 * queued moves, unless locked input names it.
	 */
	public boolean 			tracking 			= false;

	public byte 			group 				= -1;

	/**
	 * Between 10 and 39 frames, drawn in the constructor; idleCounter stops repeating startSprint
	 * once it passes this.
	 */
	private byte 			idleLimit;

	public byte 			percent;

	public byte 			extraState;

	public byte 			subType;

	public byte 			lastFacing;

	public short 			expLevel;

	/**
	 * Set when sortItems meets a part whose kind is -1 or throws; update then retries the sort on
	 * frames where frameCount % 20 == 10.
	 */
	private boolean 		dirty 				= false;

	private boolean 		pathing 			= false;

	/**
	 * 0 is idle and -5 follows a computed path (set by beginPathing). -2 and 11 start a timed
	 * action with partner. -3, 9 and 12 are resolved when the target reaches its point.
	 */
	public int 				mode 				= 0;

	/**
	 * -1 means off. While standing it counts frames and calls startSprint on every 6th one until
	 * it passes idleLimit.
	 */
	public int 				idleCounter 		= -1;

	/**
	 * Frames a left or right key has been held. Walking starts only once it is above 2. Pressing
	 * toward the side already faced jumps it to 3, so the turn costs no frames; pressing the other
	 * way turns first and moves on the fourth frame.
	 */
	private int 			turnDelay 			= 0;

	/**
	 * Default 4. paint swaps a part of priority 40 for the item with this id whenever it is not 4,
	 * and updateState flashes it.
	 */
	public short			spriteId 			= 4;

	public short 			flashTimer 			= 0;

	public short 			savedSprite;

	/**
	 * Measured once in setName with GameCanvas.font; paintName places the icon, badge and marker
	 * around the name using half of it.
	 */
	private short 			nameWidth;

	/**
	 * Refilled by updateState to 10 + random(70) / (rank + 1) when it reaches 0 and decremented
	 * each frame. paint shows item 606 only while it is below 1 + rank.
	 */
	private short 			waitTimer;

	/**
	 * Set by collectItems to the id of a removed part of priority -1, and by assignItem.
	 */
	public short 			itemId 				= -1;

	public short 			extra;

	public short 			iconId 				= -1;

	/**
	 * Frames the target avatar waits before resolving a paired action.
	 */
	public short 			cooldown;

	/**
	 * While blocked, the local player's delay is clamped so it never goes below -heightLimit.
	 */
	public short 			heightLimit 		= 0;

	public short 			badgeId 			= -1;

	public short 			emblemId 			= -1;

	/**
	 * Angle from MathUtil.angle; its cos and sin give the per-frame step after scaling down by
	 * 1024 (>> 10).
	 */
	private int 			heading 			= 0;

	public byte 			markerId 			= -1;

	public boolean 			highlighted;

	public static TileSheet iconSet;

	public byte 			level 				= 0;

	public byte 			groupId 			= -1;

	public short 			maxHealth 			= 1000;

	public short 			maxStamina 			= 300;

	public short 			health 				= 0;

	public short 			stamina 			= 0;

	public short 			maxDistance 		= 1000;

	public short 			sightRange 			= 1000;

	public short 			range;

	/**
	 * state of the last queued step; updateState clears blocked on arrival only when this is 0.
	 */
	private short 			stepHeight;

	/**
	 * Avatar sharing a timed action (mode -2 or 11); updateState sets both to their end sprites
	 * and clears this when skillTimer reaches 0.
	 */
	public Avatar 			partner;

	public static TileSheet bubbleSet;

	public static TileSheet hitEffectSet;

	/**
	 * 20 frames for mode -2 and 30 for mode 11, counted down in updateState; paint shows the
	 * bubble while it runs in mode -2.
	 */
	private byte 			skillTimer 			= 0;

	/**
	 * Three sparks created for mode 11; update moves them and paint draws them until skillTimer
	 * ends.
	 */
	private SparkGroup 	effect;

	public String[] 		messages;

	/**
	 * Frame counter over messages; messageIndex / 40 selects the message shown.
	 */
	private int 			messageIndex;

	public short 			stepCount 			= 0;

	// Dữ liệu tìm đường
	public boolean[][] 		walkable;

	/**
	 * Breadth-first queue of tiles packed as (y << 8) + x.
	 */
	private short[] 		openList;

	/**
	 * For each queue slot, the packed value of the tile it was reached from.
	 */
	private short[] 		cameFrom;

	/**
	 * Path from the goal back to the start. update walks it with pathIndex counting down, so the
	 * steps play from start to goal.
	 */
	private short[] 		pathSteps;

	public int 				pathIndex 			= 0;

	/**
	 * Target point in screen units; dividing by tileSize * uiScale gives its tile.
	 */
	public Coord 			destination;

	/** Drawn height in pixels, from the feet up. */
	public int 				spriteHeight;

	/** Area of the house the avatar stands in, as the editor last reported it. */
	public byte 			areaMode;

	/** Farm zone and tier, as the farm data reports them. */
	public byte 			zone;
	public byte 			tier;

	/** Index of the item being dealt on the start screen. */
	public int 				cursor;

	/** Board battle: hp and mp still to be shown (health and stamina step towards them). */
	public int 				hpDelta;
	public int 				mpDelta;
	/** Board battle: shield points, and the frames its icon still blinks. */
	public int 				shield;
	public int 				shieldBlink;
	/** Board battle: damage waiting to be dealt to this avatar. */
	public int 				pendingDamage;
	/** Board battle: -1 while walking to attack, 0 otherwise. */
	public int 				attackState;
	public boolean 			charged;
	public boolean 			inCombat;

	/** Info panel: flat attack bonus (percent is its percent part) and defence percent (level is its flat part). */
	public int 				hundreds;
	public int 				spriteIndex;

	/**
	 * Gives each avatar its own starting animation column and idle limit.
	 */
	public Avatar() {
		super.state = 0;
		spriteHeight = 42;
		animPhase = (byte) MathUtil.random(9);
		idleLimit = (byte) (MathUtil.random(30) + 10);
	}

	public final int getLevel() {
		return values[0];
	}

	/**
	 * Keeps label2 in step with slot 0; setting values[0] directly leaves label2 stale.
	 */
	public final void setLevel(int level) {
		values[0] = level;
		label2 = GameCanvas.formatNumber(values[0]) + Strings.valueSuffix;
	}

	public final int getDisplayValue() {
		return ActionIds.altValueMode ? values[3] : values[0];
	}

	public final void setDisplayValue(int level) {
		if (ActionIds.altValueMode)
			values[3] = level;
		else
			values[0] = level;
	}

	public final void setSecondary(int level) {
		values[2] = level;
	}

	/**
	 * Draw order is: shadow, item parts in list order (sortItems orders them by priority), name,
	 * sparks, bubble, then the superclass paint.
	 */
	public final void paint(Graphics g) {
		// The avatar is skipped when it is more than 15 units off either horizontal edge, when
		// hidden is set, or during a fade on the world screen.
		if ((posX + 15) * GameObject.speed < Camera.getInstance().offsetX
				|| (posX - 15) * GameObject.speed > Camera.getInstance().offsetX + GameCanvas.screenWidth
				|| hidden
				|| (GameCanvas.fadeCount > 0 && GameCanvas.currentScreen == ActionIds.getInstance()))
			return;

		// In moveState 14 the shadow is left out, and only parts of priority 30, 40 or 50 are
		// drawn.
		if (moveState != 14)
			g.drawImage(GameState.shadowImage,
					(posX + (layer == MovingSprite.defaultLayer ? 2 : -2)) * GameObject.speed,
					(posY - 1) * GameObject.speed, Graphics.HCENTER | Graphics.VCENTER);

		// items must already exist here (addItem creates it); paintAt checks for null instead.
		int count = items.size();

		boolean drawExtra = false;

		for (int i = 0; i < count; ++i) {
			ItemPart part;
			if ((part = Database.getItem(((CellRef) items
					.elementAt(i)).id)) != null) {
				if (moveState == 14 && part.priority != 30
						&& part.priority != 40 && part.priority != 50)
					continue;

				if (part.priority == 40) {
					if (spriteId != 4) {
						part = Database.getItem(spriteId);
					} else if ((spriteId == 4 || spriteId == 6) && waitTimer < 1 + rank) {
						drawExtra = true;
					}
				}

				// On maps 24 and 53 only furniture parts and priority 52 are drawn.
				if ((GameState.mapId != 24 && GameState.mapId != 53)
						|| Database.isFurniture(part.priority) || part.priority == 52) {
					// The y position adds hitRight, offsetY and delay, so hops, ladders and height
					// all move every overlay together.
					part.drawOverlay(g, speedY, posX * GameObject.speed, (posY
							+ hitRight + offsetY + delay)
							* GameObject.speed, layer);

					if (drawExtra) {
						drawExtra = false;
						ItemPart extraPart = Database.getItem((short) 606);
						if ((GameState.mapId != 24 && GameState.mapId != 53)
								|| Database.isFurniture(extraPart.priority) || extraPart.priority == 52) {
							extraPart.drawOverlay(g, speedY, posX * GameObject.speed, (posY
									+ hitRight + offsetY + delay) * GameObject.speed, layer);
						}
					}
				}
			}
		}

		// The name shows when choices[0] of AvatarPanel is 0 or this avatar has focus, and never
		// on map 24.
		if ((AvatarPanel.getInstance().choices[0] == 0
				|| this == GameState.focus)
				&& GameState.mapId != 24) {
			paintName(g, posX * GameObject.speed, (posY + delay) * GameObject.speed - MainMenuScreen.borderSize);
		}

		if (effect != null) {
			SparkGroup spark = effect;

			// frames cycle 0..5, so frames / 3 alternates tiles 0 and 1 every three frames.
			for (int i = 0; i < 3; ++i) {
				hitEffectSet
						.drawTile(
								(spark.frames[i] / 3),
								(spark.originX + spark.directions[i]) * MainMenuScreen.uiScale,
								(spark.originY + spark.yOffsets[i]) * MainMenuScreen.uiScale,
								0, 3, g);
			}
		}

		// Alternates bubble tiles 1 and 0 every three frames at half the sprite height above the
		// feet.
		if (skillTimer > 0 && mode == -2) {
			bubbleSet
					.drawTile(
							(GameCanvas.frameCount % 6) >= 3 ? 0 : 1,
							posX * GameObject.speed,
							posY * GameObject.speed - spriteHeight / 2,
							0, 3, g);
		}

		super.paint(g);
	}

	/**
	 * Draws at given screen coordinates with no culling, map filtering or hop offset, and handles
	 * a null items list.
	 */
	public final void paintAt(Graphics g, int x, int y, boolean showName) {
		g.drawImage(GameState.shadowImage, x
				+ (layer == MovingSprite.defaultLayer ? 2 : -2), y - 1,
				Graphics.HCENTER | Graphics.VCENTER);

		if (items != null) {
			int count = items.size();

			for (int i = 0; i < count; ++i) {
				ItemPart part;
				if ((part = Database.getItem(((CellRef) items
						.elementAt(i)).id)) != null) {
					if (part.priority == 40 && spriteId != 4) {
						part = Database.getItem(spriteId);
					}

					part.drawOverlay(g, speedY, x, y, layer);
				}
			}
		}

		if (showName) {
			paintName(g, x, y - MainMenuScreen.borderSize);
		}

		super.paint(g);
	}

	/**
	 * y is raised by the sprite height less the hop and draw shifts. An icon is placed left of the
	 * name and pushes the name 7 units right; badge and marker sit right of it. xOffsets[layer]
	 * shifts everything by facing.
	 */
	public final void paintName(Graphics g, int x, int y) {
		int iconSpace = 0;

		y -= spriteHeight * GameObject.speed
				- (hitRight + offsetY) * GameObject.speed;

		if (iconId != -1) {
			iconSpace = 7;
			Database.drawIcon(g,
					iconId,
					x + xOffsets[layer] * GameObject.speed - nameWidth / 2,
					y + MainMenuScreen.borderSize / 2, 3);
		}

		x += (xOffsets[layer] + iconSpace) * GameObject.speed;

		if (badgeId != -1) {
			Database.drawIcon(g, badgeId, x + nameWidth / 2 + 6 * GameObject.speed, y
					+ MainMenuScreen.borderSize / 2, 3);
		}

		// The marker is drawn only when label is not in configParts[3]; a listed label gets
		// iconSet tile 0 in the same spot instead.
		if (markerId != -1
				&& LoveEventManager.configParts[3].indexOf(label) == -1) {
			iconSet.drawTile(markerId, x + nameWidth / 2 + 7 * GameObject.speed, y + 3,
					0, 3, g);
		}

		if (LoveEventManager.configParts[3].indexOf(label) != -1) {
			iconSet.drawTile(0, x + nameWidth / 2 + 7 * GameObject.speed, y + 3, 0, 3, g);
		}

		// The local player's name uses the larger font, and its position is stored in
		// AutoPlayer.menuX and menuY.
		if (id == GameMidlet.localPlayer.id) {
			GameCanvas.font.drawText(g, label, x, y, 2);
			AutoPlayer.menuX = x;
			AutoPlayer.menuY = y;
		} else {
			GameCanvas.smallFont.drawText(g, label, x, y, 2);
		}
	}

	/** Tính cấp và phần trăm từ tổng kinh nghiệm (mỗi cấp cần cấp * 100). */
	public final void setExperience(int experience) {
		this.experience = experience;
		int nextLevel = 1;
		int remaining;
		while (true) {
			int cost = nextLevel * 100;
			remaining = experience;
			if ((experience -= cost) < 0) {
				break;
			}
			nextLevel++;
		}
		expLevel = (byte) nextLevel;
		percent = (byte) (remaining * 100 / (nextLevel * 100));
	}

	/**
	 * Creates the list on first use.
	 */
	public final void addItem(CellRef ref) {
		if (items == null) {
			items = new Vector();
		}

		items.addElement(ref);
	}

	public final void setName(String name) {
		label = name;

		if (name.length() > 10) {
		}

		this.name = name;

		this.nameWidth = (short) GameCanvas.font
				.measureWidth(name);
	}

	public final void setSpriteId(int id) {
		spriteId = (short) id;
	}

	/**
	 * Spark motion, item sort, tracking removal and path stepping run before updateState, which
	 * moves the avatar and calls the superclass update.
	 */
	public final void update() {
		if (effect != null) {
			SparkGroup spark = effect;

			for (int i = 0; i < 3; ++i) {
				// Each spark rises one unit per frame and restarts at 0 after passing -60.
				--spark.yOffsets[i];
				if (spark.yOffsets[i] < -60) {
					spark.yOffsets[i] = 0;
					spark.speeds[i] = 6;
				}

				++spark.frames[i];
				if (spark.frames[i] == 6) {
					spark.frames[i] = 0;
				}

				// Sparks swing sideways two units per frame, and the swing narrows as they rise:
				// at yOffset -30 the bound is 10 - 3 = 7.
				spark.directions[i] += spark.phases[i] << 1;
				if (spark.phases[i] == 1) {
					if (spark.directions[i] > 10
							- MathUtil.abs(spark.yOffsets[i] / 10)) {
						spark.phases[i] = -1;
						if (spark.speeds[i] > 0) {
							--spark.speeds[i];
						}
					}
				} else {
					if (spark.directions[i] < -(10
							- MathUtil.abs(spark.yOffsets[i] / 10))) {
						spark.phases[i] = 1;
					}

					if (spark.speeds[i] > 0) {
						--spark.speeds[i];
					}
				}
			}
		}

		// The sort is retried only when the last pass left dirty set.
		if (dirty && GameCanvas.frameCount % 20 == 10) {
			sortItems();
		}

		if (tracking) {
			if ((!ActionIds.inputLocked
					|| id != ActionIds.lockedId && id != ActionIds.lockedPartnerId)
					&& moveQueue.size() == 0
					&& posX == x
					&& posY == y) {
				GameState.removeAvatar(this);
				if (ActionIds.target != null
						&& ActionIds.target.id == id) {
					ActionIds.target = null;
					GameState.focus = null;
				}
			}
		}

		// Đi theo đường đã tìm
		if (x == posX && y == posY && pathIndex >= 0) {
			--pathIndex;
			if (pathIndex < 0) {
				pathIndex = -1;
				pathing = false;
				mode = 0;

				if (this == GameMidlet.localPlayer) {
					GameState.cameraTarget = -1;
				} else if (walkable != null) {
					System.out.println("updatePathAvatar");
				}
			} else {
				// Unpacks a node to its tile centre. With a tile size of 16, (3 << 8) + 5 gives x
				// 88 and y 56.
				int targetX = (pathSteps[pathIndex] & 0xff)
						* GameState.tileSize
						+ GameState.tileSize / 2;
				int targetY = (pathSteps[pathIndex] >> 8)
						* GameState.tileSize
						+ GameState.tileSize / 2;
				// At index 1 the walk heads straight for the exact destination and ends there.
				// pathSteps [G, B, A, S] with pathIndex 3 walks to A's centre, then to
				// destination, and never visits B.
				if (pathIndex == 1) {
					GameMidlet.localPlayer.pathing = true;
					targetX = destination.x / MainMenuScreen.uiScale;
					targetY = destination.y / MainMenuScreen.uiScale;
					pathIndex = 0;
				}

				// Other avatars just move. The local player keeps walking only when canMoveTo
				// reports the point free and moveIfFree returns false; a blocked point or a true
				// result ends the path.
				if (this != GameMidlet.localPlayer) {
					moveState = 1;
					moveTo(targetX, targetY);
				} else if (!canMoveTo(targetX - posX, targetY - posY)
						&& !moveIfFree(targetX - posX, targetY - posY)) {
					if (!GameState.isBlocked(GameState.tileAt(targetX, targetY))) {
						moveState = 1;
						moveTo(targetX, targetY);
					}
				} else {
					pathIndex = 0;
					clearPath();
					pathing = false;
				}
			}
		}

		updateState();

		// An action fires when stepCount reaches its key, sets spriteId to its value and restarts
		// the count; at most one fires per frame.
		if (actions != null) {
			for (int i = 0; i < actions.size(); ++i) {
				PathAction action;
				if ((action = (PathAction) actions.elementAt(i)).key == stepCount) {
					stepCount = 0;
					spriteId = action.value;
					actions.removeElement(action);
					break;
				}
			}

			stepCount++;
		}
	}

	/**
	 * A negative row falls back to row 0.
	 */
	public final void setFrameRow(int row) {
		if (row < 0) {
			speedY = animationFrames[0][animPhase];
		} else {
			speedY = animationFrames[row][animPhase];
		}
	}

	public final void updateState() {
		if (waitTimer <= 0) {
			waitTimer = (short) (10 + MathUtil.random(70) / (rank + 1));
		}

		--waitTimer;

		++animPhase;
		if (animPhase >= 10) {
			animPhase = 0;
		}

		// A moveState past the table's 15 rows keeps the previous frame.
		if (moveState < 0) {
			speedY = animationFrames[0][animPhase];
		} else if (moveState < animationFrames.length) {
			speedY = animationFrames[moveState][animPhase];
		}

		// Nhấp nháy giữa sprite đã lưu và sprite 4
		if (flashTimer != 0 || spriteId == 11 || spriteId == 7 || spriteId == 9) {
			if (flashTimer == 0) {
				savedSprite = spriteId;
			}

			++flashTimer;
			if (flashTimer % 10 > 5) {
				if (flashTimer > 45) {
					flashTimer = 0;
				}

				spriteId = 4;
			} else {
				spriteId = savedSprite;
			}
		}

		// The local player in mode 0 outside the world screen is driven by handleInput instead;
		// moveState 10 skips this step.
		if ((this != GameMidlet.localPlayer || mode != 0 || GameCanvas.currentScreen == ActionIds.getInstance())
				&& moveState != 10) {
			// Arrival means within one step, so the avatar never overshoots by more than
			// moveSpeed.
			if (MathUtil.distance(posX, posY + delay, x, y) <= moveSpeed) {
				if (blocked && stepHeight == 0) {
					stepHeight = 0;
					blocked = false;
					delay = 0;
				}

				if (partner != null && skillTimer == 0) {
					if (mode == -2) {
						skillTimer = 20;
					} else if (mode == 11) {
						skillTimer = 30;
						spriteId = 107;
						partner.spriteId = 107;
						effect = new SparkGroup(posX, posY);
					}
				}

				// On a path point the avatar snaps to it and reports its position. mode returns to
				// 0 only at the final point, so the path keeps going.
				if (mode == -5) {
					lastFacing = layer;
					posX = x;
					posY = y;
					if (pathIndex <= 0) {
						mode = 0;
					}

					if (GameCanvas.popup == null) {
						ActionIds.getInstance();
						ActionIds.sendMove(posX, posY, layer, delay);
					}

					if (ActionIds.inputLocked && GameMidlet.localPlayer.id == id) {
						layer = 0;
					}
				} else {
					// Other avatars copy their position into x and y.
					if (id != GameMidlet.localPlayer.id) {
						x = posX;
						y = posY + delay;
					}

					if (moveQueue.size() == 0) {
						if (moveState == 1) {
							moveState = 0;
						}

						layer = lastFacing;
					} else {
						// A state entry from setState has x and y set to -1. moveTo copies those,
						// this branch then restores x and y to the current spot, and step.z
						// becomes moveState without moving.
						Coord step = (Coord) moveQueue.elementAt(0);
						moveTo(step.x, step.y + step.state);
						stepHeight = step.state;
						if (step.state != 0) {
							blocked = true;
						}

						if (x == -1 && y == -1) {
							x = posX;
							y = posY + delay;
							// Leaving moveState 14 writes 112 at the old tile, and entering it
							// writes 90 at the new one.
							if (moveState == 14) {
								GameState.tiles[posY / GameState.tileSize * GameState.mapWidth
										+ posX / GameState.tileSize] = 112;
							}

							moveState = (byte) step.z;
							if (moveState == 14) {
								posY = y;
								posX = x;
								GameState.tiles[posY / GameState.tileSize * GameState.mapWidth
										+ posX / GameState.tileSize] = 90;
							}

							int index;
							// Index is the tile one row above; it is bounds-checked before tiles
							// is read.
							if ((moveState == 2 || moveState == 13 || moveState == 4)
									&& ((index = (posY - GameState.tileSize) / GameState.tileSize
											* GameState.mapWidth + posX / GameState.tileSize) >= 0
											&& index < GameState.tiles.length)) {
								if (moveState == 4 && GameState.tiles[index] == 67) {
									offsetY = -10;
								}

								int above = GameState.indexAt(posX, posY - 10);
								y = posY;
								if (above != -1) {
									short tile;
									if ((tile = GameState.tiles[above]) == 92) {
										offsetY = -10;
									}

									if (tile == 79 || tile == 92 || tile == 90 || tile == 54) {
										GameState.tiles[above] = 90;
									}
								}
							}
						} else {
							lastFacing = (byte) step.z;
							layer = lastFacing;
						}

						moveQueue.removeElementAt(0);
					}
				}

				// Turns the two avatars to face each other: the one further right faces left.
				if (mode != 0 && mode != -5) {
					if (id == partnerId && GameState.findAvatar(targetId) == null) {
						mode = 0;
						targetId = -1;
					} else if (targetId != -1 && partnerId != -1) {
						Avatar target = GameState.findAvatar(targetId);
						Avatar other;
						if ((other = GameState.findAvatar(partnerId)) != null && target != null) {
							if (other.posX > target.posX) {
								other.layer = other.lastFacing = MovingSprite.defaultLayer;
								target.lastFacing = 0;
								target.layer = 0;
							} else {
								other.lastFacing = 0;
								other.layer = 0;
								target.layer = target.lastFacing = MovingSprite.defaultLayer;
							}

							// Only the avatar whose id is targetId resolves the action, after
							// cooldown frames run out, and then clears all three ids.
							if (id == targetId) {
								if (cooldown > 0) {
									cooldown--;
								} else {
									switch (mode) {
									case -3:
										if (GameState.pendingGroup == -1) {
											GameMenuItem item = new GameMenuItem(2, 0);
											GameCanvas.eventList.addElement(item);
										}

										mode = 0;
										other.mode = 0;
										break;
									case 9:
										if (this == GameMidlet.localPlayer) {
											ActionIds.getInstance();
											ActionIds.sendState((byte) 9);
										} else if (GameMidlet.localPlayer.mode == 8
												&& id == GameMidlet.localPlayer.targetId) {
											ActionIds.getInstance();
											ActionIds.sendState((byte) 8);
											GameMidlet.localPlayer.mode = 0;
										}

										ActionIds.getInstance();
										ActionIds.sendInteraction(other);
										mode = 0;
										other.mode = 0;
										break;
									case 12:
										other.mode = 0;
										mode = 0;
										break;
									default:
										break;
									}

									actionTarget = -1;
									targetId = -1;
									partnerId = -1;
								}
							}
						} else {
							// If either avatar is gone, both are reset and shown again.
							if (target != null) {
								target.mode = 0;
								target.hidden = false;
							}

							if (other != null) {
								other.mode = 0;
								other.hidden = false;
							}
						}
					}
				}
			} else {
				// Example: with moveSpeed 4 and a heading whose cos is 1024, dx is 4.
				heading = MathUtil.angle(x - posX, -(y - (posY + delay)));
				int dx = moveSpeed * MathUtil.cos(heading) >> 10;
				int dy = -(moveSpeed * MathUtil.sin(heading)) >> 10;
				// The local path walker stops if tryEnter puts it on a climbable tile.
				if (pathing && mode == -5
						&& GameMidlet.localPlayer.tryEnter(posX + dx, posY + delay + dy)) {
					clearPath();
					moveDy = 0;
					moveDx = 0;
				} else {
					moveDx = dx;
					moveDy = dy;
					hitLeft = 0;
					hitRight = 0;
					offsetY = 0;
					faceToward(posX + dx);
					if (posX != x) {
						leaveLadder();
					}

					if (posY + delay != y) {
						leaveLadder();
					}

					moveState = 1;
				}
			}
		}

		// While blocked, vertical motion goes into delay instead of posY.
		if (blocked) {
			posX += moveDx;
			delay += moveDy;
			if (id == GameMidlet.localPlayer.id && delay < -heightLimit) {
				delay = (short) -heightLimit;
			}
		} else {
			posX += moveDx;
			posY += moveDy;
		}

		// startSprint sets hitLeft to -width, and hitRight gathers it while it climbs by one each
		// frame. With width 10, hitRight goes -10, -19, -27, -34, and the last value passes 28,
		// which resets both.
		hitRight += hitLeft;
		if (moveState == 10) {
			++hitLeft;
		}

		if (Math.abs(hitLeft) >= width || Math.abs(hitRight) > 28) {
			moveState = 0;
			hitLeft = 0;
			hitRight = 0;
		}

		if (idleCounter != -1 && moveState == 0) {
			++idleCounter;
			if (idleCounter > idleLimit) {
				idleCounter = -1;
			} else if (idleCounter % 6 == 0) {
				startSprint();
			}
		}

		if (moveState == 0) {
			offsetY = 0;
		}

		if (moveState == 1 && moveDx == 0 && moveDy == 0) {
			moveState = 0;
		}

		// Step values are cleared so each one is applied for a single frame.
		moveDx = 0;
		moveDy = 0;
		// At zero, mode -2 puts both avatars in moveState 4 with sprite 20, and mode 11 gives both
		// sprite 12; then the pair is released.
		if (skillTimer > 0) {
			--skillTimer;
			if (skillTimer == 0) {
				if (mode == -2) {
					partner.moveState = 4;
					partner.spriteId = 20;
					moveState = 4;
					spriteId = 20;
				} else if (mode == 11) {
					spriteId = 12;
					partner.spriteId = 12;
				}

				mode = 0;
				partner.mode = 0;
				partner = null;
				effect = null;
			}
		}

		// Mỗi tin nhắn hiển thị 40 khung hình
		if (messages != null) {
			// Bubble type 1 is used when targetId is at least 2000000000. Such ids loop their
			// messages; others drop them after the last one.
			currentBubble = new MessageBubble(
					100,
					messages[messageIndex / 40],
					(byte) (targetId >= 2000000000 ? 1 : 0));
			++messageIndex;
			if (messageIndex >= messages.length * 40) {
				if (id >= 2000000000) {
					messageIndex = 0;
				} else {
					messages = null;
				}
			}
		}

		// Runs after this avatar's position and state are final for the frame.
		super.update();
	}

	/**
	 * Any mode other than 0, or locked input, ignores keys entirely.
	 */
	public final void handleInput() {
		if (moveState != -1 && !hidden) {

			if (mode != 0 || ActionIds.inputLocked) {
				return;
			}

			moveDx = 0;
			moveDy = 0;

			// Key 2 steps toward smaller posY. When blocked it writes moveSpeed straight into the
			// delay step.
			if (GameCanvas.keyHeld[2]) {
				Camera.getInstance().lastMoveTime = 0L;
				idleCounter = -1;
				finishInteraction();
				if (blocked) {
					moveDy = -moveSpeed;
				} else if (moveIfFree(moveDx, -(moveSpeed - 1))) {
					if (!canMoveTo(moveDx, -(moveSpeed - 1))) {
						tryEnter(posX + moveDx, posY - (moveSpeed - 1));
					} else {
						moveDx = 0;
						moveDy = 0;
					}
				}
			} else if (GameCanvas.keyHeld[8]) {
				Camera.getInstance().lastMoveTime = 0L;
				idleCounter = -1;
				leaveLadder();
				nudge(0, 1);
				// Going down while blocked stops at delay 0, and blocked is left only when the
				// tile half a tile below is 80.
				if (blocked) {
					moveDy = moveSpeed;
					if (delay + moveSpeed >= 0) {
						delay = 0;
						if (GameState.tileAt(posX, posY + GameState.tileSize / 2) == 80) {
							blocked = false;
						} else {
							moveDy = 0;
						}
					}
				} else if (!canMoveTo(moveDx, moveSpeed - 1)) {
					moveIfFree(moveDx, moveSpeed - 1);
				} else {
					moveDx = 0;
					moveDy = 0;
				}
			}

			if (GameCanvas.keyHeld[4]) {
				Camera.getInstance().lastMoveTime = 0L;
				idleCounter = -1;
				if (turnDelay == 0 && layer == MovingSprite.defaultLayer) {
					turnDelay = 3;
				}

				layer = MovingSprite.defaultLayer;
				if (turnDelay > 2) {
					if (blocked) {
						moveDx = -moveSpeed;
					} else if (!canMoveTo(-(moveSpeed + 8), moveDy)) {
						moveIfFree(-(moveSpeed + 8), moveDy);
						nudge(-1, 0);
					} else {
						moveDx = 0;
						moveDy = 0;
					}
				}
				turnDelay++;
			} else if (GameCanvas.keyHeld[6]) {
				Camera.getInstance().lastMoveTime = 0L;
				idleCounter = -1;
				if (turnDelay == 0 && layer == 0) {
					turnDelay = 3;
				}

				layer = 0;
				if (turnDelay > 2) {
					if (blocked) {
						moveDx = moveSpeed;
					} else if (!canMoveTo(moveSpeed + 6, moveDy)) {
						moveIfFree(moveSpeed + 6, moveDy);
						nudge(1, 0);
					} else {
						moveDx = 0;
						moveDy = 0;
					}
				}

				turnDelay++;
			} else {
				turnDelay = 0;
			}

			// A press while another direction is held, or any release, counts as a change and is
			// reported. States 2, 13 and 4, and a release of key 2, send nothing.
			boolean changed = false;
			if (GameCanvas.keyPressed[2]) {
				if (GameCanvas.keyHeld[4]
						|| GameCanvas.keyHeld[6]
						|| GameCanvas.keyHeld[8]) {
					changed = true;
				}
			} else if (GameCanvas.keyPressed[4]) {
				if (GameCanvas.keyHeld[2]
						|| GameCanvas.keyHeld[6]
						|| GameCanvas.keyHeld[8]) {
					changed = true;
				}
			} else if (GameCanvas.keyPressed[6]) {
				if (GameCanvas.keyHeld[4]
						|| GameCanvas.keyHeld[2]
						|| GameCanvas.keyHeld[8]) {
					changed = true;
				}
			} else if (GameCanvas.keyPressed[8]
					&& (GameCanvas.keyHeld[4]
							|| GameCanvas.keyHeld[6]
							|| GameCanvas.keyHeld[2])) {
				changed = true;
			}

			if (GameCanvas.keyReleased[2]
					|| GameCanvas.keyReleased[4]
					|| GameCanvas.keyReleased[6]
					|| GameCanvas.keyReleased[8]) {
				changed = true;
				GameCanvas.clearInput();
			}

			if (changed
					&& moveState != 2
					&& moveState != 13
					&& moveState != 4
					&& !GameCanvas.keyReleased[2]) {
				ActionIds.getInstance();
				ActionIds.sendMove(posX, posY, layer, delay);
			}

			if (moveDx == 0 && moveDy == 0 && moveState == 1) {
				moveState = 0;
			}

			if (blocked && (moveDx != 0 || moveDy != 0)) {
				moveState = 1;
			}

			// Presses are consumed here so each one is handled once.
			GameCanvas.keyPressed[8] = false;
			GameCanvas.keyPressed[6] = false;
			GameCanvas.keyPressed[4] = false;
			GameCanvas.keyPressed[2] = false;
		}
	}

	/**
	 * moveState 10 ignores every change. States 2, 13 and 4 take offsetY from the tile 15 units
	 * above; other states reset to 0 unless in 14. The local player switches at once, while others
	 * queue the state behind pending moves.
	 */
	public final void setState(byte state) {
		if (moveState == 10) {
			return;
		}

		if (state != 2 && state != 13 && state != 4) {
			if (moveState != 14) {
				moveState = 0;
			}
		} else {
			short tile;
			if ((tile = GameState.tiles[(posY - 15)
					/ GameState.tileSize
					* GameState.mapWidth + posX
					/ GameState.tileSize]) != 79 && tile != 81
					&& tile != 54) {
				if (tile == 92 || tile == 67) {
					offsetY = -10;
				}
			} else {
				offsetY = -6;
				if (tile == 81) {
					offsetY = (byte) (-6 * GameObject.speed);
				}
			}

			moveState = state;
		}

		// startSprint acts only from moveState 0 or 1, which the reset above usually gives.
		if (state == 10) {
			startSprint();
			return;
		}

		if (id != GameMidlet.localPlayer.id) {
			moveQueue.addElement(new Coord(-1, -1, state));
			return;
		}

		moveState = state;
	}

	/**
	 * Equal x keeps the current facing.
	 */
	public final void moveTo(int x, int y) {
		this.x = x;
		this.y = y;
		faceToward(x);
	}

	private void faceToward(int targetX) {
		if (targetX > posX) {
			layer = 0;
		} else if (targetX < posX) {
			layer = MovingSprite.defaultLayer;
		}
	}

	/**
	 * In states 2 and 13 the tile 18 units above is restored from 90 by its type: 80 gives 92, 97
	 * gives 54, others 79. If there is no tile there, nothing changes.
	 */
	public final void leaveLadder() {
		if (moveState == 2 || moveState == 13) {
			int index;
			if ((index = GameState.indexAt(posX, posY - 18)) == -1) {
				return;
			}
			moveState = 0;
			offsetY = 0;
			if (GameState.tiles[index] == 90) {
				if (GameState.tileTypes[index] == 80) {
					GameState.tiles[index] = 92;
				} else if (GameState.tileTypes[index] == 97) {
					GameState.tiles[index] = 54;
				} else {
					GameState.tiles[index] = 79;
				}
			}

		} else {
			finishInteraction();
		}
	}

	/**
	 * Only moveState 14 is left here: the avatar returns to the editor's offset and its position
	 * and house code 0 are reported.
	 */
	private void finishInteraction() {
		if (moveState == 14) {
			moveState = 0;
			setPosition(AvatarMapEditor.getInstance().offsetX,
					AvatarMapEditor.getInstance().offsetY);
			HouseMessageWriter.getInstance().sendHouseCode(0);
			ActionIds.getInstance();
			ActionIds.sendMove(
					GameMidlet.localPlayer.posX, GameMidlet.localPlayer.posY,
					GameMidlet.localPlayer.layer, GameMidlet.localPlayer.heightLimit);
			GameCanvas.keyHeld[8] = false;
		}
	}

	/**
	 * In state 4, the tile 12 units in the given direction and 10 up being 80 drops the avatar
	 * back to state 0.
	 */
	private void nudge(int dx, int dy) {
		if (moveState == 4) {
			if (GameState.indexAt(posX, posY - 18) == -1) {
				return;
			}

			if (GameState.tileAt(posX + dx * 12, posY + dy * 12 - 10) == 80) {
				moveState = 0;
				offsetY = 0;
			}
		}
	}

	// Trả về true nếu vị trí mới bị chặn
	private boolean canMoveTo(int dx, int dy) {
		// Other avatars never report blocking, and neither does an open popup. A blocked step ends
		// a walk.
		if (this != GameMidlet.localPlayer) {
			return false;
		}

		if (moveState != -1 && GameCanvas.popup == null) {
			boolean blockedAt;
			if ((blockedAt = GameState
					.isBlocked(posX + dx, posY + dy))
					&& moveState == 1) {
				moveState = 0;
			}

			return blockedAt;
		}

		return false;
	}

	/**
	 * tryStep runs only when tryMove succeeds, and its result is passed back.
	 */
	private boolean moveIfFree(int dx, int dy) {
		boolean free;
		if (free = tryMove(dx, dy)) {
			tryStep(dx, dy);
		}

		return free;
	}

	/**
	 * Only from states 0 or 1 in mode 0 or -5. Tile 92 gives state 2 with offset -10; 67 gives
	 * state 4 with only x snapped; 79, 81 and 54 give state 2 with offset -6. With tile size 16,
	 * px 37 snaps to 40 and py 50 to 63.
	 */
	public final boolean tryEnter(int px, int py) {
		if (moveState != 0 && moveState != 1 || mode != 0 && mode != -5) {
			return false;
		}

		short tile;
		if ((tile = GameState.tiles[py
				/ GameState.tileSize * GameState.mapWidth + px
				/ GameState.tileSize]) != 79
				&& tile != 81 && tile != 54) {
			if (tile == 92) {
				moveState = 2;
				offsetY = -10;
				posX = px / GameState.tileSize
						* GameState.tileSize
						+ GameState.tileSize / 2;
				posY = py / GameState.tileSize
						* GameState.tileSize
						+ GameState.tileSize - 1;
				ActionIds.getInstance();
				ActionIds.sendMove(posX, py, layer, delay);
				ActionIds.getInstance();
				ActionIds.sendState((byte) 2);
				return true;
			} else if (tile == 67) {
				moveState = 4;
				offsetY = -10;
				posX = px / GameState.tileSize
						* GameState.tileSize
						+ GameState.tileSize / 2;
				ActionIds.getInstance();
				ActionIds.sendMove(posX, py, layer, delay);
				ActionIds.getInstance();
				ActionIds.sendState((byte) 4);
				return true;
			} else {
				return false;
			}
		}

		moveState = 2;
		offsetY = -6;
		posX = px / GameState.tileSize
				* GameState.tileSize + GameState.tileSize / 2;
		posY = py / GameState.tileSize
				* GameState.tileSize
				+ GameState.tileSize - 1;
		ActionIds.getInstance();
		ActionIds.sendMove(posX, posY, layer, delay);
		ActionIds.getInstance();
		ActionIds.sendState(moveState);
		return true;
	}

	/**
	 * hitLeft starts at -width, and updateState counts it back toward zero.
	 */
	public final void startSprint() {
		if (moveState == 0 || moveState == 1) {
			moveState = 10;
			if (idleCounter == -1) {
				idleCounter = 0;
			}

			super.hitLeft = (byte) -super.width;
		}
	}

	// Sắp xếp item theo thứ tự ưu tiên vẽ
	public final void sortItems() {
		// After each swap, first takes the smaller part so the rest of the pass keeps comparing
		// against it. Priorities [50, 30, 40] become [30, 50, 40], then [30, 40, 50]. Any
		// exception leaves dirty set for a retry.
		this.dirty = false;
		try {
			for (int i = 0; i < items.size() - 1; ++i) {
				CellRef first;
				if (Database.getItem((first = (CellRef) items
						.elementAt(i)).id) == null) {
					continue;
				}

				for (int j = i + 1; j < items.size(); ++j) {
					CellRef second;
					// Items whose kind is -1 mark the list for another sort later.
					if (Database.getItem((second = (CellRef) items
							.elementAt(j)).id).kind == -1) {
						dirty = true;
					}

					if (Database.getItem(second.id) != null
							&& Database.getItem(first.id).priority > Database
									.getItem(second.id).priority) {
						items.setElementAt(first, j);
						items.setElementAt(second, i);
						first = second;
					}
				}
			}

			return;
		} catch (Exception e) {
			dirty = true;
			return;
		}
	}

	/**
	 * Removes the first part with the given priority and always appends the new one, even when
	 * nothing matched.
	 */
	public final void replaceItem(int newItemId, int priority) {
		for (int i = 0; i < items.size(); ++i) {
			CellRef old;
			if (priority == Database
					.getItem((old = (CellRef) items
							.elementAt(i)).id).priority) {
				items.removeElement(old);
				break;
			}
		}
		addItem(new CellRef((short) newItemId));
	}

	public final void setStateOnly(byte state) {
		this.moveState = state;
	}

	/**
	 * Parts of kind -2 are ignored; otherwise the part replaces the one sharing its priority.
	 */
	public final void equipItem(CellRef ref) {
		ItemPart part;
		if ((part = Database.getItem(ref.id)) != null) {
			if (part.kind == -2) {
				return;
			}

			CellRef old;
			if ((old = Database.getItemInVector(part.priority,
					items)) != null) {
				items.removeElement(old);
			}

			items.addElement(ref);
		}
	}

	/**
	 * Removes parts of priority -1 and keeps the id of the last one removed in itemId.
	 */
	public final void collectItems() {
		for (int i = 0; i < items.size(); ++i) {
			CellRef ref;
			if (Database
					.getItem((ref = (CellRef) items.elementAt(i)).id).priority == -1) {
				items.removeElement(ref);
				itemId = ref.id;
			}
		}
	}

	public final void collectAndRegister() {
		collectItems();
		GameState.registerAvatar(this);
	}

	public final void assignItem(short itemId) {
		this.itemId = itemId;
		Creature monster;
		if ((monster = GameState.findMonster(id)) != null) {
			GameState.addMonster(monster);
			this.itemId = itemId;
		}

		collectAndRegister();
	}

	/**
	 * Clears any hop and returns to standing.
	 */
	public final void resetMovement() {
		super.hitLeft = 0;
		super.hitRight = 0;
		moveState = 0;
	}

	/**
	 * The local player keeps its search buffers; other avatars drop them, and beginPathing
	 * reallocates them when walkable is null.
	 */
	private void clearPath() {
		pathIndex = 0;
		pathing = false;
		mode = 0;
		if (this == GameMidlet.localPlayer) {
			GameState.cameraTarget = -1;
		} else {
			destination = null;
			openList = null;
			cameFrom = null;
			pathSteps = null;
			walkable = null;
		}
	}

	/**
	 * Needs destination set. An index outside the map (or 0) reads as tile 88. The local player
	 * refuses a destination that is neither walkable nor interactive, unless it is tile 80 or on
	 * map 24.
	 */
	public final void beginPathing() {
		if (walkable == null) {
			allocatePathBuffers();
		}

		short tile = 88;
		int cell = GameState.tileSize * MainMenuScreen.uiScale;
		if (destination.y / cell * GameState.mapWidth + destination.x / cell > 0
				&& destination.y / cell * GameState.mapWidth + destination.x / cell < GameState.tiles.length) {
			tile = GameState.tiles[destination.y / cell * GameState.mapWidth + destination.x / cell];
		}

		if (this == GameMidlet.localPlayer && tile != 80
				&& GameState.mapId != 24
				&& !GameState.isWalkable(tile)
				&& !GameState.isInteractive(tile)) {
			return;
		}

		destination.z = 0;
		// A new path starts only from mode 0 or -5. It starts from the current position, and the
		// camera target faces the destination.
		if (mode == 0 || mode == -5) {
			mode = -5;
			idleCounter = -1;
			x = posX;
			y = posY;
			if (this == GameMidlet.localPlayer) {
				if (posX > destination.x / MainMenuScreen.uiScale) {
					GameState.cameraTarget = MovingSprite.defaultLayer;
				} else {
					GameState.cameraTarget = 0;
				}
			}

			computePath();
		}
	}

	// Tìm đường bằng BFS trên lưới ô, mỗi nút lưu (y << 8) + x
	public final void computePath() {
		// On the same tile the avatar moves directly. With tile size 16 and uiScale 2,
		// destination.x 75 gives 32 + 11 / 2 = 37.
		int cell = GameState.tileSize * MainMenuScreen.uiScale;
		if (posX / GameState.tileSize == destination.x / cell
				&& posY / GameState.tileSize == destination.y / cell) {
			moveTo(destination.x / cell * GameState.tileSize + destination.x % cell / 2,
					destination.y / cell * GameState.tileSize + destination.y % cell / 2);
			return;
		}

		int startX = posX / GameState.tileSize;
		int startY = posY / GameState.tileSize;
		int goalX = destination.x / cell;
		int goalY = destination.y / cell;
		int count = 1;
		int head = 0;
		int[] stepX = { 0, -1, 1, 0 };
		int[] stepY = { -1, 0, 0, 1 };
		boolean found = false;

		// walkable is rebuilt each call: true unless the tile is 80 or walkable. Because i %
		// mapWidth is the column, walkable is indexed [x][y].
		for (int i = 0; i < walkable.length * walkable[0].length; ++i) {
			openList[i] = 0;
			cameFrom[i] = 0;
			pathSteps[i] = 0;
			if (GameState.tiles[i] != 80
					&& !GameState.isWalkable(GameState.tiles[i])) {
				walkable[i % GameState.mapWidth][i / GameState.mapWidth] = true;
			} else {
				walkable[i % GameState.mapWidth][i / GameState.mapWidth] = false;
			}
		}

		// An interactive goal tile is opened so the path can end on it.
		if (GameState.isInteractive(GameState.tileAt(goalX * GameState.tileSize,
				goalY * GameState.tileSize))) {
			walkable[goalX][goalY] = false;
		}

		openList[0] = (short) ((startY << 8) + startX);

		// Neighbours are tried up, left, right, down. The goal counts as found as soon as it is
		// queued. A queue that fills the grid also sets found, and the trace then starts from the
		// last tile queued.
		for (; !found && head < count; head++) {
			int cx = openList[head] & 0xff;
			int cy = openList[head] >> 8;

			for (int dir = 0; dir < 4 && !found; dir++) {
				int nx = cx + stepX[dir];
				int ny = cy + stepY[dir];
				if (nx >= 0 && nx < walkable.length && ny >= 0 && ny < walkable[0].length
						&& !walkable[nx][ny]) {
					// The parent is stored by value, so the trace-back below searches openList for
					// it.
					cameFrom[count] = openList[head];
					openList[count++] = (short) ((ny << 8) + nx);
					walkable[nx][ny] = true;
					if (goalX == nx && goalY == ny) {
						found = true;
					}
				}

				if (count >= walkable.length * walkable[0].length) {
					found = true;
					break;
				}
			}
		}

		pathIndex = 0;
		if (found) {
			// This resets the local player's movement, whichever avatar is searching.
			GameMidlet.localPlayer.resetMovement();
			int node = count - 1;
			pathSteps[pathIndex++] = openList[node];

			// pathSteps[0] is the last tile queued, and the trace ends at queue slot 0, the start.
			while (node > 0) {
				for (int k = 0; k < count; k++) {
					if (openList[k] == cameFrom[node]) {
						node = k;
						pathSteps[pathIndex++] = openList[node];
						break;
					}
				}
			}
		}

		// pathIndex now points at the start tile; update decrements before use, so the first
		// target is the next tile.
		pathIndex--;

		System.out.println(new StringBuffer("findPath: ")
				.append(pathIndex).append("    ")
				.append(GameMidlet.localPlayer.label)
				.append("    ")
				.append(label).toString());
		// With no path, index 0 makes the next update end the walk at once.
		if (!found) {
			pathIndex = 0;
			if (this == GameMidlet.localPlayer) {
				GameState.cameraTarget = -1;
			}
		}
	}

	/**
	 * Sized to the current map, one entry per tile.
	 */
	public final void allocatePathBuffers() {
		short width = GameState.mapWidth;
		short height = GameState.mapHeight;
		walkable = new boolean[width][height];
		openList = new short[width * height];
		cameFrom = new short[width * height];
		pathSteps = new short[width * height];
	}

	/**
	 * One row per moveState, one column per animPhase. Rows 0 and 14 switch from frame 0 to 1
	 * halfway through, row 1 from 0 to 2, and the rest hold one frame.
	 */
	private static final byte animationFrames[][] = new byte[][]{
			{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
			{0, 0, 0, 0, 0, 2, 2, 2, 2, 2},
			{3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
			{4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
			{5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
			{6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
			{7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
			{8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
			{9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
			{10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
			{11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
			{12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
			{13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
			{14, 14, 14, 14, 14, 14, 14, 14, 14, 14},
			{0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
		};

	/**
	 * Indexed by layer; paintName shifts the name and icon by it.
	 */
	private static final byte[] xOffsets = new byte[]{ -3, 0, 1 };

}
