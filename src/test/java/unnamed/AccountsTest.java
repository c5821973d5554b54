package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.device.ui.CommandUI;

import standin.GameServer;

/**
 * Saved accounts, reached from the game picker's "Menu" key before login: add two, edit one,
 * delete one, find the rest again after the in-memory copies are dropped as at a new start, and
 * log in with the saved one on the stand-in server (stubs/standin).
 */
public class AccountsTest {

    @Test
    public void addEditDeleteReloadAndLogInWithASavedAccount() throws Exception {
        StartTest.startToGamePicker();
        // A connection left by an earlier test is closed first, so that the picker's own menu is
        // the one shown.
        if (NetworkClient.getInstance().isConnected()) {
            StartTest.logout();
        }
        StartTest.canvasShown();
        // The menu is activated under the canvas's lock, the same lock openAccounts takes before
        // it touches the menu and the list.
        synchronized (GameCanvas.instance) {
            GameMenu.getInstance().activate();
        }

        // An empty list first offers only "Thêm" (add).
        openAccounts();
        Form empty = (Form) current(Form.class);
        press(empty, "Thêm");
        // Each save returns the list shown after its form, so the next press acts on that new list
        // and not on the old one.
        List list = save((Form) after(empty, Form.class), "Alice", "pw1");
        press(list, "Thêm");
        list = save((Form) after(list, Form.class), "bob", "pw2");
        assertEquals(2, list.size());
        // "Alice" was typed with a capital letter and comes back as "alice".
        assertEquals("names are kept in lower case", "alice", list.getString(0));

        // Edit bob into carol, then delete alice.
        list.setSelectedIndex(1, true);
        // Index 1 is bob, so "Sửa" opens a form already filled with bob's name.
        press(list, "Sửa");
        Form form = (Form) after(list, Form.class);
        assertEquals("bob", ((TextField) form.get(0)).getString());
        List edited = save(form, "carol", "pw3");
        assertEquals("carol", edited.getString(1));
        edited.setSelectedIndex(0, true);
        // After the edit, index 0 is still alice, so deleting it leaves only carol.
        press(edited, "Xóa");
        List afterDelete = (List) after(edited, List.class);
        assertEquals(1, afterDelete.size());
        assertEquals("carol", afterDelete.getString(0));
        // The store holds a single "name|password" row for the one account that is left.
        assertEquals("one row in the record store", "carol|pw3", MathUtil.load(Messages.accountStorageKeys[0]));

        // A new start: nothing in memory, the list comes back from the record store.
        press(afterDelete, "Quay lại");
        // Through reflection, the static list is dropped and the selection reset to 0. The session
        // fields are blanked too, so the reopened list can only come from the record store.
        setStatic(AccountMenu.class, "accounts", null);
        setStatic(AccountMenu.class, "selectedIndex", Integer.valueOf(0));
        MessageEvent.getSession().account.setValue("");
        MessageEvent.getSession().password.setValue("");
        openAccounts();
        List reloaded = (List) after(afterDelete, List.class);
        assertEquals(1, reloaded.size());
        assertEquals("carol", reloaded.getString(0));

        // Log in with it.
        GameServer server = new GameServer(0, "carol", "pw3");
        // The server runs on a daemon thread, so it cannot keep the JVM alive after the test.
        Thread serverThread = new Thread(server);
        serverThread.setDaemon(true);
        serverThread.start();
        String savedUrl = Strings.serverUrl;
        Strings.serverUrl = "socket://127.0.0.1:" + server.getPort();
        try {
            press(reloaded, "Đăng nhập");
            // Pressing "Đăng nhập" first copies the saved name and password into the session
            // fields.
            assertEquals("carol", MessageEvent.getSession().account.getText());
            assertEquals("pw3", MessageEvent.getSession().password.getText());
            long end = System.currentTimeMillis() + 20000;
            // Polls for up to 20 s until the map id is set and the player's name is carol.
            while ((GameState.mapId == -1 || !"carol".equals(GameMidlet.player.name)) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("logged in as the saved account", "carol", GameMidlet.player.name);
            assertTrue("in the world", GameState.mapId != -1);
            assertSame(ActionIds.getInstance(), GameCanvas.currentScreen);
            assertEquals("the login is kept", "carol", MathUtil.load("loginUser"));
        } finally {
            // This runs even when an assertion fails, so later tests start disconnected and with
            // the real URL.
            StartTest.logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    /** The game picker's left soft key, then "Chuyển NV" on the list it opens. */
    private static void openAccounts() throws Exception {
        current(GameCanvas.class);
        synchronized (GameCanvas.instance) {
            MenuItem left = GameMenu.getInstance().firstItem;
            assertEquals("Menu", left.label);
            left.activate();
            assertSame(ScrollList.getInstance(), GameCanvas.currentList);
            Vector items = (Vector) field(ScrollList.class, "items").get(ScrollList.getInstance());
            int row = -1;
            for (int i = 0; i < items.size(); i++) {
                // Every item is scanned, so if the label appears twice, the last match wins.
                if (Messages.accountTexts[2].equals(((MenuItem) items.elementAt(i)).label)) {
                    row = i;
                }
            }
            assertTrue("the menu holds the accounts", row >= 0);
            // The list's private selection is written directly, and a pointer release then opens
            // that row.
            field(ScrollList.class, "selected").setInt(ScrollList.getInstance(), row);
            ScrollList.getInstance().onPointerReleased(0, -1);
        }
    }

    private static List save(Form form, String name, String password) throws Exception {
        ((TextField) form.get(0)).setString(name);
        ((TextField) form.get(1)).setString(password);
        press(form, "Lưu");
        return (List) after(form, List.class);
    }

    /** Waits for another displayable than old, of this kind, to be current. */
    private static Displayable after(Displayable old, Class kind) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Displayable shown = display().getCurrent();
        // The loop runs while the old displayable, or one of the wrong kind, is still shown. After
        // 10 s it stops, and the assertion below reports the failure.
        while ((shown == old || !kind.isInstance(shown)) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shown = display().getCurrent();
        }
        assertTrue("a new " + kind.getName() + " shows", shown != old && kind.isInstance(shown));
        return shown;
    }

    /** Waits for a displayable of this kind to be current. */
    private static Displayable current(Class kind) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Displayable shown = display().getCurrent();
        // Unlike after, this returns whatever is shown at the deadline without asserting, so a
        // later cast can fail instead.
        while (!kind.isInstance(shown) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shown = display().getCurrent();
        }
        return shown;
    }

    /** Presses the command with this label on the displayable shown. */
    private static void press(Displayable shown, String label) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // The wait makes sure the commands read next belong to shown. If shown never appears, the
        // commands of whatever is current are searched instead.
        while (display().getCurrent() != shown && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Vector commands = display().getCurrentUI().getCommandsUI();
        for (int i = 0; i < commands.size(); i++) {
            Command command = ((CommandUI) commands.elementAt(i)).getCommand();
            if (command.getLabel().equals(label)) {
                // The first command whose label matches is dispatched, as if the user had picked
                // it.
                display().commandAction(command, shown);
                return;
            }
        }
        throw new AssertionError("no command " + label);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    private static Field field(Class owner, String name) throws Exception {
        // getDeclaredField finds only fields declared in that class itself, not inherited ones.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void setStatic(Class owner, String name, Object value) throws Exception {
        // The target is null because the field is static.
        field(owner, name).set(null, value);
    }
}
