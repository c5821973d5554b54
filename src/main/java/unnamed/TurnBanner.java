/*
 * Slides a one-shot banner left below the map while the camera is locked. start acts only when
 * inactive and the player's moveState is not -1. Each update moves the banner by bounceVelocity,
 * which falls from 15 to 0. At 0 the player is placed at the banner and a story step may open, and
 * then the velocity rises again. Once the banner passes the camera's left edge it deactivates,
 * returning to the menu for side -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class TurnBanner {
	private int bannerX;
	private int bannerY;
	private int bounceVelocity;
	private int bounceTarget;
	private int bounceTimer;
	private static byte bounceDirection;
	private static byte side;
	public static Coord targetPoint;
	public static boolean active = false;
	private static boolean warned = false;
	private Image image;

	public final void start(byte side) {
		if (!active && ((MovingSprite) GameMidlet.playerSprite).moveState != -1) {
			ResourceArchive.load(Conversation.arconName);
			image = ResourceArchive.loadImage("839");
			ResourceArchive.release();
			
			TurnBanner.side = side;
			
			if (side == 1) {
				Camera.getInstance().offsetX = Camera.getInstance().targetX = targetPoint.x * MainMenuScreen.uiScale - GameCanvas.centerX - 300;
			}
			
			this.bannerY = GameState.mapHeight * GameState.tileSize + (GameCanvas.fadeCount != 0 ? GameCanvas.overlayHeight : 0) / MainMenuScreen.uiScale + 20 * MainMenuScreen.uiScale;
			this.bannerX = targetPoint.x + 300;
			bounceTarget = 15;
			bounceVelocity = 15;
			bounceTimer = 0;
			bounceDirection = 1;
			active = true;
			GameMidlet.playerSprite.setStateOnly((byte) -1);
			Camera.boundsLocked = true;
			warned = false;
			
			if (TurnBanner.side == 1) {
				GameMidlet.playerSprite.hidden = true;
			}
		}
	}

	public final void update() {
		if (bounceDirection == 1 && side == 1 || bounceDirection == -1 && side == -1) {
			// For side -1, once the banner has stopped, a hint is shown once and the player is
			// hidden again.
			if (side == -1 && !warned) {
				ChatService.getInstance().showHint(8);
				GameMidlet.playerSprite.hidden = true;
				warned = true;
			}
		}

		bannerX -= bounceVelocity;
		// Velocity changes by one whenever the timer reaches 20. At the start it adds |15 - 7| = 8
		// per frame, so a change comes every third frame.
		bounceTimer += MathUtil.abs(bounceTarget - bounceVelocity / 2);

		if (bounceTimer >= 20) {
			bounceTimer = 0;
			bounceVelocity -= bounceDirection;
			
			if (bounceVelocity == 0) {
				bounceDirection = -1;
				bounceTarget = 8;
				
				GameMidlet.playerSprite.setPosition(bannerX, targetPoint.y);
				GameMidlet.playerSprite.setStateOnly((byte) 0);
				Camera.boundsLocked = false;
				GameMidlet.playerSprite.hidden = false;
				if (GameCanvas.storyEnabled && NetworkClient.getInstance().isConnected()) {
					if (GameState.mapId == 9) {
						(GameCanvas.storyScreen = new StoryScreen()).showLevelStep();
					} else if (side == 1 && GameState.mapId == 25) {
						(GameCanvas.storyScreen = new StoryScreen()).showLines(ActionIds.introLines);
					} else if (GameState.mapId == 13 && StoryScreen.stage < 8) {
						(GameCanvas.storyScreen = new StoryScreen()).showTutorialStep();
					} else if (side == 1 && GameState.mapId == 23) {
						(GameCanvas.storyScreen = new StoryScreen()).showBonusStep();
					}

				}
			}
		}
		
		if ((bannerX + 58) * MainMenuScreen.uiScale < Camera.getInstance().offsetX) {
			active = false;
			
			if (side == -1) {
				GameCanvas.returnToMenu();
			}
		}
	}

	public final void paint(Graphics g) {
		int offsetY = 0;

		if (bounceVelocity > 1) {
			// Bobs one pixel in 3-frame halves while the velocity is above 1.
			offsetY = GameCanvas.frameCount % 6 < 3 ? 1 : 0;
		}

		// Anchor 17 centres horizontally at the top; subtracting the height puts the image's
		// bottom at bannerY.
		g.drawImage(image, this.bannerX * MainMenuScreen.uiScale, (this.bannerY + offsetY) * MainMenuScreen.uiScale - image.getHeight(), 17);
	}

}
