package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.MIDletBridge;

import standin.GameServer;

/**
 * Fishing on the stand-in, watched by a second player on the fishing map (RawClient): "Câu cá" on
 * the game picker, the login, a tap on a seat of the pier sits there and casts; at the bite the
 * arrows its pictures show, pressed on the keypad, catch the fish, the line comes in and goes out
 * again; a wrong arrow misses.
 */
public class FishingTest {
    /** The seat tapped: on the pier (the stand-in's column 6), the fifth row. */
    private static final int SEAT_X = 6 * 24 + 12;
    /**
     * Both seat coordinates are tile centres on a 24-pixel grid: column 6 gives 6 * 24 + 12 = 156
     * and row 5 gives 132.
     */
    private static final int SEAT_Y = 5 * 24 + 12;

    @Test
    public void theShownArrowsCatchAndAWrongOneMisses() throws Exception {
        GameServer server = StartTest.startServer();
        String url = Strings.serverUrl;
        RawClient watcher = null;
        try {
            StartTest.logInAt(server, 3, "fisher");
            // The login and loading the fishing map get 20 seconds together, checked every 50 ms.
            long end = System.currentTimeMillis() + 20000;
            while (GameCanvas.currentScreen != ActionIds.getInstance() || GameState.mapId != 14) {
                assertTrue("the fishing map", System.currentTimeMillis() < end);
                Thread.sleep(50);
            }
            watcher = new RawClient(server.getPort(), "watcher", "x");
            ByteArrayOutputStream place = new ByteArrayOutputStream();
            // The place goes as a two-byte short, 3, after the one-byte command 3.
            new DataOutputStream(place).writeShort(3);
            // a place picked on the game picker (command 3), then the place
            watcher.send(Commands.CMD_COMMAND, new byte[] { 3 });
            watcher.send(ChatManager.CMD_ACTION, place.toByteArray());
            watcher.expect(ExtendedHandler.CMD_MAP);

            WorldTest.tap(SEAT_X, SEAT_Y);
            // Command 82 carries the caster's id, so the watcher sees this player's line go out
            // before the sitting state is checked.
            assertEquals("the line out", GameMidlet.player.id, watcher.expect((byte) 82).readInt());
            assertEquals("sitting", 2, GameMidlet.player.moveState);

            watcher.expect(ExtendedHandler.CMD_BITE);
            // -1 matches no index, so every arrow is pressed as shown.
            pressShownArrows(-1);
            DataInputStream pull = watcher.expect(ChatManager.CMD_SEQUENCE);
            assertEquals(GameMidlet.player.id, pull.readInt());
            assertTrue("a fish", pull.readShort() > 0);
            assertEquals("the line in", GameMidlet.player.id, watcher.expect(ChatManager.CMD_REEL).readInt());
            assertEquals("and out again", GameMidlet.player.id, watcher.expect((byte) 82).readInt());

            watcher.expect(ExtendedHandler.CMD_BITE);
            // Index 0 is turned round, so the very first arrow is wrong.
            pressShownArrows(0);
            pull = watcher.expect(ChatManager.CMD_SEQUENCE);
            pull.readInt();
            // The short after the id is -1 for a miss; a catch gives a value above 0.
            assertEquals("a miss", -1, pull.readShort());
        } finally {
            if (watcher != null) {
                watcher.close();
            }
            StartTest.stop(server, url);
        }
    }

    /**
     * Presses on the keypad the arrows the bite's pictures show (2 up, 4 left, 6 right, 8 down),
     * the one at index wrong turned round.
     */
    private static void pressShownArrows(int wrong) throws Exception {
        Field slot = StartTest.field(MiniGameScene.class, "playerSlot");
        Field field = StartTest.field(MiniGameScene.class, "frames");
        long end = System.currentTimeMillis() + 10000;
        Image[] frames = null;
        while (frames == null) {
            assertTrue("the arrows", System.currentTimeMillis() < end);
            Thread.sleep(50);
            // the bite is read between two frames of the canvas
            synchronized (GameCanvas.instance) {
                Seat seat = (Seat) slot.get(MiniGameScene.getInstance());
                // Frames are taken only while the seat is active and not finished; otherwise the
                // loop waits, failing after 10 seconds.
                if (seat.active && !seat.finished) {
                    frames = (Image[]) field.get(MiniGameScene.getInstance());
                }
            }
        }
        byte[] keys = new byte[frames.length];
        for (int i = 0; i < frames.length; i++) {
            keys[i] = (byte) keyOf(frames[i]);
            if (i == wrong) {
                // Up becomes down and any other arrow becomes up, so the pressed key always
                // differs from the shown one.
                keys[i] = (byte) (keys[i] == Canvas.KEY_NUM2 ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2);
            }
            // Each key is held 100 ms, then 150 ms pass before the next one.
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keys[i]);
            Thread.sleep(100);
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keys[i]);
            Thread.sleep(150);
        }
    }

    /** The key an arrow picture asks for: its stem is the widest edge, the arrow points away from it. */
    private static int keyOf(Image arrow) {
        int w = arrow.getWidth();
        int h = arrow.getHeight();
        int[] pixels = new int[w * h];
        arrow.getRGB(pixels, 0, w, 0, 0, w, h);
        int left = 0, right = 0, top = 0, bottom = 0;
        // The bounds start past the opposite edges, so the first drawn pixel sets all four.
        int minX = w, maxX = -1, minY = h, maxY = -1;
        for (int i = 0; i < pixels.length; i++) {
            // A pixel counts as drawn when its alpha byte is not 0; >>> keeps the shift from
            // carrying the sign bit.
            if (pixels[i] >>> 24 != 0) {
                minX = Math.min(minX, i % w);
                maxX = Math.max(maxX, i % w);
                minY = Math.min(minY, i / w);
                maxY = Math.max(maxY, i / w);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] >>> 24 != 0) {
                // Each drawn pixel on an outer column or row adds to that edge. With w = 10, i =
                // 37 is column 7, row 3.
                left += i % w == minX ? 1 : 0;
                right += i % w == maxX ? 1 : 0;
                top += i / w == minY ? 1 : 0;
                bottom += i / w == maxY ? 1 : 0;
            }
        }
        int most = Math.max(Math.max(left, right), Math.max(top, bottom));
        // Ties go to left, then right, then top. An image with no drawn pixel leaves all counts 0
        // and gives KEY_NUM6.
        return most == left ? Canvas.KEY_NUM6 : most == right ? Canvas.KEY_NUM4 : most == top ? Canvas.KEY_NUM8 : Canvas.KEY_NUM2;
    }
}
