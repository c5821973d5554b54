package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import standin.GameServer;

/**
 * Logging in through the login form to the stand-in server (stubs/standin), which the test starts
 * on a loopback port: the real client connects, logs in and reaches the world; a wrong password
 * ends in the client's error message.
 */
public class LoginTest {

    @Test
    public void loginReachesTheWorldAndAWrongPasswordIsRefused() throws Exception {
        StartTest.startToGamePicker();
        // Port 0 asks for a free port, so runs don't clash; the URL below uses the port getPort
        // reports.
        GameServer server = new GameServer(0, "tester", "secret");
        Thread serverThread = new Thread(server);
        // A daemon thread, so a server left running does not keep the JVM alive after the tests.
        serverThread.setDaemon(true);
        serverThread.start();
        // Strings.serverUrl is static and shared by the whole run, so it is saved here and put
        // back in finally.
        String savedUrl = Strings.serverUrl;
        Strings.serverUrl = "socket://127.0.0.1:" + server.getPort();
        try {
            // An earlier test may leave a connection open; logging out first makes this login open
            // its own.
            if (NetworkClient.getInstance().isConnected()) {
                StartTest.logout();
            }
            // The first place picked on the game picker before logging in opens the login form.
            StartTest.canvasShown();
            // The menu is driven while holding the canvas's lock, so these steps run as one
            // against other code synchronizing on the canvas.
            synchronized (GameCanvas.instance) {
                GameMenu.getInstance().activate();
                // The selection is forced to 0, so the pick is the first place whatever entry an
                // earlier test left selected.
                Field selected = GameMenu.class.getDeclaredField("selectedIndex");
                selected.setAccessible(true);
                selected.setInt(GameMenu.getInstance(), 0);
                GameMenu.getInstance().onPointerReleased(0, -1);
            }
            LoginScreen form = (LoginScreen) current(LoginScreen.class);

            // An empty password is refused in the form: a warning, and nothing is sent.
            press(form, "tester", "");
            // current returns whatever is shown once its wait runs out, so the type is checked
            // here rather than trusted.
            assertTrue(current(Alert.class) instanceof Alert);
            // No connection means the form sent nothing.
            assertFalse(NetworkClient.getInstance().isConnected());

            press(form, "tester", "secret");
            // The world screen can come up before the map does, so the loop waits for both, at
            // most 20 s.
            long end = System.currentTimeMillis() + 20000;
            while ((GameCanvas.currentScreen != ActionIds.getInstance() || GameState.mapId == -1) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertSame("the world screen shows", ActionIds.getInstance(), GameCanvas.currentScreen);
            // A loaded map has one tile code per cell, and at least one cell.
            assertTrue("a map is loaded", GameState.mapId != -1 && GameState.tileCodes.length == GameState.mapWidth * GameState.mapHeight
                    && GameState.tileCodes.length > 0);
            assertTrue("the player's avatar is on it", GameState.objects.contains(GameMidlet.player));
            assertEquals("tester", GameMidlet.player.name);

            // Logged in, a place picked on the game picker is sent (command 3), answered with the
            // friend list, on which the place (the park) is asked for and answered with the map:
            // the world shows again.
            synchronized (GameCanvas.instance) {
                GameMenu.getInstance().activate();
                GameMenu.getInstance().onPointerReleased(0, -1);
            }
            end = System.currentTimeMillis() + 20000;
            while (GameCanvas.currentScreen != ActionIds.getInstance() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertSame("the answer to the game picker is the world", ActionIds.getInstance(), GameCanvas.currentScreen);

            // Log out, then the same form with a wrong password.
            StartTest.logout();
            // A new form, so no text or state from the first login carries over.
            GameMidlet.switchTo(new LoginScreen());
            press((LoginScreen) current(LoginScreen.class), "tester", "wrong");
            end = System.currentTimeMillis() + 20000;
            // The refusal arrives as the popup menu's title; shownMessage is null until it is
            // open.
            while (!GameServer.WRONG_PASSWORD.equals(StartTest.shownMessage()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("the server's refusal is shown", GameServer.WRONG_PASSWORD, StartTest.shownMessage());
            assertEquals("not in the world", -1, GameState.mapId);
            // The refusal is shown before the client drops the connection, so this pause gives the
            // close time to happen.
            Thread.sleep(200);
            assertFalse("the connection is closed", NetworkClient.getInstance().isConnected());
        } finally {
            // Runs even when an assertion fails, so later tests start logged out, with the shared
            // address and no server left open.
            StartTest.logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    /** Waits for a displayable of this kind to be current. */
    static Displayable current(Class kind) throws InterruptedException {
        // Gives up after 10 s and returns whatever is current then; callers that cast the result
        // fail there if the wait ran out.
        long end = System.currentTimeMillis() + 10000;
        Displayable shown = display().getCurrent();
        while (!kind.isInstance(shown) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shown = display().getCurrent();
        }
        return shown;
    }

    /** Types name and password into the form and presses its "Đăng nhập" command. */
    static void press(LoginScreen form, String name, String password) throws InterruptedException {
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(password);
        // The form is made current and waited for, so the commands read below belong to it and not
        // to the previous screen.
        GameMidlet.switchTo(form);
        current(LoginScreen.class);
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            // Matched by label, so renaming the command breaks this lookup.
            if (command.getLabel().equals("Đăng nhập")) {
                display().commandAction(command, form);
                return;
            }
        }
        // Reached only when no command carries the label.
        throw new AssertionError("the form has no login command");
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

}
