/*
 * Startup splash that shows a picture and then, driven by the per-tick onHide counter, either
 * returns to the home screen or loads the saved settings and avatar. The timer is reset to 0 by
 * activate and increases once per onHide call. Where no saved avatar exists yet, pointer releases
 * on pages 50 and 51 record a choice and open the message screen.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends GameScreen {
	public static IntroScreen instance;
	private static int timer = 20;
	private static Image picture;

	static {
		// A load failure is ignored, leaving picture null so render shows only the filled
		// background.
		try {
			picture = Image.createImage(Strings.getBasePath().concat(
					GameUtils.decodeInts(new int[] { 54, 115, 110, 53, 119,
							117, 110, 6 })));
		} catch (IOException ioe) {
		}
	}

	public static IntroScreen getInstance() {
		if (instance == null) {
			instance = new IntroScreen();
		}

		return instance;
	}

	public final void activate() {
		GameMenu.active3 = false;
		timer = 0;

		// In any mode other than 0 the shared logo image replaces the loaded picture.
		if (GameMenu.mode != 0)
			picture = logoImage;

		super.activate();
		MenuBuilder.initOnce();
	}

	public final void onPointerReleased(int page, int value) {
		switch (page) {
		case 50:
			selectOption(0);
			break;

		case 51:
			selectOption(1);
			break;
		}
	}

	public final void onHide() {
		// Mode 0 loads data only on tick 52, so this block runs once; mode 2 keeps going home on
		// every later tick.
		if (timer > 51) {
			if (GameMenu.mode != 0) {
				if (GameMenu.mode == 2) {
					ActionIds.getInstance().activate();
					picture = null;
					GameMenu.mode = 0;
					Scene.homeScreen.show();
				}
			} else if (timer == 52) {
				MessageEvent.getInstance().loadSettings();
				AvatarPanel.getInstance().loadAvatar();

				// Without an initialized avatar, the flag is set, the stored avatar record is
				// dropped, and the first option is chosen by default.
				if (MessageEvent.avatarInitialized) {
					Database.flush();
					MessageEvent.getInstance().reset();

					if (ScrollListScreen.getInstance() != GameCanvas.currentScreen) {
						MessageEvent.getInstance().show();
					}

					picture = null;
				} else {
					MessageEvent.avatarInitialized = true;
					Database.deleteRecord("avatarSV");
					Database.flush();
					selectOption(0);
				}
			}
		} else if (GameMenu.mode != 0 && timer == 0) {
			ActionIds.getInstance().activate();
			picture = null;
			GameMenu.mode = 0;
			Scene.homeScreen.show();
		}

		timer++;
	}

	private static void selectOption(int choice) {
		GameCanvas.closeAll();
		// The choice goes into avatar slot 4 and is saved before the message screen is reset and
		// shown.
		AvatarPanel.getInstance().choices[4] = choice;
		AvatarPanel.getInstance().saveAvatar(0);
		MessageEvent.getInstance().reset();
		MessageEvent.getInstance().show();
		picture = null;
	}

	public final void render(Graphics graphics) {
		ItemList.fillBox(0, 0, GameCanvas.screenWidth, GameCanvas.instance.getHeight(), 0,
				graphics);

		// The picture appears only from the third tick on, centred on the screen (anchor 3).
		if (timer > 1 && picture != null) {
			graphics.drawImage(picture, GameCanvas.screenWidth >> 1,
					GameCanvas.screenHeight >> 1, 3);
		}
	}
}
