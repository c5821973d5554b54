/*
 * Runs the MIDlet against a GameServer started in the same process and checks its chat features:
 * world and private lines, blocked words, chat commands, the friend list, ignoring and unmuting,
 * the two broadcasters and a server-requested SMS. Each test logs the MIDlet in through its own
 * login form under a new account name, then connects a RawClient as a second player that sends
 * lines and reads what the MIDlet sends. Most results are awaited by polling static state such as
 * ChatScreen, FriendListScreen, GameState and GameCanvas against ten-second deadlines. Each test's
 * finally block restores the server URL, logs out and closes its server.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;

import org.junit.Test;

import standin.GameServer;

/**
 * Chat and the friend list between the MIDlet and a second player (RawClient), both logged in to
 * the stand-in: lines each way land in ChatScreen's tabs, blocked words are dropped, and a friend
 * added through the server's lists shows online and opens a chat.
 */
public class ChatTest {
    /**
     * The server URL from before any test ran. start() sets it only while it is null, so later
     * tests, which find the URL pointing at an earlier server, never overwrite it.
     */
    private static String savedUrl;

    @Test
    public void worldAndPrivateLinesReachTheTabsAndBlockedWordsAreDropped() throws Exception {
        GameServer server = start();
        // The chat filter flag and the block list are static and also saved, so their earlier
        // values are kept here for the finally block to put back.
        boolean filterWas = AutoPlayer.chatFilterOn;
        String blockedWas = BlockChatMenu.blockedText;
        ChatEntry tab = null;
        try {
            loginMidlet(server, "an");
            RawClient binh = new RawClient(server.getPort(), "binh", "x");
            // The recipient -1 makes this a world line. The later lines are addressed to
            // GameMidlet.player.id and go to private tabs instead.
            binh.sendLine(ChatManager.CMD_CHAT, -1, "xin chao");
            // The first line makes the chat screen.
            long end = System.currentTimeMillis() + 10000;
            // Polls the instance field rather than calling getInstance(). If the screen never
            // appears, the world-tab assertion below reports the failure.
            while (ChatScreen.instance == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            ChatScreen chat = ChatScreen.getInstance();
            assertTrue("the world line is in the world tab", waitForLine(chat.worldChat, "binh: xin chao"));

            binh.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "chao rieng");
            end = System.currentTimeMillis() + 10000;
            // The assignment inside the condition keeps the found tab in the outer variable, so
            // the finally block can remove it even if a later assertion fails.
            while ((tab = find(chat, binh.id)) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertNotNull("a private line opens the sender's tab", tab);
            assertEquals("binh", tab.title);
            assertTrue(waitForLine(tab, "binh: chao rieng"));

            // The blocked words as BlockChatMenu sets them: the filter on, a word saved in its form.
            if (!AutoPlayer.chatFilterOn) {
                // Runs only while the filter is off, so the filter ends up on in either case.
                new BlockChatMenu(1).perform();
            }
            BlockChatMenu menu = new BlockChatMenu(2);
            menu.wordField.setString("dotrau");
            // The word is typed into the form's field and saved through its save command, so the
            // block list is parsed and stored the same way a user's would be.
            menu.commandAction(menu.saveCommand, menu.form);
            binh.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "may la dotrau");
            binh.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "thoi nhe");
            // The clean line is sent after the blocked one over the same connection. Once the
            // clean line shows, the blocked one has had its chance to arrive, so its absence means
            // it was dropped rather than late.
            assertTrue(waitForLine(tab, "binh: thoi nhe"));
            assertFalse("the line with the blocked word is dropped", tab.lines.contains("binh: may la dotrau"));

            // The chat key in the world: typed keys open the chat input, its send key sends the line.
            synchronized (GameCanvas.instance) {
                // Makes the world screen current, so the key presses that follow go to it.
                ActionIds.getInstance().activate();
            }
            GameCanvas.instance.press('h');
            GameCanvas.instance.press('i');
            assertTrue("typing opens the chat input", ChatInputScreen.inputActive);
            assertEquals("hi", ChatInputScreen.getInstance().inputBox.getText());
            GameCanvas.instance.press(GameCanvas.instance.getKeyCode(Canvas.FIRE));
            // binh's own world line comes back to binh first.
            DataInputStream line;
            do {
                // Each line reads as sender id, sender name, then text. Lines from other senders
                // are read and discarded until the id is the MIDlet's player.
                line = binh.expect(ChatManager.CMD_CHAT);
            } while (line.readInt() != GameMidlet.player.id);
            assertEquals("an", line.readUTF());
            assertEquals("hi", line.readUTF());
            assertFalse("the input closes once sent", ChatInputScreen.inputActive);
            assertTrue("the world line comes back to its sender's world tab", waitForLine(chat.worldChat, "an: hi"));

            // A chat command sent from the input is no line: "m25" goes to map 25.
            synchronized (GameCanvas.instance) {
                ActionIds.getInstance().accept("m25");
            }
            end = System.currentTimeMillis() + 10000;
            // The map changes only after the server answers the move, so the map id is polled.
            while (GameState.mapId != 25 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("the command took the player to map 25", 25, GameState.mapId);
            binh.close();
        } finally {
            if (tab != null) {
                // The tab is removed only if it was found; a test that failed earlier leaves the
                // variable null.
                ChatScreen.getInstance().removeChat(tab);
            }
            AutoPlayer.chatFilterOn = filterWas;
            BlockChatMenu.blockedText = blockedWas;
            // The block list is held as text, as split words and as a saved copy. All three are
            // reset, otherwise the parsed words or the stored list would keep this test's word.
            BlockChatMenu.blockedWords = BlockChatMenu.splitList(blockedWas, ";");
            BlockChatMenu.saveBlockList(blockedWas);
            logout();
            // Restored after logging out, so the next login does not target this test's server.
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    @Test
    public void aFriendAddedFromTheServerListShowsOnlineAndOpensAChat() throws Exception {
        GameServer server = start();
        ChatEntry tab = null;
        try {
            loginMidlet(server, "lan");
            RawClient minh = new RawClient(server.getPort(), "minh", "x");
            // Clears the static response cache that waitFor reads, so the list shown is answered
            // by this test's server and not taken from an earlier test.
            FriendListScreen.clearCache();

            // The world's menu: its entry 5 asks for the friend list, which comes empty.
            synchronized (GameCanvas.instance) {
                GridMenuScreen.getInstance().onPointerPressed(5, 0);
            }
            FriendListScreen list = FriendListScreen.getInstance();
            waitFor(list, FriendListScreen.FRIEND_LIST_KEY);
            // Each test uses a new server and a new account, so the friend list starts empty.
            assertEquals(0, FriendListScreen.friends.size());

            // Its choices come from the server: "Thêm bạn" lists the players to add.
            synchronized (GameCanvas.instance) {
                list.firstItem.activate();
            }
            MenuItem add = null;
            // ScrollList keeps its entries in a private field, read here by reflection. The loop
            // keeps the last entry with the label, or null if there is none.
            Vector choices = (Vector) field(ScrollList.class, "items").get(ScrollList.getInstance());
            for (int i = 0; i < choices.size(); i++) {
                if (((MenuItem) choices.elementAt(i)).label.equals("Thêm bạn")) {
                    add = (MenuItem) choices.elementAt(i);
                }
            }
            assertNotNull("the friend list offers to add a friend", add);
            synchronized (GameCanvas.instance) {
                add.activate();
            }
            // false asks for the list of players to add, not the friend list.
            Avatar row = waitForRow("minh", false);
            assertNotNull("the players to add list the other player", row);

            // Picking the row adds the friend: the friend list comes back with it, online.
            synchronized (GameCanvas.instance) {
                // A row is picked by setting selectedIndex to its position in the shown Vector and
                // then activating the private popup item that acts on the selected row.
                list.selectedIndex = FriendListScreen.friends.indexOf(row);
                ((MenuItem) field(FriendListScreen.class, "popupItem").get(list)).activate();
            }
            Avatar friend = waitForRow("minh", true);
            assertNotNull("the friend list shows the new friend", friend);
            assertEquals(minh.id, friend.id);
            assertEquals("Trực tuyến", friend.tag);
            // Once the friend list is shown, friends and loaded are the same Vector. waitForRow
            // relies on this identity to tell the friend list from the other lists.
            assertSame(FriendListScreen.loaded, FriendListScreen.friends);

            // The friend's row opens a chat with the friend.
            synchronized (GameCanvas.instance) {
                list.selectedIndex = FriendListScreen.friends.indexOf(friend);
                ((MenuItem) field(FriendListScreen.class, "popupItem").get(list)).activate();
            }
            ChatScreen chat = ChatScreen.getInstance();
            assertSame(chat, GameCanvas.currentScreen);
            // currentIndex is the tab the screen is showing; opening the chat from the friend row
            // made it the friend's tab.
            tab = chat.getChat(chat.currentIndex);
            assertEquals(minh.id, tab.id);
            assertEquals("minh", tab.title);

            // A line typed there goes to the friend.
            synchronized (GameCanvas.instance) {
                ChatScreen.inputPanel.setText("chao ban");
                // The text is put straight into the shared input panel, and activating the
                // screen's second item sends it to the tab's player.
                chat.activateItem(chat.secondItem);
            }
            // The first chat line the friend reads is taken as this one, so no loop skips other
            // senders here. The MIDlet's own copy in the tab is checked right after.
            DataInputStream line = minh.expect(Commands.CMD_CHAT);
            assertEquals(GameMidlet.player.id, line.readInt());
            assertEquals("lan", line.readUTF());
            assertEquals("chao ban", line.readUTF());
            assertTrue(tab.lines.contains("lan: chao ban"));
            minh.close();
        } finally {
            if (tab != null) {
                ChatScreen.getInstance().removeChat(tab);
            }
            // Clears the cache so the friend added here does not appear in later tests' lists.
            FriendListScreen.clearCache();
            logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    @Test
    public void theWorldMenuOpensTheChatScreenAndAnIgnoredPlayersLinesDoNotShow() throws Exception {
        GameServer server = start();
        try {
            loginMidlet(server, "cuc");
            RawClient dao = new RawClient(server.getPort(), "dao", "x");
            dao.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "chao cuc");
            long end = System.currentTimeMillis() + 10000;
            // Both conditions are needed: the screen, which is static, may already exist from an
            // earlier test before this player's tab does.
            while ((ChatScreen.instance == null || find(ChatScreen.instance, dao.id) == null) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            ChatScreen chat = ChatScreen.getInstance();

            // In the world the left soft key opens the hub, whose first entry opens the player
            // menu; its "Chat" entry, the chat screen.
            synchronized (GameCanvas.instance) {
                ActionIds.getInstance().activate();
            }
            GameCanvas.instance.press(-6);
            // The hub's list is read only after this short pause for it to open.
            Thread.sleep(300);
            synchronized (GameCanvas.instance) {
                Vector hub = (Vector) field(ScrollList.class, "items").get(ScrollList.getInstance());
                for (int i = 0; i < hub.size(); i++) {
                    // The entry is found by kind 20 rather than by position. Its index is written
                    // into ScrollList's private selected field, so the next soft-key press picks
                    // it.
                    if (((MenuItem) hub.elementAt(i)).kind == 20) {
                        field(ScrollList.class, "selected").setInt(ScrollList.getInstance(), i);
                    }
                }
            }
            GameCanvas.instance.press(-6);
            end = System.currentTimeMillis() + 10000;
            while (GameCanvas.currentScreen != GridMenuScreen.getInstance() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            synchronized (GameCanvas.instance) {
                Vector entries = (Vector) field(GridMenuScreen.class, "items").get(GridMenuScreen.getInstance());
                // The grid entry is located through ActionIds' own menuItem, so the selection
                // holds wherever that entry sits in the grid.
                field(GridMenuScreen.class, "selectedIndex").setInt(GridMenuScreen.getInstance(),
                        entries.indexOf(ActionIds.getInstance().menuItem));
            }
            GameCanvas.instance.press(GameCanvas.instance.getKeyCode(Canvas.FIRE));
            end = System.currentTimeMillis() + 10000;
            while (GameCanvas.currentScreen != chat && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertSame("the menu's chat entry opens the chat screen", chat, GameCanvas.currentScreen);
            ChatEntry tab = chat.getChat(chat.currentIndex);
            assertEquals("it opens on the newest tab", dao.id, tab.id);
            assertTrue(tab.lines.contains("dao: chao cuc"));
            // LEFT moves one tab back to the world tab, and RIGHT returns, leaving the private tab
            // shown.
            GameCanvas.instance.press(GameCanvas.instance.getKeyCode(Canvas.LEFT));
            assertSame("the next tab is the world's", chat.worldChat, chat.getChat(chat.currentIndex));
            GameCanvas.instance.press(GameCanvas.instance.getKeyCode(Canvas.RIGHT));

            // Ignoring dao closes its tab; its lines no longer come. cuc's world line, sent after
            // the ignore, reaching dao shows the ignore was taken.
            Avatar other = GameState.findAvatar(dao.id);
            assertNotNull(other);
            synchronized (GameCanvas.instance) {
                // Performing EnterMapAction on the other player's avatar is what ignores that
                // player here. closeDialog then dismisses the dialog left showing.
                new EnterMapAction(other).perform();
                GameCanvas.closeDialog();
            }
            assertNull(find(chat, dao.id));
            ChatManager.getInstance().send("da bo qua");
            DataInputStream line;
            do {
                line = dao.expect(ChatManager.CMD_CHAT);
            } while (line.readInt() != GameMidlet.player.id);
            // Sent only once the ignore is known to be taken, so this line's absence tests the
            // ignore itself rather than timing.
            dao.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "khong thay");
            // Once dao is gone from the map its line would have come before.
            dao.close();
            end = System.currentTimeMillis() + 10000;
            // Polled with its own deadline; the assertion after it separates a timeout from the
            // outcome under test.
            while (GameState.findAvatar(dao.id) != null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertNull(GameState.findAvatar(dao.id));
            assertNull("the ignored player's line does not show", find(chat, dao.id));
        } finally {
            // The private tabs go, the world tab (the first) stays.
            while (ChatScreen.instance != null && ChatScreen.instance.getChat(1) != null) {
                ChatScreen.instance.removeChat(ChatScreen.instance.getChat(1));
            }
            logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    @Test
    public void thePrivateTabsMenuIgnoresItsPlayerAndTakesTheIgnoreBack() throws Exception {
        GameServer server = start();
        try {
            loginMidlet(server, "hoa");
            RawClient khanh = new RawClient(server.getPort(), "khanh", "x");
            khanh.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "chao hoa");
            long end = System.currentTimeMillis() + 10000;
            while ((ChatScreen.instance == null || find(ChatScreen.instance, khanh.id) == null) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            ChatScreen chat = ChatScreen.getInstance();

            // The chat screen opens on khanh's tab; its menu's ignore entry closes the tab.
            synchronized (GameCanvas.instance) {
                chat.open(ActionIds.getInstance());
                // The chat screen's menu is opened through its pointer handler with command 5 and
                // then searched by label, so the entry is found whatever its position.
                chat.onPointerReleased(5, 0);
                menuEntry(Strings.ignoreChat).activate();
                GameCanvas.closeDialog();
            }
            assertNull("ignoring closes the tab", find(chat, khanh.id));
            sentAndSeen(khanh, "da chan");
            // Sent while the player is ignored and before the unmute. The final assertion depends
            // on this order.
            khanh.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "khong thay");

            // A tab opened again with khanh: the menu's unmute entry takes the ignore back.
            synchronized (GameCanvas.instance) {
                // A new tab with the player gives a menu to reach, since ignoring closed the old
                // tab.
                chat.openChat(khanh.id, "khanh");
                chat.onPointerReleased(5, 0);
                menuEntry(Strings.unmuteChat).activate();
            }
            sentAndSeen(khanh, "bo chan");
            khanh.sendLine(Commands.CMD_CHAT, GameMidlet.player.id, "lai thay");
            end = System.currentTimeMillis() + 10000;
            while (find(chat, khanh.id) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertNotNull("after the unmute khanh's lines come again", find(chat, khanh.id));
            // The tab opened by openChat may already be there, so the test waits for the line
            // itself and not just for the tab.
            assertTrue(waitForLine(find(chat, khanh.id), "khanh: lai thay"));
            // The ignored line was sent before the unmute and the shown line after it, so seeing
            // only the later line shows the earlier one was dropped, not delayed.
            assertFalse("the line sent while ignored never came", find(chat, khanh.id).lines.contains("khanh: khong thay"));
            khanh.close();
        } finally {
            while (ChatScreen.instance != null && ChatScreen.instance.getChat(1) != null) {
                ChatScreen.instance.removeChat(ChatScreen.instance.getChat(1));
            }
            logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    /** The entry with this label in the list menu shown. */
    static MenuItem menuEntry(String label) throws Exception {
        // The first entry whose label matches is returned. A missing label fails the test with the
        // label in the message instead of returning null.
        Vector entries = (Vector) field(ScrollList.class, "items").get(ScrollList.getInstance());
        for (int i = 0; i < entries.size(); i++) {
            if (((MenuItem) entries.elementAt(i)).label.equals(label)) {
                return (MenuItem) entries.elementAt(i);
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** Sends a world line and waits for the other player to get it: what was sent before is taken. */
    private static void sentAndSeen(RawClient other, String text) throws Exception {
        // Sent through ChatManager as a world line, which the other player also receives.
        ChatManager.getInstance().send(text);
        DataInputStream line;
        do {
            // Only the sender id is read from each line; lines from any other sender, the other
            // player's own included, are skipped.
            line = other.expect(ChatManager.CMD_CHAT);
        } while (line.readInt() != GameMidlet.player.id);
    }

    @Test
    public void theSavedBroadcastTextIsWhatBothBroadcastersSend() throws Exception {
        GameServer server = start();
        try {
            loginMidlet(server, "loa");
            RawClient nghe = new RawClient(server.getPort(), "nghe", "x");
            // "Tự động chat" → its text, then its pause, as the two prompts take them
            GameCanvas.messagePopup.panel.setText("mua ban/ntam biet");
            new StepAction((byte) 2).perform();
            // A pause of 1, stored as delaySeconds, which run multiplies by 1000 into a 1000 ms
            // wait between lines.
            GameCanvas.messagePopup.panel.setText("1");
            new StepAction((byte) 3).perform();
            GameCanvas.closeAll();
            // the background tips read the same text
            new MessageBroadcaster(true).perform();
            assertEquals("mua ban", lineFrom(nghe, GameMidlet.player.id));
            // Stopped before the timed loop starts, so the lines that follow come only from
            // TimedBroadcaster.
            new MessageBroadcaster(false).perform();
            new TimedBroadcaster(true).perform();
            try {
                long start = System.currentTimeMillis();
                assertEquals("mua ban", lineFrom(nghe, GameMidlet.player.id));
                assertEquals("tam biet", lineFrom(nghe, GameMidlet.player.id));
                // run sends before it pauses, so the first line comes at once and the second about
                // 1000 ms later. The 3500 ms bound leaves room for delivery.
                assertTrue("a second apart", System.currentTimeMillis() - start < 3500);
                // stopped and started twice within its pause: one loop sends on, from the first line
                new TimedBroadcaster(false).perform();
                // Stopping clears running and worker. The next start makes a new worker whose
                // index begins at 0, and the second start does nothing because running is already
                // true. The old thread wakes from its pause, finds worker is not itself, and ends,
                // so one loop sends from the first line.
                new TimedBroadcaster(true).perform();
                new TimedBroadcaster(true).perform();
                assertEquals("mua ban", lineFrom(nghe, GameMidlet.player.id));
                assertEquals("tam biet", lineFrom(nghe, GameMidlet.player.id));
            } finally {
                // Stops the loop even when an assertion fails, so it does not keep sending into
                // later tests.
                new TimedBroadcaster(false).perform();
            }
            nghe.close();
        } finally {
            logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    @Test
    public void autoChatIsSwitchedOffFromTheHubWhileItSends() throws Exception {
        GameServer server = start();
        try {
            loginMidlet(server, "noi");
            RawClient nghe = new RawClient(server.getPort(), "nghe2", "x");
            MathUtil.save(TimedBroadcaster.storageKey, "mot/nhai/nba");
            // Both values are saved directly instead of through the prompts. run reads
            // delaySeconds before each pause, so the loop started next waits 1 s.
            TimedBroadcaster.setDelaySeconds(1);
            new TimedBroadcaster(true).perform();
            try {
                // Waits for a first line, so the hub is driven while the loop is sending.
                lineFrom(nghe, GameMidlet.player.id);
                // "Menu", down to "Tự động chat", "Chọn"; its first entry "Tắt tự động chat", "Chọn"
                GameCanvas.instance.press(-6);
                GameCanvas.instance.release(-6);
                Thread.sleep(300);
                for (int i = 0; !selectedLabel().equals(Messages.actionLabels[0][1]); i++) {
                    // Caps the search at 20 steps, so a hub without the entry fails instead of
                    // looping forever.
                    assertTrue("the hub's entry", i < 20);
                    StartTest.press(Canvas.DOWN);
                }
                GameCanvas.instance.press(-6);
                GameCanvas.instance.release(-6);
                Thread.sleep(300);
                assertEquals(Messages.menuLabels[6], selectedLabel());
                GameCanvas.instance.press(-6);
                GameCanvas.instance.release(-6);
                Thread.sleep(300);
                // running is cleared at once, even while the thread is still in its pause.
                assertFalse(TimedBroadcaster.running);
            } finally {
                new TimedBroadcaster(false).perform();
                // its loop ends after the pause it is in
                Thread.sleep(1500);
            }
            nghe.close();
        } finally {
            logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    /** The label of the list entry selected. */
    private static String selectedLabel() throws Exception {
        Vector entries = (Vector) field(ScrollList.class, "items").get(ScrollList.getInstance());
        // Reads the private selected index and looks up that entry's label.
        return ((MenuItem) entries.elementAt(field(ScrollList.class, "selected").getInt(ScrollList.getInstance()))).label;
    }

    @Test
    public void anSmsTheServerAsksForIsSentThroughThePhonesServiceOnceConfirmed() throws Exception {
        GameServer server = start();
        try {
            loginMidlet(server, "tin");
            // sent is static and keeps messages from earlier tests, so only growth past this count
            // is checked.
            int before = org.microemu.cldc.sms.Connection.sent.size();
            ChatManager.getInstance().sendChat("/sms 1234 xin chao");
            long end = System.currentTimeMillis() + 10000;
            // Both waits share one ten-second deadline counted from the sent command.
            while (!"xin chao".equals(StartTest.shownMessage())) {
                assertTrue("the server's text asked", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            StartTest.press(Canvas.FIRE);
            while (org.microemu.cldc.sms.Connection.sent.size() == before) {
                assertTrue("sent once confirmed", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            assertEquals("sms://1234 xin chao", org.microemu.cldc.sms.Connection.sent.lastElement());
        } finally {
            logout();
            Strings.serverUrl = savedUrl;
            server.close();
        }
    }

    /** The next world line this player sent, as another player gets it. */
    private static String lineFrom(RawClient client, int id) throws Exception {
        DataInputStream line;
        do {
            line = client.expect(ChatManager.CMD_CHAT);
        } while (line.readInt() != id);
        // Skips the sender's name and returns the text that follows it.
        line.readUTF();
        return line.readUTF();
    }

    private static GameServer start() throws Exception {
        if (savedUrl == null) {
            savedUrl = Strings.serverUrl;
        }
        // Each call starts a new server, which the calling test closes in its finally block.
        return StartTest.startServer();
    }

    /** Logs the MIDlet in with its own login request and waits for the world. */
    private static void loginMidlet(GameServer server, String name) throws Exception {
        if (NetworkClient.getInstance().isConnected()) {
            // A connection left from an earlier test is closed first, so this login opens its own.
            logout();
        }
        // Points the MIDlet at the server's port on the loopback address.
        Strings.serverUrl = "socket://127.0.0.1:" + server.getPort();
        MessageEvent.getInstance().account.setValue(name);
        MessageEvent.getInstance().password.setValue("x");
        // The account name and password are set on the login form's values before login() sends
        // them. Every account here uses the password "x".
        MessageEvent.getInstance().login();
        long end = System.currentTimeMillis() + 20000;
        // Waits for three things: the world screen is current, a map id other than -1 is known,
        // and the player carries this login's name, which tells it apart from an earlier test's
        // player.
        while ((GameCanvas.currentScreen != ActionIds.getInstance() || GameState.mapId == -1 || !name.equals(GameMidlet.player.name))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // After the twenty-second wait only the screen is asserted; the map and name are left to
        // the test's own checks.
        assertSame(ActionIds.getInstance(), GameCanvas.currentScreen);
    }

    /** Closes the connection and waits for its reader to end, so the next login has its own. */
    private static void logout() throws InterruptedException {
        StartTest.logout();
    }

    private static ChatEntry find(ChatScreen chat, int id) {
        // Scans from index 0, the world tab included, until getChat returns null. The first tab
        // with the id is returned.
        for (int i = 0; chat.getChat(i) != null; i++) {
            if (chat.getChat(i).id == id) {
                return chat.getChat(i);
            }
        }
        return null;
    }

    private static boolean waitForLine(ChatEntry tab, String line) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Returns the result instead of asserting, so each caller can attach its own message.
        while (!tab.lines.contains(line) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return tab.lines.contains(line);
    }

    private static void waitFor(FriendListScreen list, String key) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Waits until the list is shown, its cache holds an answer for the key and its first item
        // is set. Only the screen is asserted afterwards.
        while ((GameCanvas.currentScreen != list || FriendListScreen.cache.get(key) == null || list.firstItem == null)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame(list, GameCanvas.currentScreen);
    }

    /**
     * Waits for a row with this name in the list shown, the friend list or another, once the list
     * has its row item (the friend list's opens a chat, the others' send the row back).
     */
    private static Avatar waitForRow(String name, boolean friendList) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Vector rows = FriendListScreen.friends;
            MenuItem item = (MenuItem) field(FriendListScreen.class, "popupItem").get(FriendListScreen.getInstance());
            // A match needs two checks to agree with friendList: identity with loaded marks the
            // friend list, and a RetryCallback handler marks the other lists. With friendList
            // false, friends must differ from loaded and the handler must be a RetryCallback.
            if (rows != null && (rows == FriendListScreen.loaded) == friendList && item != null
                    && (item.handler instanceof RetryCallback) != friendList) {
                for (int i = 0; i < rows.size(); i++) {
                    Avatar row = (Avatar) rows.elementAt(i);
                    // Rows are matched by label, not by id.
                    if (name.equals(row.label)) {
                        return row;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static Field field(Class owner, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared on the class itself, not inherited ones.
        // setAccessible then allows reading and writing private fields such as ScrollList's items
        // and selected.
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
