package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import standin.GameServer;

/**
 * The world on the stand-in: the MIDlet's player walks by keys and the move reaches a second
 * player (RawClient), whose own moves, arrival and leaving show on the map; and the shopkeeper's
 * menu opens the item grid, where buying changes the bag and too few coins ends in the refusal.
 */
public class WorldTest {

    @Test
    public void keysWalkTheAvatarAndTheMoveReachesTheOtherPlayer() throws Exception {
        GameServer server = StartTest.startServer();
        // Set back to null once closed, so the finally block closes it only if the test failed
        // before that.
        RawClient binh = null;
        try {
            login(server, "walker");
            binh = new RawClient(server.getPort(), "binh", "x");
            Avatar other = waitForAvatar(binh.id);
            assertNotNull("a player logging in shows up on the map", other);

            // Right held for a while, then released: the player walks right and the move goes out.
            Avatar player = GameMidlet.player;
            int startX = player.posX;
            // The emulator takes device key codes, so the game action is mapped through the canvas
            // first.
            int right = GameCanvas.instance.getKeyCode(Canvas.RIGHT);
            display().keyPressed(right);
            // Held 800 ms to walk several steps; the 200 ms after the release lets the last move
            // go out.
            Thread.sleep(800);
            display().keyReleased(right);
            Thread.sleep(200);
            assertTrue("the avatar walked right", player.posX > startX);
            DataInputStream move;
            // Moves of other avatars are skipped; the first one with this player's id must carry
            // its current position.
            do {
                move = binh.expect(ActionIds.CMD_MOVE);
            } while (move.readInt() != player.id);
            assertEquals("the other player gets the new position", player.posX, move.readShort());
            assertEquals(player.posY, move.readShort());

            // A tap on an empty spot: the player walks there along a path, each step reported.
            int tapX = player.posX + 48;
            int tapY = player.posY + 24;
            tap(tapX, tapY);
            long end = System.currentTimeMillis() + 10000;
            // Arrived once within one step (moveSpeed) of the tap; the loop gives up after 10
            // seconds and the assertion below decides.
            while (MathUtil.distance(player.posX, player.posY, tapX, tapY) > player.moveSpeed && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue("a tap walks the player there", MathUtil.distance(player.posX, player.posY, tapX, tapY) <= player.moveSpeed);
            Thread.sleep(300);
            // Moves for the earlier steps of the path are skipped until one with the resting
            // position arrives.
            do {
                move = binh.expect(ActionIds.CMD_MOVE);
            } while (move.readInt() != player.id || move.readShort() != player.posX || move.readShort() != player.posY);

            // The other player's move: its avatar walks there.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream body = new DataOutputStream(bytes);
            body.writeShort(other.posX + 40);
            body.writeShort(other.posY + 24);
            body.writeByte(0);
            body.writeShort(0);
            // Taken before the send, while the avatar still stands where the body's target was
            // computed from.
            int toX = other.posX + 40;
            int toY = other.posY + 24;
            binh.send(ActionIds.CMD_MOVE, bytes.toByteArray());
            // It counts as there once within one step of the place (Avatar.updateState).
            end = System.currentTimeMillis() + 10000;
            while ((other.moveQueue.size() > 0 || MathUtil.distance(other.posX, other.posY, toX, toY) > other.moveSpeed)
                    && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue("the other avatar walked to its new place",
                    other.moveQueue.size() == 0 && MathUtil.distance(other.posX, other.posY, toX, toY) <= other.moveSpeed);

            binh.close();
            binh = null;
            end = System.currentTimeMillis() + 10000;
            while (GameState.findAvatar(other.id) != null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertNull("a player who leaves is taken off the map", GameState.findAvatar(other.id));
        } finally {
            if (binh != null) {
                binh.close();
            }
            stop(server);
        }
    }

    @Test
    public void theShopkeepersMenuOpensTheGridWhereBuyingChangesTheBag() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            login(server, "buyer");
            long end = System.currentTimeMillis() + 10000;
            while (GameMidlet.itemTypes.size() == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            Avatar player = GameMidlet.player;
            assertEquals("the offer arrived", 4, GameMidlet.itemTypes.size());
            // A fresh account owns nothing beyond the parts it wears.
            assertEquals(0, owned(player));
            int coins = player.values[0];

            // A tap on the shopkeeper opens its menu; its item-grid entry opens the grid.
            Avatar keeper = GameState.findAvatar(2000000001);
            assertNotNull(keeper);
            tap(keeper.posX, keeper.posY - 10);
            assertSame("a tap on another avatar opens the target menu", GridMenuScreen.getInstance(), GameCanvas.currentScreen);
            assertSame(keeper, ActionIds.menuAvatar);
            Vector entries = (Vector) field(GridMenuScreen.class, "items").get(GridMenuScreen.getInstance());
            int grid = -1;
            for (int i = 0; i < entries.size(); i++) {
                if (((MenuItem) entries.elementAt(i)).kind == 13) {
                    grid = i;
                }
            }
            synchronized (GameCanvas.instance) {
                field(GridMenuScreen.class, "selectedIndex").setInt(GridMenuScreen.getInstance(), grid);
                GridMenuScreen.getInstance().onPointerReleased(1, -1);
            }
            assertSame("the item grid shows", GridScreen.getInstance(), GameCanvas.currentScreen);

            // The shop's tab: the dearest item costs more than the player has.
            synchronized (GameCanvas.instance) {
                // Tab 1 holds the shop's four offers and index 3 is the dearest; refreshSelection
                // applies the static index.
                GridScreen.getInstance().changeTab(1);
                GridScreen.selectedIndex = 3;
                GridScreen.getInstance().refreshSelection();
            }
            pressFire();
            end = System.currentTimeMillis() + 10000;
            while (!standin.World.TOO_FEW_COINS.equals(StartTest.shownMessage()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("too few coins: the refusal is shown", standin.World.TOO_FEW_COINS, StartTest.shownMessage());
            assertEquals("nothing bought", 0, owned(player));
            assertEquals(coins, player.values[0]);

            // The cheapest one is bought: paid for, and in the bag.
            synchronized (GameCanvas.instance) {
                GameCanvas.closeDialog();
                GridScreen.selectedIndex = 0;
                GridScreen.getInstance().refreshSelection();
            }
            pressFire();
            end = System.currentTimeMillis() + 10000;
            while (owned(player) == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("the item is in the bag", 1, owned(player));
            assertEquals(standin.World.FIRST_ITEM, ((CellRef) player.items.lastElement()).id);
            // The cheapest offer costs 50 coins.
            assertEquals("its price is paid", coins - 50, player.values[0]);
            // Two entries: the lucky wheel and the item just bought.
            assertEquals("the grid shows the bag again, after the lucky wheel", 2, GridScreen.getInstance().tabs[0].size());

            // Dropped from the bag with the grid's right key and the confirmation: gone on the
            // stand-in too, as the map shows on entering the world again.
            press(GameCanvas.instance.getKeyCode(Canvas.RIGHT));
            press(-7); // the right soft key
            assertSame(GameCanvas.popupMenu, GameCanvas.popup);
            pressFire();
            assertEquals("dropped", 0, owned(player));
            assertSame("the world shows again", ActionIds.getInstance(), GameCanvas.currentScreen);
            Vector marker = new Vector();
            marker.addElement(new CellRef((short) 1));
            player.items = marker;
            Commands.getInstance().sendCommand(9);
            end = System.currentTimeMillis() + 10000;
            while (player.items == marker && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("the stand-in's bag is empty again", 0, owned(player));
        } finally {
            stop(server);
        }
    }

    @Test
    public void thePlayerMenuOpensTheEmotionsAndTheBagWhereUsingAnItemChangesIt() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            login(server, "giver");
            long end = System.currentTimeMillis() + 10000;
            while ((Database.getItem(12) == null || GameMidlet.itemTypes.size() == 0) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            Avatar player = GameMidlet.player;
            Commands.getInstance().buyItem(2000 + standin.World.FIRST_ITEM);
            end = System.currentTimeMillis() + 10000;
            while (owned(player) == 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("one item bought", 1, owned(player));

            // A tap on the player opens its menu; "Túi đồ" opens the grid of emotions, drawn from
            // the part records the stand-in sent.
            tap(player.posX, player.posY - 10);
            assertSame("a tap on the player opens its menu", GridMenuScreen.getInstance(), GameCanvas.currentScreen);
            pick(2);
            Vector cells = (Vector) field(GridMenuScreen.class, "items").get(GridMenuScreen.getInstance());
            assertEquals("the nine emotions", 9, cells.size());
            // Drawn into a 64 by 64 off-screen image with no assertion: these steps pass as long
            // as drawing throws nothing.
            javax.microedition.lcdui.Graphics g = javax.microedition.lcdui.Image.createImage(64, 64).getGraphics();
            for (int i = 0; i < cells.size(); i++) {
                ((MenuItem) cells.elementAt(i)).draw(g, 0, 0);
            }
            // The player's avatar draws the parts it wears in every pose.
            for (int pose = 0; pose < 15; pose++) {
                // speedY is set as the pose, 0 to 14.
                player.speedY = pose;
                player.paintAt(g, 32, 60, false);
            }
            synchronized (GameCanvas.instance) {
                GridMenuScreen.getInstance().onPointerReleased(0, -1);
            }

            // Friends, then the gift entry: the stand-in answers with the bag, shown in the grid.
            tap(player.posX, player.posY - 10);
            pick(20);
            pick(6);
            end = System.currentTimeMillis() + 10000;
            while (GameCanvas.currentScreen != GridScreen.getInstance() && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertSame("the bag shows", GridScreen.getInstance(), GameCanvas.currentScreen);
            // The lucky wheel and the bought item.
            assertEquals(2, GridScreen.getInstance().tabs[0].size());

            // The item used up: the stand-in takes it out of the bag, and the grid shows it empty.
            ItemRecord record = new ItemRecord();
            record.itemId = (short) standin.World.FIRST_ITEM;
            new UseBagItemAction(ActionIds.getInstance(), record).perform();
            end = System.currentTimeMillis() + 10000;
            while (owned(player) != 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("the used item left the bag", 0, owned(player));
            // Only the lucky wheel is left.
            assertEquals(1, GridScreen.getInstance().tabs[0].size());
        } finally {
            stop(server);
        }
    }

    @Test
    public void thePlayersPetFollowsItAcrossTheMap() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            login(server, "petowner");
            Avatar player = GameMidlet.player;
            // Looked up right after login, with no wait: the pet must already be on the map once
            // login returns.
            MonsterSprite pet = GameState.findPet(player.id);
            assertNotNull("the stand-in's pet is on the map beside the player", pet);
            assertEquals("the pet is taken out of the worn parts", standin.World.PET, player.itemId);
            // Within 45 units at the start; after the walk the test asks for 35.
            assertTrue(MathUtil.distance(pet.posX, pet.posY, player.posX, player.posY) <= 45);

            // The player walks off; the pet catches up with it.
            int tapX = player.posX + 96;
            int tapY = player.posY;
            tap(tapX, tapY);
            long end = System.currentTimeMillis() + 10000;
            while (MathUtil.distance(player.posX, player.posY, tapX, tapY) > player.moveSpeed && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            end = System.currentTimeMillis() + 10000;
            // The pet is waited for only after the player has stopped, up to 10 more seconds.
            while (MathUtil.distance(pet.posX, pet.posY, player.posX, player.posY) > 35 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue("the pet followed the player", MathUtil.distance(pet.posX, pet.posY, player.posX, player.posY) <= 35);
        } finally {
            stop(server);
        }
    }

    /** How many items the avatar has, leaving out the parts it wears (ids below FIRST_ITEM). */
    private static int owned(Avatar avatar) {
        int count = 0;
        for (int i = 0; i < avatar.items.size(); i++) {
            if (((CellRef) avatar.items.elementAt(i)).id >= standin.World.FIRST_ITEM) {
                count++;
            }
        }
        return count;
    }

    /** Picks the open menu's entry of this kind, as a tap on it does. */
    static void pick(int kind) throws Exception {
        synchronized (GameCanvas.instance) {
            Vector entries = (Vector) field(GridMenuScreen.class, "items").get(GridMenuScreen.getInstance());
            // If several entries have the kind, the last one is picked; if none has it, the
            // assertion fails.
            int index = -1;
            for (int i = 0; i < entries.size(); i++) {
                if (((MenuItem) entries.elementAt(i)).kind == kind) {
                    index = i;
                }
            }
            assertTrue("the menu has entry " + kind, index != -1);
            field(GridMenuScreen.class, "selectedIndex").setInt(GridMenuScreen.getInstance(), index);
            GridMenuScreen.getInstance().onPointerReleased(1, -1);
        }
    }

    private static String savedUrl;

    private static void login(GameServer server, String name) throws Exception {
        // A session left connected by an earlier test is logged out first.
        if (NetworkClient.getInstance().isConnected()) {
            StartTest.logout();
        }
        savedUrl = Strings.serverUrl;
        Strings.serverUrl = "socket://127.0.0.1:" + server.getPort();
        MessageEvent.getInstance().account.setValue(name);
        MessageEvent.getInstance().password.setValue("x");
        MessageEvent.getInstance().login();
        long end = System.currentTimeMillis() + 20000;
        // The name check keeps a world still shown for an earlier account from ending the wait;
        // mapId must also no longer be -1.
        while ((GameCanvas.currentScreen != ActionIds.getInstance() || GameState.mapId == -1 || !name.equals(GameMidlet.player.name))
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame(ActionIds.getInstance(), GameCanvas.currentScreen);
    }

    private static void stop(GameServer server) throws Exception {
        StartTest.logout();
        Strings.serverUrl = savedUrl;
        server.close();
    }

    /**
     * Gives null if the avatar has not shown up within 10 seconds.
     */
    private static Avatar waitForAvatar(int id) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (GameState.findAvatar(id) == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        return GameState.findAvatar(id);
    }

    /** A tap on the map at world point (x, y), through the canvas's pointer events. */
    static void tap(int x, int y) throws InterruptedException {
        // The camera eases towards the player: the tap is aimed once it has come to rest.
        long end = System.currentTimeMillis() + 5000;
        int lastX;
        int lastY;
        // Samples the camera every 150 ms until two readings agree, for at most 5 seconds.
        do {
            lastX = Camera.getInstance().offsetX;
            lastY = Camera.getInstance().offsetY;
            Thread.sleep(150);
        } while ((lastX != Camera.getInstance().offsetX || lastY != Camera.getInstance().offsetY) && System.currentTimeMillis() < end);
        // World to screen: x times uiScale minus the camera offset. With uiScale 2, x 100 and
        // offsetX 50, the tap lands at 150.
        int sx = x * MainMenuScreen.uiScale - Camera.getInstance().offsetX;
        int sy = y * MainMenuScreen.uiScale - Camera.getInstance().offsetY;
        display().pointerPressed(sx, sy);
        display().pointerReleased(sx, sy);
        // Leaves 300 ms for the game to act on the tap before the caller checks.
        Thread.sleep(300);
    }

    private static void pressFire() throws InterruptedException {
        press(GameCanvas.instance.getKeyCode(Canvas.FIRE));
    }

    /** A key of the device, through the emulator as its keypad sends it. */
    private static void press(int keyCode) throws InterruptedException {
        display().keyPressed(keyCode);
        display().keyReleased(keyCode);
        // 200 ms for the game to handle the key before the next step.
        Thread.sleep(200);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }


    private static Field field(Class owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        // Lets the tests read and set private fields of the screens.
        field.setAccessible(true);
        return field;
    }
}
