package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * Slides a banner leftward across the map while player control is off. With side -1, the game
 * returns to the menu once the banner leaves view.
 */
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
		// Ignored while already active or while the player's moveState is -1.
		if (!active && ((cSprite2) GameMidlet.playerSprite).moveState != -1) {
			ResourceArchive.load(Conversation.arconName);
			image = ResourceArchive.loadImage("839");
			ResourceArchive.release();
			
			TurnBanner.side = side;
			
			if (side == 1) {
				cCamera.getInstance().offsetX = cCamera.getInstance().targetX = targetPoint.x * cMainMenuScreen.scale - cGameCanvas.centerX - 300;
			}
			
			this.bannerY = cGameState.mapRows * cGameState.tileHeight + (cGameCanvas.overlayTimer != 0 ? cGameCanvas.overlayHeight : 0) / cMainMenuScreen.scale + 20 * cMainMenuScreen.scale;
			this.bannerX = targetPoint.x + 300;
			bounceTarget = 15;
			bounceVelocity = 15;
			bounceTimer = 0;
			bounceDirection = 1;
			active = true;
			GameMidlet.playerSprite.setControlMode((byte) -1);
			cCamera.boundsLocked = true;
			warned = false;
			
			if (TurnBanner.side == 1) {
				GameMidlet.playerSprite.visible = true;
			}
		}
	}

	public final void update() {
		if (bounceDirection == 1 && side == 1 || bounceDirection == -1 && side == -1) {
			if (side == -1 && !warned) {
				cChatService.getInstance().showHint(8);
				GameMidlet.playerSprite.visible = true;
				warned = true;
			}
		}

		bannerX -= bounceVelocity;
		// Velocity drops by one each time bounceTimer reaches 20. At zero the direction flips, so
		// the banner slows, stops, then speeds away leftward.
		bounceTimer += Tools.abs(bounceTarget - bounceVelocity / 2);

		if (bounceTimer >= 20) {
			bounceTimer = 0;
			bounceVelocity -= bounceDirection;
			
			// At the stop, the player is placed at the banner and control returns. Story steps
			// start only when story mode is on and the client is connected.
			if (bounceVelocity == 0) {
				bounceDirection = -1;
				bounceTarget = 8;
				
				GameMidlet.playerSprite.setPosition(bannerX, targetPoint.y);
				GameMidlet.playerSprite.setControlMode((byte) 0);
				cCamera.boundsLocked = false;
				GameMidlet.playerSprite.visible = false;
				if (cGameCanvas.storyEnabled && NetworkClient.getInstance().isConnected()) {
					if (cGameState.stateCode == 9) {
						(cGameCanvas.storyScreen = new StoryScreen()).showLevelStep();
					} else if (side == 1 && cGameState.stateCode == 25) {
						(cGameCanvas.storyScreen = new StoryScreen()).showLines(ActionIds.introLines);
					} else if (cGameState.stateCode == 13 && StoryScreen.stage < 8) {
						(cGameCanvas.storyScreen = new StoryScreen()).showTutorialStep();
					} else if (side == 1 && cGameState.stateCode == 23) {
						(cGameCanvas.storyScreen = new StoryScreen()).showBonusStep();
					}

				}
			}
		}
		
		// Deactivates once bannerX + 58, scaled, lies left of the camera offset.
		if ((bannerX + 58) * cMainMenuScreen.scale < cCamera.getInstance().offsetX) {
			active = false;
			
			if (side == -1) {
				cGameCanvas.returnToMenu();
			}
		}
	}

	public final void paint(Graphics g) {
		int offsetY = 0;

		// While moving faster than 1, the banner bobs one pixel, switching every 3 frames.
		if (bounceVelocity > 1) {
			offsetY = cGameCanvas.frameCount % 6 < 3 ? 1 : 0;
		}

		g.drawImage(image, this.bannerX * cMainMenuScreen.scale, (this.bannerY + offsetY) * cMainMenuScreen.scale - image.getHeight(), 17);
	}

}
