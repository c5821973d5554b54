package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class SplashScreen extends GameScreen {
    public static SplashScreen instance;
    public int frameCount;
    public static Image logo;

    public SplashScreen() {
        this.frameCount = 0;
    }

    public static SplashScreen getInstance() {
        if (instance == null) {
            instance = new SplashScreen();
            return instance;
        }
        return instance;
    }

    public final void activate() {
        GameState.sprites.removeAllElements();
        Camera.getInstance().reset();
        GameMenu.active3 = true;
        try {
            // A failed logo load is only logged, and activation goes on.
            logo = Image.createImage(Strings.getBasePath() + "/on/logo.on");
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.activate();
    }

    /**
     * This counts calls. The first call hides the backdrop. After more than 21 calls, the screen
     * size is taken from the root sprite and the intro is activated (it leads to the menu).
     */
    public final void onHide() {
        if (this.frameCount > 21) {
            GameState.screenWidth = GameMidlet.rootSprite.width;
            GameState.screenHeight = GameMidlet.rootSprite.spriteHeight;
            IntroScreen.getInstance().activate();
        } else if (this.frameCount == 0) {
            GameCanvas.backdrop.onHide();
        }
        this.frameCount++;
    }

    public final void render(Graphics graphics) {
        GameCanvas.backdrop.paintOverlay(graphics);
        // The logo appears from the third call on. Anchor 3 is HCENTER | VCENTER, so it is centred
        // on that point.
        if (this.frameCount > 1) {
            graphics.drawImage(logo, GameCanvas.centerX, GameCanvas.screenHeight / 2, 3);
        }
    }
}
