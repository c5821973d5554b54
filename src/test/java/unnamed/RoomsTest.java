package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import standin.GameServer;
import standin.Rooms;

/**
 * The rooms on the stand-in, with a second player (RawClient) already at the table and its owner:
 * the MIDlet goes from the game picker's "Thành phố" to the room list, opens a room, sits at its
 * first table and gets ready; the owner starts. At the cards a set the client's rule refuses gets
 * no play key and a legal one reaches the owner, and the hand's coins go to the winner's seat and
 * balance as the stand-in moves them; at the gem match the owner's swap reaches the
 * MIDlet's board, and with auto-play on the match ends with its result.
 */
public class RoomsTest {

    @Test
    public void cardsAtATable() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        RawClient owner = null;
        try {
            // The raw player sits down first, so it owns the table before the MIDlet arrives.
            owner = sitDown(server, 1);
            enterTable(server, "cardPlayer", 0);
            // the seats show the coins the stand-in holds
            int ownerCoins = coinsOf(owner);
            assertEquals(ownerCoins, RoomScreen.findPlayer(owner.id).getDisplayValue());
            // The MIDlet's coins before the hand, to check what it pays afterwards.
            int coins = GameMidlet.player.values[0];
            // Room 1, table 1, no body: the owner starts the hand.
            owner.send((byte) 20, header(1, null));
            DataInputStream deal = owner.expect((byte) 20);
            // The deal is a short, a byte, thirteen cards, then the id of the player who leads;
            // the first two are skipped.
            deal.readShort();
            deal.readByte();
            byte[] ownerHand = new byte[13];
            deal.readFully(ownerHand);
            int leader = deal.readInt();
            Field hand = field(CardGameScreen.class, "hand");
            long end = System.currentTimeMillis() + 10000;
            // The hand field is null until the deal arrives, then fills; waiting for all 13 avoids
            // moving the cursor over a partial hand.
            while (hand.get(CardGameScreen.getInstance()) == null || ((java.util.Vector) hand.get(CardGameScreen.getInstance())).size() != 13) {
                assertTrue("the deal", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            if (leader == owner.id) {
                // the owner leads with its lowest card
                owner.send((byte) 21, header(1, new byte[] { 1, ownerHand[0] }));
            }
            // The cursor (third card) to the first card, then the last: two ranks, no set.
            StartTest.hold(Canvas.LEFT, 150);
            StartTest.hold(Canvas.LEFT, 150);
            StartTest.hold(Canvas.UP, 150);
            StartTest.hold(Canvas.LEFT, 150);
            StartTest.hold(Canvas.UP, 150);
            end = System.currentTimeMillis() + 10000;
            // thirdItem is set only on the MIDlet's turn; moving before it would be lost.
            while (CardGameScreen.getInstance().thirdItem == null) {
                assertTrue("the MIDlet's turn", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            assertNotSame("two ranks are no set: nothing to play", RoomScreen.kickItem, CardGameScreen.getInstance().secondItem);
            // One card alone: the first (the lowest, which a leader must open with), or the last
            // (the highest, over the owner's lowest).
            if (leader == owner.id) {
                // When the owner has led, the first card cannot beat it, so the cursor moves back
                // to the last card.
                StartTest.hold(Canvas.RIGHT, 150);
            }
            StartTest.hold(Canvas.UP, 150);
            assertSame(RoomScreen.kickItem, CardGameScreen.getInstance().secondItem);
            StartTest.hold(Canvas.FIRE, 150);
            // The owner's own play may come back first, so frames are skipped until one names the
            // MIDlet's id.
            DataInputStream played = owner.expect((byte) 21);
            played.readShort();
            while (played.readInt() != GameMidlet.player.id) {
                played = owner.expect((byte) 21);
                played.readShort();
            }
            assertEquals("one card", 1, played.readByte());
            // The owner lays down the rest of its hand at once (the stand-in takes any held
            // ascending set): the MIDlet pays 10 coins for each of its 12 cards left, as far as it can.
            int from = leader == owner.id ? 1 : 0;
            byte[] rest = new byte[14 - from];
            rest[0] = (byte) (13 - from);
            System.arraycopy(ownerHand, from, rest, 1, 13 - from);
            owner.send((byte) 21, header(1, rest));
            // Coins are checked only after this frame, the end of the hand.
            owner.expect((byte) 52);
            end = System.currentTimeMillis() + 10000;
            // 12 cards left at 10 coins each is 120, capped at what the MIDlet holds: with 80
            // coins it pays 80.
            int paid = Math.min(120, coins);
            while (GameMidlet.player.values[0] != coins - paid) {
                assertTrue("the MIDlet paid: " + GameMidlet.player.values[0], System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            assertEquals(ownerCoins + paid, RoomScreen.findPlayer(owner.id).getDisplayValue());
            assertEquals("the stand-in holds what the seat shows", ownerCoins + paid, coinsOf(owner));
        } finally {
            stop(owner, server, url);
        }
    }

    @Test
    public void aGemMatchToItsResult() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        RawClient owner = null;
        int health = Rooms.maxHealth;
        Rooms.maxHealth = 1;
        try {
            owner = sitDown(server, 3);
            enterTable(server, "gemPlayer", 2);
            // The gem table is shown through GameBoard.instance2.
            assertSame(GameBoard.instance2, GameCanvas.currentScreen);
            new MenuCommand(1).perform();
            owner.send((byte) 20, header(3, null));
            DataInputStream start = owner.expect((byte) 20);
            start.readShort();
            assertEquals("the owner moves first", owner.id, start.readInt());
            start.readByte();
            // The board comes row-major, 8 by 8: index 19 is row 2, column 3.
            byte[] board = new byte[64];
            start.readFully(board);
            AnimationState[][] tiles = new AnimationState[8][8];
            for (int i = 0; i < 64; i++) {
                tiles[i / 8][i % 8] = new AnimationState(0, 0, board[i]);
            }
            BoardSolver move = new BoardSolver(tiles);
            // the gems drop in first (a swap while they fall is not made)
            Thread.sleep(2000);
            owner.send((byte) 21, header(3, new byte[] { (byte) move.getSource(), (byte) move.getTarget() }));
            owner.expect((byte) 21);
            AnimationState[][] seen = (AnimationState[][]) field(GameBoard.class, "tiles").get(GameBoard.instance2);
            int source = move.getSource();
            int target = move.getTarget();
            long end = System.currentTimeMillis() + 10000;
            // The swap has reached the MIDlet's board once the source cell shows the gem that
            // started at the target.
            while (seen[source / 8][source % 8].type != board[target]) {
                assertTrue("the owner's swap on the MIDlet's board", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            owner.send((byte) 64, header(3, null));
            owner.send((byte) 49, header(3, null));

            // The owner passes whenever its turn comes; the MIDlet's auto-play moves.
            end = System.currentTimeMillis() + 60000;
            DataInputStream result = null;
            while (result == null) {
                assertTrue("the match ends", System.currentTimeMillis() < end);
                // 49 frames name the player whose turn comes; 51 carries the result.
                DataInputStream next = owner.expectOneOf((byte) 49, (byte) 51);
                next.readShort();
                if (owner.lastType == 51) {
                    result = next;
                } else if (next.readInt() == owner.id) {
                    owner.send((byte) 49, header(3, null));
                }
            }
            int winner = result.readInt();
            // The winner must be one of the two seated players.
            assertTrue(winner == owner.id || winner == GameMidlet.player.id);
            owner.expect((byte) 53);
            end = System.currentTimeMillis() + 10000;
            // The table is paused after the result until it waits for the next match.
            while (RoomScreen.paused) {
                assertTrue("the table waits again", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        } finally {
            Rooms.maxHealth = health;
            new MenuCommand(2).perform();
            stop(owner, server, url);
        }
    }

    /** The second player: into the rooms (place 2) and onto the room's first table, its owner. */
    private static RawClient sitDown(GameServer server, int room) throws IOException {
        RawClient owner = new RawClient(server.getPort(), "owner" + room, "x");
        // a place picked on the game picker (command 3), then the place
        owner.send(Commands.CMD_COMMAND, new byte[] { 3 });
        owner.send((byte) 110, new byte[] { 0, 2 });
        // The -1 frame closes the place change; the table is joined only after it.
        owner.expect((byte) -1);
        ByteArrayOutputStream join = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(join);
        // Room, table 1, then an empty string.
        body.writeByte(room);
        body.writeByte(1);
        body.writeUTF("");
        owner.send((byte) 8, join.toByteArray());
        owner.expect((byte) 8);
        return owner;
    }

    /**
     * The game picker's "Thành phố", the login, the room list; down to the room (downs arrow
     * presses), "Vào bàn", the first table; then ready ("Sẵn sàng").
     */
    private static void enterTable(GameServer server, String name, int downs) throws Exception {
        // Place 2 from the picker's first place is the city, "Thành phố".
        StartTest.logInAt(server, 2, name);
        long end = System.currentTimeMillis() + 20000;
        while (GameCanvas.currentScreen != RoomListScreen.instance) {
            assertTrue("the room list", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        for (int i = 0; i < downs; i++) {
            StartTest.hold(Canvas.DOWN, 150);
        }
        StartTest.hold(Canvas.FIRE, 150);
        end = System.currentTimeMillis() + 10000;
        while (GameCanvas.currentList == null) {
            assertTrue("the tables", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // -6 is sent as a raw key code, not mapped from a game action; it picks "Vào bàn", the
        // first table.
        display.keyPressed(-6);
        display.keyReleased(-6);
        end = System.currentTimeMillis() + 10000;
        while (!(GameCanvas.currentScreen instanceof RoomScreen) || RoomScreen.players.size() == 0) {
            assertTrue("at the table", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
        // A short pause so a popup opened on entering is already set when checked.
        Thread.sleep(300);
        if (GameCanvas.popup != null) {
            // the first table asks the volume of the game's tune: "Vừa" asks for it, and it arrives
            StartTest.hold(Canvas.FIRE, 150);
            end = System.currentTimeMillis() + 10000;
            // Either tune name counts as arrived.
            while (MidiPlayer.instance.indexOfName("0") == -1 && MidiPlayer.instance.indexOfName("1") == -1) {
                assertTrue("the tune", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
        }
        StartTest.hold(Canvas.FIRE, 150);
        end = System.currentTimeMillis() + 10000;
        while (!RoomScreen.findPlayer(GameMidlet.player.id).hidden) {
            assertTrue("ready", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** The coins the stand-in holds for this player (its bag's first value). */
    private static int coinsOf(RawClient player) throws IOException {
        player.send(Commands.CMD_PLAYER_ACTIONS, new byte[4]);
        return player.expect(Commands.CMD_PLAYER_ACTIONS).readInt();
    }

    /** The room's table 1 header, then the body. */
    private static byte[] header(int room, byte[] body) {
        // Two header bytes, then the body: room 3 with {a, b} gives {3, 1, a, b}.
        byte[] packet = new byte[2 + (body == null ? 0 : body.length)];
        packet[0] = (byte) room;
        packet[1] = 1;
        if (body != null) {
            System.arraycopy(body, 0, packet, 2, body.length);
        }
        return packet;
    }

    private static Field field(Class kind, String name) throws Exception {
        Field f = kind.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static void stop(RawClient owner, GameServer server, String url) throws Exception {
        // owner stays null when sitDown fails before returning.
        if (owner != null) {
            owner.close();
        }
        StartTest.stop(server, url);
    }

}
