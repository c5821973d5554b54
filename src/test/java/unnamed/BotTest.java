package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.GameMidlet;

import org.junit.Test;

import standin.GameServer;

/**
 * The bots on the stand-ins: the quiz reader answers the quiz host of map 6 from the answers it
 * saved through the web stand-in, a page's toggle makes the bot's loop act, the event bot's NPC
 * hunt goes through the zones to the event's NPC, the balance tools' restore puts back what the
 * server sent, and the emote and action grids' cells reach another player, whose screen draws them.
 */
public class BotTest {

    @Test
    public void theQuizHostsWordGetsTheSavedAnswer() throws Exception {
        System.setProperty("standin.quiz", "800");
        GameServer server = StartTest.startServer();
        // The URL is handed back to StartTest.stop along with the server.
        String url = Strings.serverUrl;
        RawClient binh = null;
        try {
            inTheWorld(server, "hoc.tro");
            binh = new RawClient(server.getPort(), "binh", "x");
            // both go to map 6, as "Chuyển Khu ID" sends it
            binh.send(ChatManager.CMD_JOIN, new byte[] { 6, -1 });
            ChatManager.getInstance().changeZone(6, -1);
            // "tao" once saved after the host's answer, then again from the lookup when "apple" comes back
            int answers = 0;
            long end = System.currentTimeMillis() + 30000;
            while (answers < 2 && System.currentTimeMillis() < end) {
                // Each chat line is the sender's id, a string skipped here, then the text.
                DataInputStream line = binh.expect(ChatManager.CMD_CHAT);
                int from = line.readInt();
                line.readUTF();
                // Only this player's lines saying "tao" count; other chat is read and dropped.
                if (from == GameMidlet.player.id && line.readUTF().equals("tao")) {
                    answers++;
                }
            }
            assertEquals("the answer saved, then looked up", 2, answers);
        } finally {
            if (binh != null) {
                binh.close();
            }
            // The raw client and the server are closed even when the loop times out.
            StartTest.stop(server, url);
        }
    }

    @Test
    public void theQuizReadersPlainWordKeepsEachLetter() throws Exception {
        // normalize is private, so it is reached by reflection. It is static, hence invoke(null,
        // ...).
        Method plain = AnswerProcessor.class.getDeclaredMethod("normalize", String.class);
        plain.setAccessible(true);
        // Diacritics and the space go and the letters stay: "Năm quỵ" becomes "namquy".
        assertEquals("namquy", plain.invoke(null, "Năm quỵ"));
    }

    @Test
    public void theBreadPagesToggleMakesTheLoopEatAndOffStopsIt() throws Exception {
        StartTest.startToGamePicker();
        try {
            // "Bật auto" on the bread page: below the limit the loop eats (+25), once
            GameMidlet.playerState.energy = 0;
            // 85 turns the bread page's auto on; the second call turns it off.
            new MenuAction(85).perform();
            // 1.5 s gives the loop time for a pass.
            Thread.sleep(1500);
            assertEquals(25, GameMidlet.playerState.energy);
            new MenuAction(85).perform();
            // Energy is set to 0 once the switch is off, and must stay 0.
            GameMidlet.playerState.energy = 0;
            Thread.sleep(1500);
            assertEquals("off: the loop leaves it", 0, GameMidlet.playerState.energy);
        } finally {
            // Cleared in finally, so the loop does not act in later tests.
            AutoPlayer.potionActive = false;
        }
    }

    @Test
    public void theEventHuntGoesThroughTheZonesUntilTheEventNpcAndStays() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        // longDelay is shortened below and put back in finally.
        long delay = AutoPlayer.longDelay;
        try {
            inTheWorld(server, "seeker");
            ChatManager.getInstance().changeZone(23, 0);
            long end = System.currentTimeMillis() + 10000;
            // The hunt starts only once map 23 is reached.
            while (GameState.mapId != 23) {
                assertTrue("map 23", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            // "Săn NPC" turned on from the event menu, zones a moment apart
            AutoPlayer.longDelay = 300;
            new ToggleNpcAction(LoveEventManager.getInstance()).perform();
            end = System.currentTimeMillis() + 15000;
            // Polls for that avatar, for 15 s at most.
            while (GameState.findAvatar(2000000014) == null) {
                assertTrue("the zone with the event's NPC", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            // The NPC appears in zone 3. Checking again 1.5 s later shows the hunt stays there.
            assertEquals(3, GameState.zoneIndex);
            Thread.sleep(1500);
            assertEquals("the hunt stays with the NPC", 3, GameState.zoneIndex);
        } finally {
            // Turned off in finally, so the hunt does not run in later tests.
            LoveEventManager.npcEnabled = false;
            AutoPlayer.longDelay = delay;
            StartTest.stop(server, url);
        }
    }

    @Test
    public void restoringTheSettingsPutsBackTheServersBalance() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        try {
            inTheWorld(server, "giau");
            // The coin count the server sent at login.
            int coins = GameMidlet.player.values[0];
            // Changes the local value before the restore.
            GameMidlet.gameData.values[0] = 999999;
            new RestoreSettingsAction().perform();
            assertEquals(coins, GameMidlet.player.values[0]);
        } finally {
            StartTest.stop(server, url);
        }
    }

    @Test
    public void theBotsPageTurnsAToggleOnAndOpensItsPages() throws Exception {
        StartTest.startToGamePicker();
        // autoCoin is saved here and put back in finally.
        boolean coin = AutoPlayer.autoCoin;
        try {
            AutoPlayer.autoCoin = false;
            // The menu is built and activated while holding the canvas's lock.
            synchronized (GameCanvas.instance) {
                new MainMenu(1).perform();
                ChatTest.menuEntry("Auto").activate();
                ChatTest.menuEntry("Bật auto cuốc Xu").activate();
            }
            assertTrue(AutoPlayer.autoCoin);
            // noticeText is private and is read through reflection.
            assertEquals("Đã kích hoạt auto cuốc Xu.", StartTest.field(GameCanvas.class, "noticeText").get(null));
            synchronized (GameCanvas.instance) {
                new MainMenu(1).perform();
                ChatTest.menuEntry("Auto").activate();
                // Looked up, not activated: once the toggle is on, the entry reads "Tắt auto cuốc
                // Xu".
                ChatTest.menuEntry("Tắt auto cuốc Xu");
                ChatTest.menuEntry("Auto hồi phục").activate();
            }
            // Entries of the page that "Auto hồi phục" opens. The second label depends on
            // bombActive.
            ChatTest.menuEntry("Cài Đặt");
            ChatTest.menuEntry((AutoPlayer.bombActive ? "Tắt" : "Bật") + " auto");
        } finally {
            AutoPlayer.autoCoin = coin;
            // Cleared so later tests start with no list open.
            GameCanvas.currentList = null;
        }
    }

    @Test
    public void theEmoteGridsPickSendsTheEmoteToThePlayersThere() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        RawClient binh = null;
        try {
            inTheWorld(server, "vui.ve");
            binh = new RawClient(server.getPort(), "xem", "x");
            // The emote grid has 10 cells; its first cell sends the other player emotion 4.
            assertEquals(4, switchOnTheFirstCell(NpcTexts.autoLabels[0], 10, binh));
        } finally {
            // Turns the emote task off whatever the outcome.
            new AutoEmoteTask(false).perform();
            if (binh != null) {
                binh.close();
            }
            StartTest.stop(server, url);
        }
    }

    @Test
    public void theActionGridsFirstCellReachesAnotherPlayerWhoseScreenDrawsIt() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        RawClient binh = null;
        try {
            inTheWorld(server, "vui.ve");
            binh = new RawClient(server.getPort(), "xem", "x");
            // The action grid has 12 cells; its first cell sends 3.
            byte sent = switchOnTheFirstCell(NpcTexts.autoLabels[1], 12, binh);
            assertEquals(3, sent);
            // the same cell on the other player's phone: this one draws its avatar with that emotion
            binh.send(ActionIds.CMD_EMOTION, new byte[] { sent });
            long end = System.currentTimeMillis() + 10000;
            Avatar other;
            // Waits until the other avatar is known and shows the emotion sent.
            while ((other = GameState.findAvatar(binh.id)) == null || other.spriteId != sent) {
                assertTrue("the emotion arrives", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            synchronized (GameCanvas.instance) {
                // Paints onto an off-screen image the size of the screen; painting must not throw.
                other.paint(Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics());
            }
        } finally {
            new AutoEmotionPulseBytes3(false).perform();
            if (binh != null) {
                binh.close();
            }
            StartTest.stop(server, url);
        }
    }

    /**
     * Opens a grid of the hub's "Menu Vip" by its label, picks its first cell, then the cell's "Bật";
     * returns the emotion the other player gets from this one.
     */
    private static byte switchOnTheFirstCell(String grid, int cellCount, RawClient other) throws Exception {
        // The pick runs while holding the canvas's lock; the wait for the packet runs outside it.
        synchronized (GameCanvas.instance) {
            new MainMenu(1).perform();
            ChatTest.menuEntry(grid).activate();
            Vector cells = (Vector) StartTest.field(ScrollList.class, "items").get(ScrollList.getInstance());
            assertEquals(cellCount, cells.size());
            ((MenuItem) cells.elementAt(0)).activate();
            // The popup's options are private. The first one must be "Bật".
            Vector options = (Vector) StartTest.field(PopupMenu.class, "options").get(GameCanvas.popupMenu);
            assertEquals("Bật", ((MenuItem) options.elementAt(0)).label);
            ((MenuItem) options.elementAt(0)).activate();
        }
        DataInputStream emotion = other.expect(ActionIds.CMD_EMOTION);
        // Emotion packet: the sender's id first, then the emotion byte.
        assertEquals(GameMidlet.player.id, emotion.readInt());
        return emotion.readByte();
    }

    private static void inTheWorld(GameServer server, String name) throws Exception {
        // Cleared first, so the wait below sees the new session's state rather than an earlier
        // test's.
        ActionIds.savedState = null;
        StartTest.logInAt(server, 0, name);
        long end = System.currentTimeMillis() + 20000;
        // Ready when the world screen is current and its state is set, 20 s at most.
        while (GameCanvas.currentScreen != ActionIds.getInstance() || ActionIds.savedState == null) {
            assertTrue("the world", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // after the world's map, which the place and the entry both ask for
        Thread.sleep(1000);
    }
}
