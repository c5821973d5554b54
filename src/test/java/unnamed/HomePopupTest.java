package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * The game picker's soft keys stay on the bar over the home popup ("Về nhà") and still work, so
 * the popup can be left with a key.
 */
public class HomePopupTest {

    @Test
    public void theSoftKeysShownOverTheHomePopupStillWork() throws Exception {
        StartTest.startToGamePicker();
        press(-2); // down to "Về nhà"
        press(-5); // fire: the picker opens the home popup
        assertSame(Scene.homeScreen, GameCanvas.popup);
        press(-6); // the left soft key on the bar, "Top", closes it
        assertNull(GameCanvas.popup);
        press(-1); // back up to the first game
    }

    /** A key of the device, through the emulator as its keypad sends it. */
    private static void press(int keyCode) throws InterruptedException {
        // Press and release go with no pause between them.
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed(keyCode);
        display.keyReleased(keyCode);
        // The 200 ms lets the canvas handle the key before the next key or assertion.
        Thread.sleep(200);
    }
}
