/*
 * The world on the stand-in server: where the players stand, their moves and states relayed to the
 * others on the map, players coming onto it and leaving it, the item records, and each account's
 * coins and bag (with its pet) with the answers to buying and dropping, a player's info and the
 * trade grid. Everything is computed from the requests
 * and kept in memory per account while the stand-in runs.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public final class World {
    /* command codes, as the client names them */
    static final byte MOVE = -53;        // ActionIds.CMD_MOVE: x, y, facing, height; relayed led by the mover's id
    static final byte STATE = -54;       // ActionIds.CMD_STATE: a state byte; relayed led by the player's id
    static final byte JOIN = -59;        // ExtendedHandler.CMD_PLAYER_JOIN: players as readVector reads them
    static final byte LEAVE = -60;       // ExtendedHandler.CMD_PLAYER_LEAVE: the player's id
    static final byte ITEMS = -62;       // ExtendedHandler.CMD_ITEMS: the item records
    static final byte BAG = -64;         // ExtendedHandler.CMD_BAG: coins, the bag, the shop's offer
    static final byte BUY = -51;         // Commands.CMD_ITEM: the item of a grid cell (ItemDropAction), bought
    static final byte DROP = -42;        // Commands.CMD_REMOVE: an item dropped from a grid list (RemoveElementAction): kind, list
    static final byte BUY_RESULT = 76;   // ExtendedHandler.handleBuy: result, then reason or currency, balance, text
    static final byte PARTS = -63;       // ExtendedHandler.CMD_PARTS: the avatar part records
    static final byte EMOTION = -52;     // ActionIds.CMD_EMOTION: an emotion byte; relayed led by the player's id
    static final byte USE = -9;          // Commands.CMD_USE_ITEM: record id, count: used up, out of the bag
    static final byte ACTIONS = -21;     // Commands.CMD_PLAYER_ACTIONS: a player id; answered with that bag as BAG carries it
    static final byte TRADE = 114;       // ChatManager.CMD_TRADE: a player id; answered like ACTIONS, under its own code
    static final byte INFO = -2;         // Commands.CMD_COMMAND_ARG: command (7: info), player id; info answered under it
    static final short INFO_COMMAND = 7;
    static final byte ITEMS_AGAIN = -20; // Commands.CMD_ROOM: a player id; answered with the records and the bag
    static final byte SPIN = -8;         // Commands.CMD_ACTION: the lucky wheel's spin (wheel id, power); answered under it
    static final byte OPEN = -4;         // Commands.CMD_OPEN: an id; an NPC's (NPC_IDS) takes the player to its map and zone

    /** Coins a new account starts with. */
    static final int START_COINS = 300;
    public static final String TOO_FEW_COINS = "Bạn không đủ xu để mua!";
    static final String BOUGHT = "Bạn đã mua ";
    static final String NOT_SOLD = "Cửa hàng không bán món này!";

    /**
     * The items the shop offers, by record id (FIRST_ITEM + index): name and price in coins. A record's kind
     * is 2000 + its id (drawn from a whole image), its priority 60 (a slot of its own).
     */
    static final String[] NAMES = { "Mũ rơm", "Áo thun", "Giày vải", "Bó hoa hồng" };
    static final int[] PRICES = { 50, 120, 80, 1000 };
    static final int KIND_BASE = 2000;
    /** The first item's record id: the ids below are the avatar parts' (PART_IDS). */
    public static final int FIRST_ITEM = 20;

    /**
     * The lucky wheel in every bag: a record of priority 100, which the item grid spins
     * (ActionIds.buildList). A spin of power P (3 to 180) wins P rounded up to tens in coins, P
     * experience and a gem.
     */
    public static final short WHEEL = 19;
    static final String WHEEL_NAME = "Vòng quay may mắn";

    /** The shopkeeper standing on the map (an NPC: ids from 2000000000), its name and place. */
    static final int SHOPKEEPER_ID = 2000000001;
    static final String SHOPKEEPER_NAME = "Bán hàng";
    static final int SHOPKEEPER_X = 40;
    static final int SHOPKEEPER_Y = 72;
    /**
     * The NPCs that stand on one map, in one of its zones: the event's (the id the event menu's "NPC
     * Thần Tình Yêu" asks for, the name the NPC hunts look for), then the trader and the god of
     * wealth the NPC pages ask for (NpcMenu, MenuCommand).
     */
    static final int[] NPC_IDS = { 2000000014, 2000000825, 2000000585 };
    static final String[] NPC_NAMES = { "than.tinh.yeu", "lai.buon", "than.tai" };
    static final int[] NPC_MAPS = { 23, 12, 21 };
    static final int[] NPC_ZONES = { Integer.getInteger("standin.eventZone", 3).intValue(), 0, 0 };

    /**
     * The avatar parts: the head (0) the emotion grid draws under each face, the faces 2 to 13
     * (the emotions the client sends, priority 40) and 606, drawn beside some faces. All are whole
     * images (kind from 2000) with image id 300 + the part's id, drawn once such an image has
     * arrived.
     */
    static final short[] PART_IDS = { 0, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 606 };
    /** The parts a new account wears: the head and the first face (Avatar.spriteId starts at 4). */
    static final short HEAD = 0;
    /** Frames per part: one per pose an avatar draws (Avatar's animation frames 0 to 14). */
    static final int PART_FRAMES = 15;
    static final short FACE = 4;
    /**
     * The parts a new player's outfit is dealt from (StartGameScreen: one each of priority 10, 20
     * and 50, besides the head and the first face), drawn like the others. The screen deals a
     * part by its kind, so their record ids are their kinds.
     */
    static final short[] OUTFIT_IDS = { KIND_BASE + 14, KIND_BASE + 15, KIND_BASE + 16, KIND_BASE + 17, KIND_BASE + 18, KIND_BASE + 19 };
    static final byte[] OUTFIT_PRIORITIES = { 10, 10, 20, 20, 50, 50 };
    /**
     * The pet every account starts with: a part of priority -1 in the avatar's items, which the
     * client takes out (Avatar.collectItems) and sets on the map to follow the avatar
     * (MonsterSprite). Its frame type (0 to 2) is how lively it is; its four frames are the poses
     * the pet draws (standing, walking, idle). An account's pet goes with its bag. Its id follows
     * the items' (the emotions and the outfits' kinds use none of it).
     */
    public static final short PET = 24;
    static final int PET_FRAMES = 4;

    /**
     * Per account id (Integer): coins (Integer) and the ids in the bag (Vector of Short): the parts
     * the avatar wears, which the item grid leaves out, then its items.
     */
    private static final Hashtable coins = new Hashtable();
    private static final Hashtable bags = new Hashtable();

    private World() {
    }

    /** The player is on the map: it gets the records and its bag; the others see it come. */
    static void enter(GameServer server, GameServer.Account account) throws IOException {
        sendRecords(account);
        // the bag after the records its ids name
        sendBag(account);

        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream join = new DataOutputStream(buffer);
        join.writeShort(1);
        join.writeInt(account.id);
        join.writeUTF(account.name);
        writeItems(join, account);
        join.writeShort(account.x);
        join.writeShort(account.y);
        relay(server, account, JOIN, buffer.toByteArray());
    }

    /** The item records and the avatar part records. */
    static void sendRecords(GameServer.Account account) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream items = new DataOutputStream(buffer);
        items.writeShort(NAMES.length + 1);
        items.writeShort(WHEEL);
        items.writeShort(KIND_BASE + WHEEL);
        items.writeByte(100);
        items.writeShort(100 + WHEEL);
        items.writeInt(0);
        items.writeInt(0);
        items.writeUTF(WHEEL_NAME);
        for (int i = 0; i < NAMES.length; i++) {
            items.writeShort(FIRST_ITEM + i);
            items.writeShort(KIND_BASE + FIRST_ITEM + i);
            items.writeByte(60);
            items.writeShort(100 + FIRST_ITEM + i);
            items.writeInt(PRICES[i]);
            items.writeInt(0);
            items.writeUTF(NAMES[i]);
        }
        account.online.deliver(ITEMS, buffer.toByteArray());

        buffer = new ByteArrayOutputStream();
        DataOutputStream parts = new DataOutputStream(buffer);
        parts.writeShort(PART_IDS.length + OUTFIT_IDS.length + 1);
        for (int i = 0; i < PART_IDS.length + OUTFIT_IDS.length; i++) {
            boolean outfit = i >= PART_IDS.length;
            short id = outfit ? OUTFIT_IDS[i - PART_IDS.length] : PART_IDS[i];
            parts.writeShort(id);
            parts.writeShort(outfit ? id : KIND_BASE + id);
            parts.writeByte(outfit ? OUTFIT_PRIORITIES[i - PART_IDS.length] : id == 0 ? 30 : 40);
            parts.writeByte(0);
            parts.writeByte(PART_FRAMES);
            for (int j = 0; j < PART_FRAMES; j++) {
                parts.writeShort(300 + id);
                parts.writeByte(-8);
                parts.writeByte(id == 0 ? -30 : -26);
            }
            parts.writeUTF("");
        }
        parts.writeShort(PET);
        parts.writeShort(KIND_BASE + PET);
        parts.writeByte(-1);
        parts.writeByte(1);
        parts.writeByte(PET_FRAMES);
        for (int j = 0; j < PET_FRAMES; j++) {
            parts.writeShort(300 + PET);
            parts.writeByte(-8);
            parts.writeByte(-16);
        }
        parts.writeUTF("");
        account.online.deliver(PARTS, buffer.toByteArray());
    }

    /** A new player's start: the outfit dealt is what the bag's avatar wears (the pet and the wheel stay). */
    static synchronized void dress(GameServer.Account account, DataInputStream body) throws IOException {
        body.readByte();
        Vector bag = bagOf(account);
        bag.removeElement(new Short(HEAD));
        bag.removeElement(new Short(FACE));
        for (int count = body.readByte(); count > 0; count--) {
            bag.insertElementAt(new Short(body.readShort()), 0);
        }
    }

    /** The player has gone: the others see it leave. */
    static void leave(GameServer server, GameServer.Account account) {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try {
            new DataOutputStream(buffer).writeInt(account.id);
        } catch (IOException e) {
        }
        relay(server, account, LEAVE, buffer.toByteArray());
    }

    /** A world request of this account. */
    static void handle(GameServer server, GameServer.Account account, byte type, DataInputStream body) throws IOException {
        if (account == null) {
            return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(account.id);
        switch (type) {
            case MOVE: {
                short x = body.readShort();
                short y = body.readShort();
                byte facing = body.readByte();
                short height = body.readShort();
                synchronized (server) {
                    account.x = x;
                    account.y = y;
                }
                out.writeShort(x);
                out.writeShort(y);
                out.writeByte(facing);
                out.writeShort(height);
                relay(server, account, MOVE, buffer.toByteArray());
                break;
            }
            case STATE:
                out.writeByte(body.readByte());
                relay(server, account, STATE, buffer.toByteArray());
                break;
            case EMOTION:
                out.writeByte(body.readByte());
                relay(server, account, EMOTION, buffer.toByteArray());
                break;
            case OPEN: {
                int id = body.readInt();
                for (int i = 0; i < NPC_IDS.length; i++) {
                    if (NPC_IDS[i] == id) {
                        account.online.sendMap(NPC_MAPS[i], NPC_ZONES[i]);
                    }
                }
                break;
            }
            case USE: {
                int id = body.readShort();
                use(account, id, body.readByte());
                break;
            }
            case ACTIONS:
            case TRADE:
                body.readInt();
                account.online.deliver(type, bagBody(account));
                break;
            case INFO:
                if (body.readShort() == INFO_COMMAND) {
                    info(server, account, body.readInt());
                }
                break;
            case ITEMS_AGAIN:
                sendRecords(account);
                sendBag(account);
                break;
            case SPIN: {
                body.readShort();
                int power = body.readInt();
                int won = (power + 9) / 10 * 10;
                give(account, won);
                out.writeInt(0);
                out.writeByte(3);
                out.writeByte(2);
                out.writeInt(won);
                out.writeByte(3);
                out.writeInt(power);
                out.writeByte(4);
                out.writeInt(1);
                account.online.deliver(SPIN, buffer.toByteArray());
                break;
            }
            case BUY:
                buy(account, body.readShort() - KIND_BASE);
                break;
            case DROP: {
                int id = body.readShort() - KIND_BASE;
                drop(account, id, body.readByte());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Buys one of record id: refused with a reason when the shop has no such item or the coins do
     * not reach its price; otherwise the price is paid, the item goes into the bag, and the new
     * balance and the bag go back.
     */
    private static void buy(GameServer.Account account, int id) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        boolean bought = false;
        synchronized (World.class) {
            int have = coinsOf(account);
            if (id < FIRST_ITEM || id >= FIRST_ITEM + NAMES.length) {
                out.writeByte(0);
                out.writeUTF(NOT_SOLD);
            } else if (have < PRICES[id - FIRST_ITEM]) {
                out.writeByte(0);
                out.writeUTF(TOO_FEW_COINS);
            } else {
                coins.put(new Integer(account.id), new Integer(have - PRICES[id - FIRST_ITEM]));
                bagOf(account).addElement(new Short((short) id));
                out.writeByte(1);
                out.writeByte(0);
                out.writeInt(have - PRICES[id - FIRST_ITEM]);
                out.writeUTF(BOUGHT + NAMES[id - FIRST_ITEM]);
                bought = true;
            }
        }
        account.online.deliver(BUY_RESULT, buffer.toByteArray());
        if (bought) {
            sendBag(account);
        }
    }

    /**
     * Takes one of record id out of the bag when it is dropped from the bag's list (0); from the
     * shop's list nothing leaves the account. The bag goes back either way.
     */
    private static void drop(GameServer.Account account, int id, byte list) throws IOException {
        if (list == 0) {
            synchronized (World.class) {
                bagOf(account).removeElement(new Short((short) id));
            }
        }
        sendBag(account);
    }

    /** Uses up count of record id: as many as the bag has of it leave it, and the bag goes back. */
    private static void use(GameServer.Account account, int id, byte count) throws IOException {
        synchronized (World.class) {
            for (int i = 0; i < count; i++) {
                bagOf(account).removeElement(new Short((short) id));
            }
        }
        sendBag(account);
    }

    /**
     * Every account's stats (nothing on the stand-in raises them): level, experience percent,
     * strength, agility, wisdom, vitality, luck.
     */
    static final byte[] STATS = { 1, 0, 10, 10, 10, 10, 10 };
    public static final String BAG_COUNT = "Túi đồ: ";

    /**
     * The info of the player with this id, if on the map: the command and the id, then the bonuses
     * its items give (attack: a tenth of their prices, flat, no percent; defence: 2 an item, no
     * percent), its pet's fullness (100 with a pet, else 0), a line on its bag, then its stats.
     */
    private static void info(GameServer server, GameServer.Account account, int id) throws IOException {
        Vector players = server.online();
        for (int i = 0; i < players.size(); i++) {
            GameServer.Account other = (GameServer.Account) players.elementAt(i);
            if (other.id != id) {
                continue;
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeShort(INFO_COMMAND);
            out.writeInt(id);
            synchronized (World.class) {
                Vector bag = bagOf(other);
                int attack = 0;
                int owned = 0;
                for (int j = 0; j < bag.size(); j++) {
                    int item = ((Short) bag.elementAt(j)).shortValue();
                    if (item >= FIRST_ITEM && item < FIRST_ITEM + NAMES.length) {
                        attack += PRICES[item - FIRST_ITEM] / 10;
                        owned++;
                    }
                }
                out.writeInt(attack);
                out.writeByte(0);
                out.writeByte(owned * 2);
                out.writeInt(0);
                out.writeShort(bag.contains(new Short(PET)) ? 100 : 0);
                out.writeUTF(BAG_COUNT + owned);
                out.write(STATS);
            }
            account.online.deliver(INFO, buffer.toByteArray());
        }
    }

    /** The coins, the bag and the shop's offer (every record). */
    private static void sendBag(GameServer.Account account) throws IOException {
        account.online.deliver(BAG, bagBody(account));
    }

    private static byte[] bagBody(GameServer.Account account) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        synchronized (World.class) {
            out.writeInt(coinsOf(account));
        }
        writeItems(out, account);
        out.writeByte(NAMES.length);
        for (int i = 0; i < NAMES.length; i++) {
            out.writeShort(FIRST_ITEM + i);
        }
        return buffer.toByteArray();
    }

    /** How many NPCs stand on this map in this zone: the shopkeeper, on every one, and those of NPC_IDS there. */
    static int npcsOn(int map, int zone) {
        int count = 1;
        for (int i = 0; i < NPC_IDS.length; i++) {
            if (NPC_MAPS[i] == map && NPC_ZONES[i] == zone) {
                count++;
            }
        }
        return count;
    }

    /** Those NPCs as the map's players (id, name, no items, place): the others beside the shopkeeper. */
    static void writeNpcs(DataOutputStream out, int map, int zone) throws IOException {
        writeNpc(out, SHOPKEEPER_ID, SHOPKEEPER_NAME, SHOPKEEPER_X);
        for (int i = 0; i < NPC_IDS.length; i++) {
            if (NPC_MAPS[i] == map && NPC_ZONES[i] == zone) {
                writeNpc(out, NPC_IDS[i], NPC_NAMES[i], SHOPKEEPER_X + 48);
            }
        }
    }

    private static void writeNpc(DataOutputStream out, int id, String name, int x) throws IOException {
        out.writeInt(id);
        out.writeUTF(name);
        out.writeByte(0);
        out.writeShort(x);
        out.writeShort(SHOPKEEPER_Y);
    }

    /** The ids in the account's bag, as a byte count then shorts (the map shows them on the avatar). */
    static void writeItems(DataOutputStream out, GameServer.Account account) throws IOException {
        synchronized (World.class) {
            Vector bag = bagOf(account);
            out.writeByte(bag.size());
            for (int i = 0; i < bag.size(); i++) {
                out.writeShort(((Short) bag.elementAt(i)).shortValue());
            }
        }
    }

    /** Takes the price from the account's coins; false, and nothing taken, with too few. */
    static synchronized boolean pay(GameServer.Account account, int price) {
        int have = coinsOf(account);
        if (have < price) {
            return false;
        }
        coins.put(new Integer(account.id), new Integer(have - price));
        return true;
    }

    /** Adds to the account's coins (a table game's winnings, Rooms). */
    static synchronized void give(GameServer.Account account, int amount) {
        coins.put(new Integer(account.id), new Integer(coinsOf(account) + amount));
    }

    static int coinsOf(GameServer.Account account) {
        Integer have = (Integer) coins.get(new Integer(account.id));
        return have == null ? START_COINS : have.intValue();
    }

    private static Vector bagOf(GameServer.Account account) {
        Vector bag = (Vector) bags.get(new Integer(account.id));
        if (bag == null) {
            bag = new Vector();
            bag.addElement(new Short(HEAD));
            bag.addElement(new Short(FACE));
            bag.addElement(new Short(PET));
            bag.addElement(new Short(WHEEL));
            bags.put(new Integer(account.id), bag);
        }
        return bag;
    }

    /** Sends a packet to every other player on the map; one that has just gone is skipped. */
    static void relay(GameServer server, GameServer.Account from, byte type, byte[] data) {
        Vector players = server.online();
        for (int i = 0; i < players.size(); i++) {
            GameServer.Account other = (GameServer.Account) players.elementAt(i);
            GameServer.Session session = other.online;
            if (other != from && other.map == from.map && session != null) {
                try {
                    session.deliver(type, data);
                } catch (IOException e) {
                    // that player left meanwhile
                }
            }
        }
    }
}
