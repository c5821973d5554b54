package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import standin.GameServer;

/**
 * The lucky wheel on the stand-in: the wheel in the bag grid, fire and "Có" open it; "Quay" on the
 * soft-key bar, a touch held and let go sends the spin; its rewards shown, "Nhận thưởng" takes
 * them (the coins won) and the keys act again.
 */
public class WheelTest {

    @Test
    public void aSpinsRewardLandsAndTheKeysComeBack() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        try {
            StartTest.logInAt(server, 0, "spinner");
            long end = System.currentTimeMillis() + 20000;
            // The world screen can show before the item types arrive, so both are waited for, up
            // to 20 seconds.
            while (GameCanvas.currentScreen != ActionIds.getInstance() || GameMidlet.itemTypes.size() == 0) {
                assertTrue("the world", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            // The coin count before the spin, compared with the one after the reward is taken.
            int coins = GameMidlet.player.values[0];
            // the shopkeeper's menu, "Vứt": the bag grid
            Avatar keeper = GameState.findAvatar(2000000001);
            WorldTest.tap(keeper.posX, keeper.posY - 10);
            WorldTest.pick(13);
            assertEquals("the wheel in the bag", 1, GridScreen.getInstance().tabs[0].size());
            // The first fire opens the wheel's entry, the second answers "Có".
            StartTest.press(Canvas.FIRE);
            StartTest.press(Canvas.FIRE);
            assertSame(SpinWheelScreen.getInstance(), GameCanvas.currentScreen);

            // "Quay", the middle of the soft-key bar; then a touch held on the wheel, let go.
            int barY = GameCanvas.barSlots[0].y + GameCanvas.bottomBarHeight / 2;
            DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
            display.pointerPressed(GameCanvas.screenWidth / 2, barY);
            display.pointerReleased(GameCanvas.screenWidth / 2, barY);
            // Gives the "Quay" press time to act before the wheel is touched.
            Thread.sleep(300);
            display.pointerPressed(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
            // The touch is held 800 ms before it is let go; the spin goes out on the release.
            Thread.sleep(800);
            display.pointerReleased(GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2);
            Field second = StartTest.field(MainMenuScreen.class, "secondItem");
            end = System.currentTimeMillis() + 30000;
            // The rewards count as shown once the second soft-key entry reads the jackpot label;
            // this waits up to 30 seconds.
            while (!((MenuItem) second.get(SpinWheelScreen.getInstance())).label.equals(Strings.jackpotLabel)) {
                assertTrue("the rewards shown", System.currentTimeMillis() < end);
                Thread.sleep(100);
            }
            assertFalse("the keys act", GameCanvas.inputLocked);
            StartTest.press(Canvas.FIRE);
            assertSame("back to the world", ActionIds.getInstance(), GameCanvas.currentScreen);
            assertTrue("coins won", GameMidlet.player.values[0] > coins);
        } finally {
            StartTest.stop(server, url);
        }
    }
}
