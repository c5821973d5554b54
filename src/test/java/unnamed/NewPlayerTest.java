package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import standin.GameServer;

/**
 * A new player on the stand-in (started with standin.outfit): after the login the outfit screen
 * deals the parts; "Bắt đầu" and a pick of its menu start, and the player arrives on the banner
 * in the play area, where the tutorial begins once the banner stops.
 */
public class NewPlayerTest {

    @Test
    public void theOutfitScreenLeadsToTheBannerAndTheTutorial() throws Exception {
        System.setProperty("standin.outfit", "true");
        GameServer server;
        try {
            server = StartTest.startServer();
        } finally {
            System.clearProperty("standin.outfit");
        }
        // The URL in use now is handed back to StartTest.stop with the server in the finally.
        String url = Strings.serverUrl;
        try {
            StartTest.logInAt(server, 0, "newcomer");
            long end = System.currentTimeMillis() + 20000;
            while (GameCanvas.currentScreen != StartGameScreen.getInstance()) {
                assertTrue("the outfit screen", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            assertEquals("head, face and a part of each tier", 5, GameMidlet.game.items.size());
            DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            // The raw key code -6 goes straight to the display as a press and release; the pause
            // gives the screen time to react before FIRE picks from its menu.
            display.keyPressed(-6);
            display.keyReleased(-6);
            Thread.sleep(300);
            StartTest.press(Canvas.FIRE);
            end = System.currentTimeMillis() + 20000;
            // Both conditions are needed, because the world screen can be current before map 9 is
            // set.
            while (GameCanvas.currentScreen != ActionIds.getInstance() || GameState.mapId != 9) {
                assertTrue("the play area", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            assertTrue("the banner", TurnBanner.active);
            assertEquals("the player's mode is its action again", 0, GameMidlet.player.mode);
            end = System.currentTimeMillis() + 20000;
            while (GameCanvas.storyScreen == null) {
                assertTrue("the tutorial", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            assertTrue(GameCanvas.storyEnabled);
            assertSame(GameMidlet.player, GameState.findAvatar(GameMidlet.player.id));
        } finally {
            // These are static, so they are reset here; otherwise later tests would start with the
            // tutorial still showing.
            GameCanvas.storyScreen = null;
            GameCanvas.storyEnabled = false;
            StartTest.stop(server, url);
        }
    }
}
