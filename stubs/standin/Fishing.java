/*
 * Fishing on the stand-in server: the fishing map (the picker's fourth place) and its rounds. A
 * player takes a seat (SIT, answered yes on this map), casts (CAST, seen by everyone on the map),
 * a fish bites a moment later (BITE: the arrows to press, each as a picture), the pressed arrows
 * are checked (PULL: the fish's code, or -1 for a miss) and the line comes in (REEL). Plain,
 * computed from the requests and kept per account while the stand-in runs.
 */
package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.imageio.ImageIO;

final class Fishing {
    /* requests and answers, as MiniGameScene and ExtendedHandler name them */
    static final byte CAST = 82;      // the line goes out; answered to all: the player's id
    static final byte SIT = 86;       // a seat is taken; answered: accepted, the reason when not
    static final byte PULL = 118;     // ChatManager.CMD_SEQUENCE: the arrows pressed; answered to all: id, fish or -1
    static final byte REEL = 119;     // ChatManager.CMD_REEL: the line comes in; answered to all: id
    static final byte BITE = 120;     // ExtendedHandler.CMD_BITE: id, fish, 0, the arrows as pictures

    /** The fishing map: the world's size, a pier of seats (tile code 2) at column PIER, water (13) east of it. */
    static final int MAP = 14;
    static final int PIER = 6;
    static final int SEAT = 2;
    static final int WATER = 13;

    /** The fish a bite may bring; no item records: the catch shows no picture. */
    static final short[] FISH = { 1000, 1001, 1002 };
    static final int ARROWS = 4;
    /** How long a cast waits for a bite, in milliseconds: BITE_WAIT and up to as long again. */
    static final int BITE_WAIT = Integer.getInteger("standin.bite", 1500).intValue();
    static final String NOT_HERE = "Không có chỗ câu cá ở đây!";

    /** One account's line: the arrows of its bite (null before one) and the fish on it. */
    private static final class Line {
        TimerTask bite;
        byte[] arrows;
        short fish;
    }

    /** Per account id (Integer): its line while one is out. */
    private static final Hashtable lines = new Hashtable();
    private static final Timer timer = new Timer(true);
    private static final Random random = new Random();

    private Fishing() {
    }

    static boolean handles(byte type) {
        return type == CAST || type == SIT || type == PULL || type == REEL;
    }

    /** The tile code of a cell: the edge a wall (1), the pier's seats, the water east of it, floor. */
    static int cell(int col, int row) {
        if (row == 0 || col == 0 || row == GameServer.MAP_HEIGHT - 1 || col == GameServer.MAP_WIDTH - 1) {
            return 1;
        }
        return col == PIER ? SEAT : col > PIER ? WATER : 0;
    }

    static void handle(final GameServer server, final GameServer.Account account, byte type, DataInputStream body) throws IOException {
        Integer key = new Integer(account.id);
        synchronized (Fishing.class) {
            Line line = (Line) lines.get(key);
            switch (type) {
                case SIT: {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(buffer);
                    out.writeBoolean(account.map == MAP);
                    out.writeUTF(account.map == MAP ? "" : NOT_HERE);
                    account.online.deliver(SIT, buffer.toByteArray());
                    break;
                }
                case CAST: {
                    if (line != null) {
                        break;
                    }
                    final Line cast = new Line();
                    lines.put(key, cast);
                    cast.bite = new TimerTask() {
                        public void run() {
                            bite(server, account, cast);
                        }
                    };
                    timer.schedule(cast.bite, BITE_WAIT + random.nextInt(BITE_WAIT + 1));
                    broadcast(server, account, CAST, idOf(account, null));
                    break;
                }
                case PULL: {
                    if (line == null || line.arrows == null) {
                        break;
                    }
                    byte[] pressed = new byte[body.readByte()];
                    body.readFully(pressed);
                    short result = java.util.Arrays.equals(pressed, line.arrows) ? line.fish : -1;
                    line.arrows = null;
                    broadcast(server, account, PULL, idOf(account, new Short(result)));
                    break;
                }
                case REEL:
                    if (line != null) {
                        line.bite.cancel();
                        lines.remove(key);
                    }
                    broadcast(server, account, REEL, idOf(account, null));
                    break;
            }
        }
    }

    /** A fish bites the line still out: it and the arrows to press go to everyone on the map. */
    private static void bite(GameServer server, GameServer.Account account, Line line) {
        synchronized (Fishing.class) {
            if (lines.get(new Integer(account.id)) != line || account.map != MAP) {
                return;
            }
            line.fish = FISH[random.nextInt(FISH.length)];
            line.arrows = new byte[ARROWS];
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                out.writeInt(account.id);
                out.writeShort(line.fish);
                out.writeShort(0);
                out.writeByte(ARROWS);
                for (int i = 0; i < ARROWS; i++) {
                    line.arrows[i] = (byte) (1 + random.nextInt(4));
                    byte[] picture = arrow(line.arrows[i]);
                    out.writeShort(picture.length);
                    out.write(picture);
                }
                broadcast(server, account, BITE, buffer.toByteArray());
            } catch (IOException e) {
                // the player left meanwhile
            }
        }
    }

    /** An arrow to press as a 16x16 PNG: 1 left, 2 up, 3 right, 4 down (MiniGameScene.recordInput). */
    static byte[] arrow(int direction) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        // the up arrow, turned a quarter round per step on from up
        g.rotate((direction - 2) * Math.PI / 2, 8, 8);
        g.fillPolygon(new int[] { 8, 1, 15 }, new int[] { 1, 9, 9 }, 3);
        g.fillRect(6, 9, 4, 6);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    private static byte[] idOf(GameServer.Account account, Short value) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(account.id);
        if (value != null) {
            out.writeShort(value.shortValue());
        }
        return buffer.toByteArray();
    }

    /** To the player and everyone else on its map. */
    private static void broadcast(GameServer server, GameServer.Account account, byte type, byte[] data) throws IOException {
        account.online.deliver(type, data);
        World.relay(server, account, type, data);
    }

    /** The account left the map or the game: its line is gone. */
    static void leave(GameServer.Account account) {
        synchronized (Fishing.class) {
            Line line = (Line) lines.remove(new Integer(account.id));
            if (line != null) {
                line.bite.cancel();
            }
        }
    }
}
