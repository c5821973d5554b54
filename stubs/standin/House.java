/*
 * The houses on the stand-in server: each account's house kept in memory while the stand-in runs
 * (its floor and wall tiles, the furniture with place and flip, the pieces put away in its store,
 * its name, who is in it), and the answers to the house's requests, in the packets the client's
 * MessageDispatcher reads. Buying and painting cost the account's coins (World's).
 *
 * The way in: the home popup asks for a house by its owner's id (HOME) and is answered -67 with
 * the tile map's version; the client asks for the tile map (-73) unless it has it, then for the
 * house (-65), which comes after the house items for sale (ITEMS). -40 leaves for the world's map.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public final class House {
    /* requests, as the client writes them */
    static final byte HOME = -45;        // Commands.CMD_HOME: the owner's id; answered with ENTER
    static final byte FRIENDS = -67;     // byte 1: the friends' houses, answered with ENTER (result 1)
    static final byte GUESTS = -87;      // the house menu's "Khách": answered as FRIENDS
    static final byte TILE_MAP = -73;    // the tile map: limit, length, PNG
    static final byte OPEN = -65;        // the owner's id: the house
    static final byte TILES = -43;       // the tiles to paint with: name, coins, gems per tile code
    static final byte PAINT = -46;       // flag (0 asks, 1 pays), count, the codes, 0
    static final byte BUY = -74;         // item type, x, y, 1 placed there or 2 into the store
    static final byte PLACE = -71;       // item type, from x, y, to x, y, flip
    static final byte PUT_AWAY = -66;    // item type, x, y, flip: into the store
    static final byte NAME = -75;        // mode (0 asks, 1 pays), name, then the price for mode 1
    static final byte LEAVE = -40;       // back to the world
    /* answers */
    static final byte ENTER = -67;       // 0, tile map version, house kind; or 1, friends and their house kinds
    static final byte ITEMS = -49;       // ExtendedHandler.CMD_HOUSE_ITEMS
    static final byte RESULT = 76;       // ExtendedHandler.handleBuy

    static final short TILE_VERSION = 1;
    /** Tile codes below it are floor, from it wall; EDGE stops the cursor, DOOR marks the way out. */
    static final short LIMIT = 4;
    static final short EDGE = 6;
    static final short DOOR = 7;
    static final int WIDTH = 10;
    static final int HEIGHT = 8;
    /** The house kind (AvatarMapEditor.mode) every house here is. */
    static final byte KIND = 0;
    /** The map id an account is on while in the house of OWNER: MAP_BASE + OWNER. */
    static final int MAP_BASE = 100000;
    /** Tile codes to paint with: name and price in coins; EDGE and DOOR are not offered. */
    static final String[] TILE_NAMES = { "Sàn gỗ", "Sàn đá", "Thảm đỏ", "Thảm xanh", "Tường trắng", "Tường gạch" };
    static final int[] TILE_PRICES = { 10, 20, 30, 30, 15, 25 };
    /** The house items for sale: type, "group:name", price in coins, category (2 on a wall), the cells it takes. */
    static final short[] TYPES = { 1, 2, 3, 4, 5 };
    static final String[] NAMES = { "Bàn ghế:Bàn gỗ", "Bàn ghế:Ghế", "Giường:Giường đơn", "Tranh:Tranh hoa", "Cây cảnh:Chậu hoa lớn" };
    static final int[] PRICES = { 40, 20, 80, 30, 500 };
    static final byte[] CATEGORIES = { 1, 1, 1, 2, 1 };
    static final byte[][] CELLS = { { 0, 0, 1, 0 }, { 0, 0 }, { 0, 0, 0, 1 }, {}, { 0, 0 } };
    static final int NAME_PRICE = 50;
    public static final String TOO_FEW_COINS = "Bạn không đủ xu!";
    static final String BOUGHT = "Bạn đã mua ";
    static final String PAINT_QUESTION = "Sơn lại nhà hết %d xu?";
    static final String PAINTED = "Đã sơn lại nhà";
    static final String RENAMED = "Nhà đã đổi tên: ";

    /** One house: its tile codes, the pieces on it ({type, x, y, flip}) and in its store (types). */
    static final class Home {
        final short[] tiles = new short[WIDTH * HEIGHT];
        final Vector pieces = new Vector();
        final Vector store = new Vector();
        String name;
    }

    /** Houses by owner id (Integer). */
    private static final Hashtable houses = new Hashtable();
    private static byte[] tileMap;

    private House() {
    }

    static boolean handles(byte type) {
        return type == HOME || type == FRIENDS || type == GUESTS || type == TILE_MAP || type == OPEN || type == TILES
                || type == PAINT || type == BUY || type == PLACE || type == PUT_AWAY || type == NAME || type == LEAVE;
    }

    /** A house request of this account. */
    static void handle(GameServer server, GameServer.Account account, byte type, DataInputStream body) throws IOException {
        if (account == null) {
            return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        synchronized (House.class) {
            // the house the account is in; the requests made in one are answered there
            Home home = account.map >= MAP_BASE ? houseOf(account.map - MAP_BASE) : null;
            if (home == null && type != HOME && type != FRIENDS && type != GUESTS && type != TILE_MAP && type != OPEN) {
                return;
            }
            switch (type) {
                case HOME:
                    body.readInt();
                    out.writeByte(0);
                    out.writeShort(TILE_VERSION);
                    out.writeByte(KIND);
                    account.online.deliver(ENTER, buffer.toByteArray());
                    return;
                case FRIENDS:
                case GUESTS: {
                    Vector friends = Chat.friendsOf(account);
                    out.writeByte(1);
                    out.writeShort(friends.size());
                    for (int i = 0; i < friends.size(); i++) {
                        out.writeInt(((GameServer.Account) friends.elementAt(i)).id);
                        out.writeByte(KIND);
                    }
                    account.online.deliver(ENTER, buffer.toByteArray());
                    return;
                }
                case TILE_MAP: {
                    byte[] png = tileMap();
                    out.writeShort(LIMIT);
                    out.writeInt(png.length);
                    out.write(png);
                    account.online.deliver(TILE_MAP, buffer.toByteArray());
                    return;
                }
                case OPEN:
                    enter(server, account, body.readInt());
                    return;
                case TILES:
                    out.writeShort(DOOR + 1);
                    for (int code = 0; code <= DOOR; code++) {
                        boolean offered = code < TILE_NAMES.length;
                        out.writeUTF(offered ? TILE_NAMES[code] : "");
                        out.writeInt(offered ? TILE_PRICES[code] : -1);
                        out.writeInt(offered ? 0 : -1);
                    }
                    account.online.deliver(TILES, buffer.toByteArray());
                    return;
                case PAINT:
                    paint(account, home, body);
                    return;
                case BUY: {
                    short kind = body.readShort();
                    int x = body.readByte();
                    int y = body.readByte();
                    int where = body.readByte();
                    int i = indexOf(kind);
                    if (i < 0 || !pay(account, PRICES[i], BOUGHT + NAMES[i].substring(NAMES[i].indexOf(':') + 1))) {
                        return;
                    }
                    if (where == 1) {
                        home.pieces.addElement(new int[] { kind, x, y, 0 });
                        sendHouse(server, account, account.map - MAP_BASE);
                    } else {
                        home.store.addElement(new Short(kind));
                    }
                    return;
                }
                case PLACE: {
                    int[] piece = find(home, body.readShort(), body.readByte(), body.readByte());
                    int x = body.readByte();
                    int y = body.readByte();
                    if (piece != null) {
                        piece[1] = x;
                        piece[2] = y;
                        piece[3] = body.readByte();
                    }
                    return;
                }
                case PUT_AWAY: {
                    int[] piece = find(home, body.readShort(), body.readByte(), body.readByte());
                    if (piece == null) {
                        return;
                    }
                    home.pieces.removeElement(piece);
                    home.store.addElement(new Short((short) piece[0]));
                    out.writeShort(piece[0]);
                    out.writeByte(piece[1]);
                    out.writeByte(piece[2]);
                    account.online.deliver(PUT_AWAY, buffer.toByteArray());
                    return;
                }
                case NAME: {
                    byte mode = body.readByte();
                    String name = body.readUTF().trim();
                    if (mode == 0) {
                        // the price of the name, which the client confirms
                        out.writeInt(NAME_PRICE);
                        account.online.deliver(NAME, buffer.toByteArray());
                    } else if (name.length() > 0 && pay(account, body.readInt(), RENAMED + name)) {
                        home.name = name;
                    }
                    return;
                }
                case LEAVE:
                    move(server, account, GameServer.WORLD_MAP);
                    account.online.sendMap();
                    out.writeShort(1);
                    writePlayer(out, account);
                    World.relay(server, account, World.JOIN, buffer.toByteArray());
                    return;
            }
        }
    }

    /** The house of this owner, made with its tiles on first use. */
    static Home houseOf(int owner) {
        Home home = (Home) houses.get(new Integer(owner));
        if (home == null) {
            home = new Home();
            for (int row = 0; row < HEIGHT; row++) {
                for (int col = 0; col < WIDTH; col++) {
                    short code = 0;
                    if (row == 0 || col == 0 || col == WIDTH - 1) {
                        code = EDGE;
                    } else if (row == 1) {
                        code = LIMIT;
                    } else if (row == HEIGHT - 1) {
                        code = col == WIDTH / 2 - 1 || col == WIDTH / 2 ? DOOR : EDGE;
                    }
                    home.tiles[row * WIDTH + col] = code;
                }
            }
            houses.put(new Integer(owner), home);
        }
        return home;
    }

    /**
     * The account goes into the owner's house: the items for sale, then the house with the others
     * in it; they see it come, and the map it was on sees it go.
     */
    private static void enter(GameServer server, GameServer.Account account, int owner) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeShort(TYPES.length);
        for (int i = 0; i < TYPES.length; i++) {
            out.writeShort(TYPES[i]);
            out.writeUTF(NAMES[i]);
            out.writeInt(PRICES[i]);
            out.writeByte(0);
            out.writeByte(CATEGORIES[i]);
            out.writeByte(0);
            out.writeShort(0);
            out.writeShort(0);
            out.writeShort(600 + TYPES[i]);
            out.writeByte(CELLS[i].length / 2);
            out.write(CELLS[i]);
        }
        account.online.deliver(ITEMS, buffer.toByteArray());
        move(server, account, MAP_BASE + owner);
        sendHouse(server, account, owner);
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
        out.writeShort(1);
        writePlayer(out, account);
        World.relay(server, account, World.JOIN, buffer.toByteArray());
    }

    /** The owner's house as the client's -65 reads it, with the others in it. */
    private static void sendHouse(GameServer server, GameServer.Account account, int owner) throws IOException {
        Home home = houseOf(owner);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(KIND);
        out.writeInt(owner);
        out.writeShort(home.tiles.length);
        for (int i = 0; i < home.tiles.length; i++) {
            out.writeByte(home.tiles[i]);
        }
        out.writeByte(WIDTH);
        out.writeShort(home.pieces.size());
        for (int i = 0; i < home.pieces.size(); i++) {
            int[] piece = (int[]) home.pieces.elementAt(i);
            out.writeShort(piece[0]);
            out.writeByte(piece[1]);
            out.writeByte(piece[2]);
            out.writeByte(piece[3]);
        }
        Vector players = server.online();
        Vector inside = new Vector();
        for (int i = 0; i < players.size(); i++) {
            GameServer.Account other = (GameServer.Account) players.elementAt(i);
            if (other != account && other.map == account.map) {
                inside.addElement(other);
            }
        }
        out.writeShort(inside.size());
        for (int i = 0; i < inside.size(); i++) {
            writePlayer(out, (GameServer.Account) inside.elementAt(i));
        }
        account.online.deliver(OPEN, buffer.toByteArray());
    }

    /** Onto another map: the players on the one left see the account go. */
    private static void move(GameServer server, GameServer.Account account, int map) {
        World.leave(server, account);
        account.map = map;
    }

    private static void writePlayer(DataOutputStream out, GameServer.Account account) throws IOException {
        out.writeInt(account.id);
        out.writeUTF(account.name);
        World.writeItems(out, account);
        out.writeShort(account.x);
        out.writeShort(account.y);
    }

    /**
     * New tiles: flag 0 asks what they cost (the price of each changed code), flag 1 pays and
     * keeps them. The edge and the doors stay as they are, and floor stays floor, wall wall.
     */
    private static void paint(GameServer.Account account, Home home, DataInputStream body) throws IOException {
        short flag = body.readShort();
        short count = body.readShort();
        short[] tiles = (short[]) home.tiles.clone();
        int cost = 0;
        for (int i = 0; i < count; i++) {
            short code = body.readByte();
            if (i < tiles.length && code != tiles[i] && tiles[i] < TILE_NAMES.length && code >= 0 && code < TILE_NAMES.length
                    && (code < LIMIT) == (tiles[i] < LIMIT)) {
                tiles[i] = code;
                cost += TILE_PRICES[code];
            }
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        if (flag == 0) {
            out.writeShort(0);
            out.writeUTF(PAINT_QUESTION.replaceFirst("%d", String.valueOf(cost)));
        } else if (pay(account, cost, PAINTED)) {
            System.arraycopy(tiles, 0, home.tiles, 0, tiles.length);
            out.writeShort(1);
            out.writeUTF(PAINTED);
        } else {
            out.writeShort(2);
            out.writeUTF(TOO_FEW_COINS);
        }
        account.online.deliver(PAINT, buffer.toByteArray());
    }

    /** Takes the price from the account's coins and answers with the new balance, or refuses. */
    private static boolean pay(GameServer.Account account, int price, String text) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        boolean paid = World.pay(account, price);
        if (paid) {
            out.writeByte(1);
            out.writeByte(0);
            out.writeInt(World.coinsOf(account));
            out.writeUTF(text);
        } else {
            out.writeByte(0);
            out.writeUTF(TOO_FEW_COINS);
        }
        account.online.deliver(RESULT, buffer.toByteArray());
        return paid;
    }

    private static int indexOf(short type) {
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    private static int[] find(Home home, int type, int x, int y) {
        for (int i = 0; i < home.pieces.size(); i++) {
            int[] piece = (int[]) home.pieces.elementAt(i);
            if (piece[0] == type && piece[1] == x && piece[2] == y) {
                return piece;
            }
        }
        return null;
    }

    /** The tiles' image: a blank column of 24 by 24 tiles, one per tile code up to DOOR. */
    private static byte[] tileMap() throws IOException {
        if (tileMap == null) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(24, 24 * (DOOR + 1), BufferedImage.TYPE_INT_ARGB), "png", png);
            tileMap = png.toByteArray();
        }
        return tileMap;
    }
}
