/*
 * The rooms on the stand-in server: the lobby behind the game picker's "Thành phố" (place 2), its
 * rooms and their tables, and the two games played at a table, "Tiến lên" (cards, four seats) and
 * "Kim cương" (a gem match, two seats). Everything is kept in memory while the stand-in runs and
 * computed from the requests; the coins won and lost are World's.
 *
 * The way in: PLACE 2 is answered with command 12 (GameServer) and the account is in the rooms;
 * the client asks for the room list (1), opens a room (21 or 7: its tables) and sits down at a
 * table (8, or 28 for the first free one). At a table every packet, both ways, starts with the
 * room's and the table's number ([hdr]). The owner starts a game once the others are ready; a
 * hand of cards ends when a player has played all its cards, a gem match when a player's health
 * is gone. ChatService 12 with code 9 leaves the lobby for the world's map.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UTFDataFormatException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public final class Rooms {
    /* requests, as the client's ChatService (no [hdr]) and ClientPacketWriter write them */
    static final byte ROOMS = 1;         // the room list, also its answer
    static final byte TUNE = 3;          // a tune's id (ChatService.requestRecord): answered id, length, a MIDI file
    static final byte REFRESH = 6;       // the room list again
    static final byte TABLES = 7;        // a room's id: its table list, also the answer
    static final byte JOIN = 8;          // room, table, password: answered JOINED
    static final byte CHAT = 9;          // [hdr] text: to the others at the table
    static final byte OWNER = 11;        // [hdr] id: the table given to that player
    static final byte CODE = 12;         // a bare lobby code: LEAVE_LOBBY leaves the rooms
    static final byte LEAVE = 15;        // [hdr]: up from the table
    static final byte READY = 16;        // [hdr] ready or not
    static final byte PASSWORD = 18;     // [hdr] the table's password
    static final byte STAKE = 19;        // [hdr] the table's stake
    static final byte START = 20;        // [hdr]: the owner starts the game
    static final byte PLAY = 21;         // [hdr] cards played, or a gem swap; without a table [hdr] room: open it
    static final byte DEALT = 24;        // [hdr]: the deal has arrived (nothing to answer)
    static final byte QUICK_JOIN = 28;   // the first free table
    static final byte PASS = 49;         // [hdr]: a pass, or the end of a gem move
    static final byte MAX_PLAYERS = 56;  // [hdr] seats to fill at a card table, 2 to 4
    static final byte MATCHED = 64;      // [hdr] the cells the client found matched
    static final byte LEAVE_LOBBY = 9;

    /* answers at a table, after [hdr] */
    static final byte SEAT = 10;         // seat, the player sat down there
    static final byte LEFT = 15;         // id
    static final byte NEW_OWNER = 17;    // id
    static final byte DEAL = 20;         // cards: seconds, the 13 cards, the leader's id
    static final byte PLAYED = 21;       // cards: id, count, cards, the next's id (-1: the hand is over)
    static final byte PASSED = 49;       // cards: id, the next's id, new round
    static final byte CARDS_LEFT = 50;   // cards: id, count, cards still in the hand
    static final byte SCORE = 51;        // cards: id, placement, coins, experience
    static final byte HAND_OVER = 52;    // cards: nothing more
    static final byte REFUSED = 54;      // cards: text, to one player
    static final byte GEM_START = 20;    // gems: first id, seconds, board, the players
    static final byte GEM_MOVE = 21;     // gems: id, from, to
    static final byte CLEARED = 64;      // gems: cleared cells, drops, combo, texts, double turn, the players
    static final byte TURN = 49;         // gems: id
    static final byte NEW_BOARD = 50;    // gems: id, board
    static final byte RESULT = 51;       // gems: winner's id, texts
    static final byte END = 53;          // gems: back to waiting

    static final byte CARDS = 0;
    static final byte GEMS = 1;
    /** The rooms: ids from 1, their games and names; each has TABLES_PER_ROOM tables, numbered from 1. */
    static final String[] ROOM_NAMES = { "Tiến lên 1", "Tiến lên 2", "Kim cương 1", "Kim cương 2" };
    static final byte[] ROOM_GAMES = { CARDS, CARDS, GEMS, GEMS };
    static final int TABLES_PER_ROOM = 4;
    static final int CARD_SEATS = 4;
    static final int GEM_SEATS = 2;
    static final String TABLE_TEXT = "Bàn ";

    /** Cards: seconds a turn, cards a hand, the coins a loser pays for each card left (up to the stake, if any). */
    static final int CARD_SECONDS = 30;
    static final int HAND_SIZE = 13;
    static final int COINS_PER_CARD = 10;

    /** Gems: seconds a turn, the players' health and mana, and what each cleared gem does. */
    static final int GEM_SECONDS = 20;
    /**
     * A player's health at the start of a match (the system property standin.health, 100 by
     * default); a test or a demonstration may lower it so that a match ends sooner.
     */
    public static int maxHealth = Integer.getInteger("standin.health", 100).intValue();
    static final int MAX_MP = 50;
    static final int DAMAGE = 3;
    static final int SHIELD = 2;
    static final int HEAL = 3;
    static final int MANA = 3;
    /** Milliseconds: a CLEARED after its MOVE, a TURN after the last CLEARED, END after RESULT. */
    static final long CLEAR_DELAY = 400;
    static final long TURN_DELAY = 1000;
    static final long END_DELAY = 3000;
    /** The gem match's pictures, blank, ids from FIRST_PICTURE: width and height of each. */
    static final int FIRST_PICTURE = 875;
    static final int[][] PICTURE_SIZES = { { 24, 144 }, { 16, 96 }, { 8, 8 }, { 24, 48 }, { 16, 32 }, { 12, 12 }, { 48, 96 },
            { 48, 96 } };

    public static final String FULL = "Bàn đã đủ người!";
    public static final String WRONG_PASSWORD = "Sai mật khẩu bàn!";
    public static final String RUNNING = "Bàn đang chơi!";
    public static final String NO_TABLE = "Không có bàn này!";
    public static final String NO_FREE_TABLE = "Không có bàn trống!";
    public static final String INVALID = "Không hợp lệ";
    static final String WON = "Thắng";
    static final String LOST = "Thua";
    static final String COMBO = "Combo x";
    static final String AGAIN = "Thêm lượt";
    static final String COINS = " xu";

    /** One room: its tables. */
    static final class Room {
        final int id;
        final byte game;
        final String name;
        final Table[] tables = new Table[TABLES_PER_ROOM];

        Room(int id, byte game, String name) {
            this.id = id;
            this.game = game;
            this.name = name;
            for (int i = 0; i < tables.length; i++) {
                tables[i] = new Table(this, i + 1);
            }
        }

        int players() {
            int count = 0;
            for (int i = 0; i < tables.length; i++) {
                count += tables[i].count();
            }
            return count;
        }
    }

    /** One table: who sits where, its owner and settings, and the game running at it. */
    static final class Table {
        final Room room;
        final int number;
        final GameServer.Account[] seats;
        final boolean[] ready;
        GameServer.Account owner;
        int stake;
        String password;
        /** How many may sit at it (cards: 2 to 4); a full table refuses. */
        int max;
        boolean playing;
        /** The hand of cards or the gem match being played, else null. */
        Hand hand;
        Match match;
        /** Who won the last hand (cards): it leads the next one. */
        GameServer.Account lastWinner;

        Table(Room room, int number) {
            this.room = room;
            this.number = number;
            seats = new GameServer.Account[room.game == CARDS ? CARD_SEATS : GEM_SEATS];
            ready = new boolean[seats.length];
            reset();
        }

        /** Back as new: the last player has gone. */
        void reset() {
            owner = null;
            stake = 0;
            password = "";
            max = seats.length;
            playing = false;
            hand = null;
            match = null;
            lastWinner = null;
        }

        int count() {
            int count = 0;
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null) {
                    count++;
                }
            }
            return count;
        }

        int seatOf(GameServer.Account account) {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] == account) {
                    return i;
                }
            }
            return -1;
        }

        /** The first seated player, in seat order, or null. */
        GameServer.Account first() {
            for (int i = 0; i < seats.length; i++) {
                if (seats[i] != null) {
                    return seats[i];
                }
            }
            return null;
        }
    }

    /** A hand of cards: the players still in it (seat order), their cards, whose turn, the pile. */
    static final class Hand {
        final Vector players = new Vector();
        /** Account to a Vector of Integer cards, ascending. */
        final Hashtable cards = new Hashtable();
        /** Who passed in this round. */
        final Vector passed = new Vector();
        GameServer.Account turn;
        /** Who played last in this round; the round's pile is empty before its first play. */
        GameServer.Account last;
        boolean pileEmpty = true;
    }

    /** A gem match: the two players (seat order), their health, mana and shield, the board, the turn. */
    static final class Match {
        final GameServer.Account[] players = new GameServer.Account[2];
        final int[] hp = { maxHealth, maxHealth };
        final int[] mp = new int[2];
        final int[] shield = new int[2];
        byte[] board;
        GameServer.Account turn;
        /** The turn's swap has been made; its clears so far (combo); a line of 4+ gives the turn again. */
        boolean moved;
        int combo;
        boolean doubleTurn;
        /** When the MOVE went and when the last CLEARED goes (ms). */
        long movedAt;
        long clearedAt;
        /** The result is decided; abandoned: by a player leaving (what was still to be sent is dropped). */
        boolean over;
        boolean abandoned;

        int indexOf(GameServer.Account account) {
            return players[0] == account ? 0 : players[1] == account ? 1 : -1;
        }
    }

    /** Where an account in the rooms is: the room it last opened, the table it sits at. */
    static final class Visitor {
        Room room;
        Table table;
    }

    private static final Room[] rooms = new Room[ROOM_NAMES.length];
    /** The accounts in the rooms: Account to Visitor. */
    private static final Hashtable visitors = new Hashtable();
    private static final Random random = new Random();
    /** Sends what has to wait (gem clears, turns, the end of a match); made on first use. */
    private static Timer timer;

    static {
        for (int i = 0; i < rooms.length; i++) {
            rooms[i] = new Room(i + 1, ROOM_GAMES[i], ROOM_NAMES[i]);
        }
    }

    private Rooms() {
    }

    /** The requests the rooms answer while an account is in them (GameServer asks isIn first). */
    static boolean handles(byte type) {
        switch (type) {
            case TUNE:
            case ROOMS:
            case REFRESH:
            case TABLES:
            case JOIN:
            case CHAT:
            case OWNER:
            case CODE:
            case LEAVE:
            case READY:
            case PASSWORD:
            case STAKE:
            case START:
            case PLAY:
            case DEALT:
            case QUICK_JOIN:
            case PASS:
            case MAX_PLAYERS:
            case MATCHED:
                return true;
            default:
                return false;
        }
    }

    /** A tune as a MIDI file: the scale up an octave from a note the id picks, a beat a note. */
    static byte[] tune(int id) throws IOException {
        ByteArrayOutputStream track = new ByteArrayOutputStream();
        int base = 60 + (id & 0x0F);
        int[] steps = { 0, 2, 4, 5, 7, 9, 11, 12 };
        for (int i = 0; i < steps.length; i++) {
            track.write(new byte[] { 0, (byte) 0x90, (byte) (base + steps[i]), 100 });
            track.write(new byte[] { 0x60, (byte) 0x80, (byte) (base + steps[i]), 0 });
        }
        track.write(new byte[] { 0, (byte) 0xFF, 0x2F, 0 });
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeBytes("MThd");
        out.writeInt(6);
        out.writeShort(0);
        out.writeShort(1);
        out.writeShort(96);
        out.writeBytes("MTrk");
        out.writeInt(track.size());
        out.write(track.toByteArray());
        return file.toByteArray();
    }

    /** Whether the account is in the rooms (the lobby or a table). */
    static synchronized boolean isIn(GameServer.Account account) {
        return account != null && visitors.containsKey(account);
    }

    /**
     * The account goes into the rooms (PLACE 2): the world's map sees it go, and it is on a map of
     * its own (no other's, so nothing of the world is relayed to it) until it leaves the lobby.
     */
    static void enter(GameServer server, GameServer.Account account) {
        synchronized (Rooms.class) {
            if (!visitors.containsKey(account)) {
                visitors.put(account, new Visitor());
            }
        }
        if (account.map != mapOf(account)) {
            World.leave(server, account);
            account.map = mapOf(account);
        }
    }

    /** Out of the rooms without a word to it (disconnected, logged in again, another place picked). */
    static void leave(GameServer.Account account) {
        if (account == null) {
            return;
        }
        synchronized (Rooms.class) {
            Visitor visitor = (Visitor) visitors.remove(account);
            if (visitor != null) {
                try {
                    leaveTable(account, visitor);
                } catch (IOException e) {
                    // nothing is sent that can fail; the packets are built in memory
                }
            }
        }
    }

    /** A rooms request of this account. */
    static void handle(GameServer server, GameServer.Account account, byte type, DataInputStream body) throws IOException {
        if (account == null) {
            return;
        }
        try {
            if (type == CODE) {
                if (body.readByte() == LEAVE_LOBBY) {
                    leaveLobby(server, account);
                }
                return;
            }
            if (type == TUNE) {
                byte id = body.readByte();
                byte[] tune = tune(id);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(buffer);
                out.writeByte(id);
                out.writeShort(tune.length);
                out.write(tune);
                account.online.deliver(TUNE, buffer.toByteArray());
                return;
            }
            synchronized (Rooms.class) {
                Visitor visitor = (Visitor) visitors.get(account);
                if (visitor == null) {
                    return;
                }
                // the lobby's requests, without [hdr]
                switch (type) {
                    case ROOMS:
                    case REFRESH:
                        sendRooms(account);
                        return;
                    case TABLES:
                        sendTables(account, visitor, body.readByte());
                        return;
                    case JOIN: {
                        Table table = tableOf(body.readByte(), body.readByte());
                        join(account, visitor, table, body.readUTF(), false);
                        return;
                    }
                    case QUICK_JOIN:
                        join(account, visitor, freeTable(visitor), "", true);
                        return;
                    default:
                        break;
                }
                int length = body.available();
                byte room = body.readByte();
                byte number = body.readByte();
                Table table = visitor.table;
                if (table == null) {
                    // away from a table, 21 opens a room
                    if (type == PLAY && length == 3) {
                        sendTables(account, visitor, body.readByte());
                    }
                    return;
                }
                // a request for another table than the one it sits at is stale
                if (room != table.room.id || number != table.number) {
                    return;
                }
                atTable(account, visitor, table, type, body, length);
            }
        } catch (EOFException e) {
            // a request shorter than its fields: dropped
        } catch (UTFDataFormatException e) {
            // a text that is not one: dropped
        }
    }

    /** A request at the table the account sits at; length is the body's, [hdr] included. */
    private static void atTable(GameServer.Account account, Visitor visitor, Table table, byte type, DataInputStream body,
            int length) throws IOException {
        int seat = table.seatOf(account);
        if (seat < 0) {
            return;
        }
        switch (type) {
            case LEAVE:
                leaveTable(account, visitor);
                return;
            case READY:
                if (!table.playing) {
                    table.ready[seat] = body.readBoolean();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    DataOutputStream out = headed(buffer, table);
                    out.writeInt(account.id);
                    out.writeBoolean(table.ready[seat]);
                    broadcast(table, READY, buffer, null);
                }
                return;
            case CHAT: {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                DataOutputStream out = headed(buffer, table);
                out.writeInt(account.id);
                out.writeUTF(body.readUTF());
                broadcast(table, CHAT, buffer, account);
                return;
            }
            case OWNER: {
                int id = body.readInt();
                if (account != table.owner) {
                    return;
                }
                for (int i = 0; i < table.seats.length; i++) {
                    if (table.seats[i] != null && table.seats[i] != account && table.seats[i].id == id) {
                        table.owner = table.seats[i];
                        // the clients still show the former owner ready (its owner's mark), so it is
                        table.ready[seat] = true;
                        table.ready[i] = false;
                        sendOwner(table);
                        return;
                    }
                }
                return;
            }
            case STAKE: {
                int stake = body.readInt();
                if (account == table.owner && !table.playing && stake >= 0) {
                    table.stake = stake;
                    // a new stake clears the ready flags (as the client does on it)
                    Arrays.fill(table.ready, false);
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    headed(buffer, table).writeInt(stake);
                    broadcast(table, STAKE, buffer, null);
                }
                return;
            }
            case PASSWORD: {
                String password = body.readUTF();
                if (account == table.owner) {
                    table.password = password.trim();
                }
                return;
            }
            case MAX_PLAYERS: {
                int max = body.readByte();
                if (account == table.owner && table.room.game == CARDS && !table.playing && max >= 2 && max <= table.seats.length
                        && max >= table.count()) {
                    table.max = max;
                }
                return;
            }
            case START:
                start(account, table);
                return;
            case DEALT:
                return;
            default:
                break;
        }
        // the moves of the game running
        if (table.hand != null) {
            if (type == PLAY) {
                play(table, table.hand, account, body);
            } else if (type == PASS && account == table.hand.turn) {
                pass(table, table.hand, account);
            }
        } else if (table.match != null && !table.match.over) {
            if (type == PLAY && length == 4) {
                swap(table, table.match, account, body.readByte(), body.readByte());
            } else if (type == MATCHED) {
                clear(table, table.match, account);
            } else if (type == PASS) {
                endMove(table, table.match, account);
            }
        }
    }

    /* ---------------------------------------------------------------- the lobby */

    /** The room list: count; per room its id, game, name and how many sit in it. */
    private static void sendRooms(GameServer.Account account) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(rooms.length);
        for (int i = 0; i < rooms.length; i++) {
            out.writeByte(rooms[i].id);
            out.writeByte(rooms[i].game);
            out.writeUTF(rooms[i].name);
            out.writeByte(rooms[i].players());
        }
        send(account, ROOMS, buffer);
    }

    /**
     * A room's tables, and the room is the one last opened: its id, count; per table its number,
     * players, seats to fill, playing, locked, stake and text. An unknown room gets no answer.
     */
    private static void sendTables(GameServer.Account account, Visitor visitor, int id) throws IOException {
        Room room = roomOf(id);
        if (room == null) {
            return;
        }
        visitor.room = room;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(room.id);
        out.writeByte(room.tables.length);
        for (int i = 0; i < room.tables.length; i++) {
            Table table = room.tables[i];
            out.writeByte(table.number);
            out.writeByte(table.count());
            out.writeByte(table.max);
            out.writeBoolean(table.playing);
            out.writeBoolean(table.password.length() > 0);
            out.writeInt(table.stake);
            out.writeUTF(TABLE_TEXT + table.number);
        }
        send(account, TABLES, buffer);
    }

    /**
     * Sits the account at the table, in its first free seat (leaving the table it was at): it gets
     * the table (and, at a gem table, the match's pictures first), the others its seat. Refused with
     * a reason: no such table (or none free for a quick join), running, full, wrong password.
     */
    private static void join(GameServer.Account account, Visitor visitor, Table table, String password, boolean quick)
            throws IOException {
        String refusal = null;
        if (table == null) {
            refusal = quick ? NO_FREE_TABLE : NO_TABLE;
        } else if (table == visitor.table) {
            sendJoined(account, table);
            return;
        } else if (table.playing) {
            refusal = RUNNING;
        } else if (table.count() >= table.max) {
            refusal = FULL;
        } else if (table.password.length() > 0 && !table.password.equals(password)) {
            refusal = WRONG_PASSWORD;
        }
        if (refusal != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(buffer);
            out.writeByte(-1);
            out.writeUTF(refusal);
            send(account, JOIN, buffer);
            return;
        }
        leaveTable(account, visitor);
        int seat = table.seatOf(null);
        table.seats[seat] = account;
        table.ready[seat] = false;
        if (table.owner == null) {
            table.owner = account;
        }
        visitor.table = table;
        visitor.room = table.room;
        if (table.room.game == GEMS) {
            sendPictures(account);
        }
        sendJoined(account, table);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeByte(seat);
        writeSeat(out, table, seat);
        broadcast(table, SEAT, buffer, account);
    }

    /** The table as the joiner gets it: room, table, game, owner, stake, then every seat. */
    private static void sendJoined(GameServer.Account account, Table table) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(table.room.id);
        out.writeByte(table.number);
        out.writeByte(table.room.game);
        out.writeInt(table.owner.id);
        out.writeInt(table.stake);
        out.writeByte(table.seats.length);
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] == null) {
                out.writeInt(-1);
            } else {
                writeSeat(out, table, i);
            }
        }
        send(account, JOIN, buffer);
    }

    /** A seated player: id, name, coins, level, ready, the ids in its bag (World). */
    private static void writeSeat(DataOutputStream out, Table table, int seat) throws IOException {
        GameServer.Account account = table.seats[seat];
        out.writeInt(account.id);
        out.writeUTF(account.name);
        out.writeInt(World.coinsOf(account));
        out.writeInt(World.STATS[0]);
        out.writeBoolean(table.ready[seat]);
        World.writeItems(out, account);
    }

    /**
     * Up from the table it sits at, if any: a card player whose turn it is passes first; the others
     * see it go (and the new owner if it owned the table). A game left with one player ends: the
     * hand with that player first, the match won by it. The last one out leaves the table as new.
     */
    private static void leaveTable(GameServer.Account account, Visitor visitor) throws IOException {
        Table table = visitor.table;
        visitor.table = null;
        if (table == null) {
            return;
        }
        int seat = table.seatOf(account);
        if (seat < 0) {
            return;
        }
        Hand hand = table.hand;
        if (hand != null && hand.turn == account) {
            pass(table, hand, account);
        }
        table.seats[seat] = null;
        table.ready[seat] = false;
        if (table.count() == 0) {
            table.reset();
            return;
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        headed(buffer, table).writeInt(account.id);
        broadcast(table, LEFT, buffer, null);
        if (table.owner == account) {
            table.owner = table.first();
            sendOwner(table);
        }
        if (hand != null) {
            hand.players.removeElement(account);
            hand.passed.removeElement(account);
            if (hand.players.size() < 2) {
                endAbandonedHand(table, (GameServer.Account) hand.players.elementAt(0));
            }
        }
        Match match = table.match;
        if (match != null && !match.over) {
            match.over = true;
            match.abandoned = true;
            GameServer.Account winner = match.players[1 - match.indexOf(account)];
            broadcast(table, RESULT, resultPacket(table, winner, account, 0), null);
            endLater(table, match, System.currentTimeMillis() + END_DELAY);
        }
    }

    /** The new owner, to everybody at the table. */
    private static void sendOwner(Table table) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        headed(buffer, table).writeInt(table.owner.id);
        broadcast(table, NEW_OWNER, buffer, null);
    }

    /**
     * Out of the lobby to the world: answered with command 3, then the world's map, which sees the
     * player come (as House's LEAVE).
     */
    private static void leaveLobby(GameServer server, GameServer.Account account) throws IOException {
        synchronized (Rooms.class) {
            Visitor visitor = (Visitor) visitors.remove(account);
            if (visitor == null) {
                return;
            }
            leaveTable(account, visitor);
        }
        GameServer.Session session = account.online;
        if (session == null) {
            return;
        }
        session.deliver(GameServer.COMMAND, new byte[] { 3 });
        session.sendMap();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeShort(1);
        out.writeInt(account.id);
        out.writeUTF(account.name);
        World.writeItems(out, account);
        out.writeShort(account.x);
        out.writeShort(account.y);
        World.relay(server, account, World.JOIN, buffer.toByteArray());
    }

    /**
     * The owner starts the game: at least two seated and every other one ready (else nothing; a
     * game running already ignores it). The ready flags are cleared.
     */
    private static void start(GameServer.Account account, Table table) throws IOException {
        if (account != table.owner || table.playing || table.count() < 2) {
            return;
        }
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] != null && table.seats[i] != table.owner && !table.ready[i]) {
                return;
            }
        }
        Arrays.fill(table.ready, false);
        table.playing = true;
        if (table.room.game == CARDS) {
            deal(table);
        } else {
            startMatch(table);
        }
    }

    /* ---------------------------------------------------------------- cards */

    /**
     * A shuffled deck, 13 cards (sorted) to each seated player as its own deal. The last hand's
     * winner leads if still at the table, else the holder of the lowest card dealt (card 0 with
     * four players).
     */
    private static void deal(Table table) throws IOException {
        Hand hand = new Hand();
        int[] deck = new int[52];
        for (int i = 0; i < deck.length; i++) {
            deck[i] = i;
        }
        for (int i = deck.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int card = deck[i];
            deck[i] = deck[j];
            deck[j] = card;
        }
        GameServer.Account lowest = null;
        int lowestCard = deck.length;
        for (int i = 0; i < table.seats.length; i++) {
            GameServer.Account player = table.seats[i];
            if (player == null) {
                continue;
            }
            int[] dealt = new int[HAND_SIZE];
            System.arraycopy(deck, hand.players.size() * HAND_SIZE, dealt, 0, HAND_SIZE);
            Arrays.sort(dealt);
            Vector cards = new Vector();
            for (int j = 0; j < dealt.length; j++) {
                cards.addElement(new Integer(dealt[j]));
            }
            if (dealt[0] < lowestCard) {
                lowestCard = dealt[0];
                lowest = player;
            }
            hand.players.addElement(player);
            hand.cards.put(player, cards);
        }
        hand.turn = hand.players.contains(table.lastWinner) ? table.lastWinner : lowest;
        table.hand = hand;
        for (int i = 0; i < hand.players.size(); i++) {
            GameServer.Account player = (GameServer.Account) hand.players.elementAt(i);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = headed(buffer, table);
            out.writeByte(CARD_SECONDS);
            writeCards(out, (Vector) hand.cards.get(player), false);
            out.writeInt(hand.turn.id);
            send(player, DEAL, buffer);
        }
    }

    /**
     * Cards played: on its turn, held, ascending; else refused with a text. To everybody with the
     * next player's id, or -1 when the hand is empty and the hand is over.
     */
    private static void play(Table table, Hand hand, GameServer.Account account, DataInputStream body) throws IOException {
        int count = body.readByte();
        Vector cards = (Vector) hand.cards.get(account);
        boolean valid = account == hand.turn && cards != null && count >= 1 && count <= body.available();
        byte[] played = new byte[valid ? count : 0];
        body.readFully(played);
        for (int i = 0; valid && i < played.length; i++) {
            valid = (i == 0 || played[i] > played[i - 1]) && cards.contains(new Integer(played[i]));
        }
        if (!valid) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            headed(buffer, table).writeUTF(INVALID);
            send(account, REFUSED, buffer);
            return;
        }
        for (int i = 0; i < played.length; i++) {
            cards.removeElement(new Integer(played[i]));
        }
        hand.last = account;
        hand.pileEmpty = false;
        GameServer.Account next = null;
        if (!cards.isEmpty()) {
            next = nextOf(hand, account, true);
            if (next == null) {
                next = nextOf(hand, account, false);
            }
        }
        hand.turn = next;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeInt(account.id);
        out.writeByte(played.length);
        out.write(played);
        out.writeInt(next == null ? -1 : next.id);
        broadcast(table, PLAYED, buffer, null);
        if (cards.isEmpty()) {
            endHand(table, hand, account);
        }
    }

    /**
     * A pass on the player's turn. Leading an empty pile it gives the lead to the next player (a
     * new round); else the player is out of the round, and when all but the last to play are out
     * the pile is cleared and that one leads (a new round; if it has left, the next after the
     * passer).
     */
    private static void pass(Table table, Hand hand, GameServer.Account account) throws IOException {
        GameServer.Account next;
        boolean newRound;
        if (hand.pileEmpty) {
            next = nextOf(hand, account, false);
            newRound = true;
            hand.passed.removeAllElements();
        } else {
            hand.passed.addElement(account);
            newRound = true;
            for (int i = 0; i < hand.players.size(); i++) {
                Object player = hand.players.elementAt(i);
                if (player != hand.last && !hand.passed.contains(player)) {
                    newRound = false;
                }
            }
            if (newRound) {
                next = hand.players.contains(hand.last) && hand.last != account ? hand.last : nextOf(hand, account, false);
                hand.passed.removeAllElements();
                hand.pileEmpty = true;
                hand.last = null;
            } else {
                next = nextOf(hand, account, true);
            }
        }
        if (next == null) {
            next = account;
        }
        hand.turn = next;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeInt(account.id);
        out.writeInt(next.id);
        out.writeBoolean(newRound);
        broadcast(table, PASSED, buffer, null);
    }

    /** The next player in the hand after this one (seat order, round the table), skipping who passed if asked. */
    private static GameServer.Account nextOf(Hand hand, GameServer.Account account, boolean skipPassed) {
        int at = hand.players.indexOf(account);
        int size = hand.players.size();
        for (int i = 1; i < size; i++) {
            GameServer.Account player = (GameServer.Account) hand.players.elementAt((at + i) % size);
            if (!skipPassed || !hand.passed.contains(player)) {
                return player;
            }
        }
        return null;
    }

    /**
     * The hand is won: every other player's cards left (50), the scores by placement (51: the
     * winner first, then by fewest cards left), then 52. Each loser pays COINS_PER_CARD a card left
     * (no more than the stake, if there is one, nor than it has) to the winner. A card laid down
     * is a point of experience.
     */
    private static void endHand(Table table, Hand hand, GameServer.Account winner) throws IOException {
        Vector losers = new Vector();
        for (int i = 0; i < hand.players.size(); i++) {
            GameServer.Account player = (GameServer.Account) hand.players.elementAt(i);
            if (player == winner) {
                continue;
            }
            Vector cards = (Vector) hand.cards.get(player);
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = headed(buffer, table);
            out.writeInt(player.id);
            writeCards(out, cards, true);
            broadcast(table, CARDS_LEFT, buffer, null);
            // in placement order: after those with as few cards or fewer
            int at = 0;
            while (at < losers.size() && ((Vector) hand.cards.get(losers.elementAt(at))).size() <= cards.size()) {
                at++;
            }
            losers.insertElementAt(player, at);
        }
        int[] paid = new int[losers.size()];
        int total = 0;
        for (int i = 0; i < paid.length; i++) {
            GameServer.Account loser = (GameServer.Account) losers.elementAt(i);
            int owed = COINS_PER_CARD * ((Vector) hand.cards.get(loser)).size();
            if (table.stake > 0) {
                owed = Math.min(owed, table.stake);
            }
            owed = Math.min(owed, World.coinsOf(loser));
            if (owed > 0 && World.pay(loser, owed)) {
                paid[i] = owed;
                total += owed;
            }
        }
        World.give(winner, total);
        broadcast(table, SCORE, scorePacket(table, winner, 0, total, HAND_SIZE), null);
        for (int i = 0; i < paid.length; i++) {
            GameServer.Account loser = (GameServer.Account) losers.elementAt(i);
            int laid = HAND_SIZE - ((Vector) hand.cards.get(loser)).size();
            broadcast(table, SCORE, scorePacket(table, loser, i + 1, -paid[i], laid), null);
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        headed(buffer, table);
        broadcast(table, HAND_OVER, buffer, null);
        table.playing = false;
        table.hand = null;
        table.lastWinner = winner;
    }

    /** The others have left the hand: the one still in it is first, nothing paid. */
    private static void endAbandonedHand(Table table, GameServer.Account winner) throws IOException {
        broadcast(table, SCORE, scorePacket(table, winner, 0, 0, 0), null);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        headed(buffer, table);
        broadcast(table, HAND_OVER, buffer, null);
        table.playing = false;
        table.hand = null;
        table.lastWinner = winner;
    }

    /** 51: id, placement, the coins won or lost and the experience (CardGameScreen.applyScore). */
    private static ByteArrayOutputStream scorePacket(Table table, GameServer.Account player, int placement, int coins,
            int experience) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeInt(player.id);
        out.writeByte(placement);
        out.writeInt(coins);
        out.writeInt(experience);
        return buffer;
    }

    /** The cards as bytes, a count first if asked. */
    private static void writeCards(DataOutputStream out, Vector cards, boolean counted) throws IOException {
        if (counted) {
            out.writeByte(cards.size());
        }
        for (int i = 0; i < cards.size(); i++) {
            out.writeByte(((Integer) cards.elementAt(i)).intValue());
        }
    }

    /* ---------------------------------------------------------------- gems */

    /** The match starts: the owner moves first on a new board, both at full health, no mana. */
    private static void startMatch(Table table) throws IOException {
        Match match = new Match();
        int n = 0;
        for (int i = 0; i < table.seats.length && n < 2; i++) {
            if (table.seats[i] != null) {
                match.players[n++] = table.seats[i];
            }
        }
        match.board = newBoard();
        match.turn = table.owner;
        table.match = match;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeInt(match.turn.id);
        out.writeByte(GEM_SECONDS);
        out.write(match.board);
        out.writeByte(match.players.length);
        for (int i = 0; i < match.players.length; i++) {
            out.writeInt(match.players[i].id);
            out.writeShort(match.hp[i]);
            out.writeShort(maxHealth);
            out.writeShort(match.mp[i]);
            out.writeShort(MAX_MP);
        }
        broadcast(table, GEM_START, buffer, null);
    }

    /**
     * The mover's swap: on its turn, once a turn, of two neighbours, making a line of 3 or more;
     * to both as MOVE. A bad swap gets no answer.
     */
    private static void swap(Table table, Match match, GameServer.Account account, int from, int to) throws IOException {
        if (account != match.turn || match.moved || from < 0 || from > 63 || to < 0 || to > 63) {
            return;
        }
        int step = Math.abs(from - to);
        if (step != 8 && !(step == 1 && from / 8 == to / 8)) {
            return;
        }
        byte[] board = swapped(match.board, from, to);
        if (!hasLine(board)) {
            return;
        }
        match.board = board;
        match.moved = true;
        match.combo = 0;
        match.doubleTurn = false;
        match.movedAt = System.currentTimeMillis();
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeInt(account.id);
        out.writeByte(from);
        out.writeByte(to);
        broadcast(table, GEM_MOVE, buffer, null);
    }

    /**
     * The mover's client found lines: the lines on the board here are cleared, their gems act for
     * the mover, the columns fall and new gems drop in at the top. CLEARED goes to both no sooner
     * than CLEAR_DELAY after the MOVE; a player left without health loses (RESULT with it, END
     * later), the loser paying the stake (what it has) to the winner.
     */
    private static void clear(final Table table, final Match match, GameServer.Account account) throws IOException {
        if (account != match.turn || !match.moved) {
            return;
        }
        boolean[] cleared = new boolean[64];
        int longest = findLines(match.board, cleared);
        int me = match.indexOf(account);
        int other = 1 - me;
        int[] damage = new int[2];
        ByteArrayOutputStream cells = new ByteArrayOutputStream();
        for (int i = 0; i < cleared.length; i++) {
            if (!cleared[i]) {
                continue;
            }
            cells.write(i);
            switch (match.board[i]) {
                case 0:
                case 4:
                    damage[other] += DAMAGE;
                    break;
                case 1:
                    match.shield[me] += SHIELD;
                    break;
                case 2:
                    match.hp[me] = Math.min(maxHealth, match.hp[me] + HEAL);
                    break;
                case 3:
                    match.mp[me] = Math.min(MAX_MP, match.mp[me] + MANA);
                    break;
                default:
                    break;
            }
        }
        // the shield takes the damage first
        int absorbed = Math.min(match.shield[other], damage[other]);
        match.shield[other] -= absorbed;
        match.hp[other] = Math.max(0, match.hp[other] - (damage[other] - absorbed));
        // each column falls; its k emptied cells, rows 0..k-1, get new gems
        ByteArrayOutputStream drops = new ByteArrayOutputStream();
        for (int col = 0; col < 8; col++) {
            int row = 7;
            for (int r = 7; r >= 0; r--) {
                if (!cleared[r * 8 + col]) {
                    match.board[row-- * 8 + col] = match.board[r * 8 + col];
                }
            }
            for (int r = 0; r <= row; r++) {
                byte gem = (byte) random.nextInt(6);
                match.board[r * 8 + col] = gem;
                drops.write(r * 8 + col);
                drops.write(gem);
            }
        }
        if (cells.size() > 0) {
            match.combo++;
        }
        if (longest >= 4) {
            match.doubleTurn = true;
        }
        Vector texts = new Vector();
        if (match.combo > 1) {
            texts.addElement(COMBO + match.combo);
        }
        if (longest >= 4) {
            texts.addElement(AGAIN);
        }
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeByte(cells.size());
        cells.writeTo(out);
        out.writeByte(drops.size() / 2);
        drops.writeTo(out);
        out.writeByte(Math.max(1, match.combo));
        out.writeByte(texts.size());
        for (int i = 0; i < texts.size(); i++) {
            out.writeUTF((String) texts.elementAt(i));
        }
        out.writeBoolean(match.doubleTurn);
        out.writeByte(match.players.length);
        for (int i = 0; i < match.players.length; i++) {
            out.writeInt(match.players[i].id);
            out.writeShort(match.hp[i]);
            out.writeShort(match.mp[i]);
            out.writeShort(match.shield[i]);
            out.writeShort(damage[i]);
            out.writeBoolean(match.mp[i] >= MAX_MP);
        }
        ByteArrayOutputStream result = null;
        if (match.hp[other] == 0) {
            match.over = true;
            GameServer.Account loser = match.players[other];
            int coins = Math.min(table.stake, World.coinsOf(loser));
            if (coins <= 0 || !World.pay(loser, coins)) {
                coins = 0;
            }
            World.give(account, coins);
            result = resultPacket(table, account, loser, coins);
        }
        long at = Math.max(System.currentTimeMillis(), Math.max(match.movedAt + CLEAR_DELAY, match.clearedAt + 1));
        match.clearedAt = at;
        final ByteArrayOutputStream won = result;
        later(at, new Later() {
            void send() throws IOException {
                if (table.match == match && !match.abandoned) {
                    broadcast(table, CLEARED, buffer, null);
                    if (won != null) {
                        broadcast(table, RESULT, won, null);
                    }
                }
            }
        });
        if (result != null) {
            endLater(table, match, at + END_DELAY);
        }
    }

    /**
     * The end of the mover's turn (49 from it). After its move the turn goes to the other player,
     * or stays with a double turn: TURN about TURN_DELAY after the last CLEARED. Without a move:
     * a board with no move is replaced (NEW BOARD, its turn still), else the turn passes.
     */
    private static void endMove(final Table table, final Match match, GameServer.Account account) throws IOException {
        if (account != match.turn) {
            return;
        }
        GameServer.Account other = match.players[1 - match.indexOf(account)];
        if (match.moved) {
            match.turn = match.doubleTurn ? account : other;
            match.moved = false;
            match.combo = 0;
            match.doubleTurn = false;
            final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            headed(buffer, table).writeInt(match.turn.id);
            later(Math.max(System.currentTimeMillis(), match.clearedAt + TURN_DELAY), new Later() {
                void send() throws IOException {
                    if (table.match == match && !match.abandoned) {
                        broadcast(table, TURN, buffer, null);
                    }
                }
            });
        } else if (!hasMove(match.board)) {
            match.board = newBoard();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream out = headed(buffer, table);
            out.writeInt(account.id);
            out.write(match.board);
            broadcast(table, NEW_BOARD, buffer, null);
        } else {
            match.turn = other;
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            headed(buffer, table).writeInt(other.id);
            broadcast(table, TURN, buffer, null);
        }
    }

    /** 51: the winner's id, a line for each player. */
    private static ByteArrayOutputStream resultPacket(Table table, GameServer.Account winner, GameServer.Account loser, int coins)
            throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = headed(buffer, table);
        out.writeInt(winner.id);
        out.writeByte(2);
        out.writeUTF(winner.name + ": " + WON + (coins > 0 ? " +" + coins + COINS : ""));
        out.writeUTF(loser.name + ": " + LOST + (coins > 0 ? " -" + coins + COINS : ""));
        return buffer;
    }

    /** END at that time, and the table is waiting again (unless the match has gone meanwhile). */
    private static void endLater(final Table table, final Match match, long at) {
        later(at, new Later() {
            void send() throws IOException {
                if (table.match == match) {
                    table.match = null;
                    table.playing = false;
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    headed(buffer, table);
                    broadcast(table, END, buffer, null);
                }
            }
        });
    }

    /** A board of random gems with no line of 3 on it and at least one move. */
    static byte[] newBoard() {
        while (true) {
            byte[] board = new byte[64];
            for (int i = 0; i < board.length; i++) {
                int row = i / 8;
                int col = i % 8;
                byte gem;
                do {
                    gem = (byte) random.nextInt(6);
                } while (col >= 2 && board[i - 1] == gem && board[i - 2] == gem
                        || row >= 2 && board[i - 8] == gem && board[i - 16] == gem);
                board[i] = gem;
            }
            if (hasMove(board)) {
                return board;
            }
        }
    }

    /** Marks the gems in runs of 3 or more in rows and columns; the longest run's length (0 with none). */
    static int findLines(byte[] board, boolean[] cleared) {
        int longest = 0;
        for (int line = 0; line < 8; line++) {
            for (int pass = 0; pass < 2; pass++) {
                // pass 0 along row `line`, pass 1 down column `line`
                int k = 0;
                while (k < 8) {
                    int run = 1;
                    while (k + run < 8 && board[cell(line, k + run, pass)] == board[cell(line, k, pass)]) {
                        run++;
                    }
                    if (run >= 3) {
                        for (int j = k; j < k + run; j++) {
                            cleared[cell(line, j, pass)] = true;
                        }
                        longest = Math.max(longest, run);
                    }
                    k += run;
                }
            }
        }
        return longest;
    }

    private static int cell(int line, int k, int pass) {
        return pass == 0 ? line * 8 + k : k * 8 + line;
    }

    static boolean hasLine(byte[] board) {
        return findLines(board, new boolean[64]) > 0;
    }

    /** Whether a swap of two neighbours makes a line. */
    static boolean hasMove(byte[] board) {
        for (int i = 0; i < 64; i++) {
            if (i % 8 < 7 && hasLine(swapped(board, i, i + 1)) || i < 56 && hasLine(swapped(board, i, i + 8))) {
                return true;
            }
        }
        return false;
    }

    private static byte[] swapped(byte[] board, int from, int to) {
        byte[] copy = (byte[]) board.clone();
        copy[from] = board[to];
        copy[to] = board[from];
        return copy;
    }

    /** The match's pictures (82, as the farm sends its own), blank, to a player sitting down at a gem table. */
    private static void sendPictures(GameServer.Account account) throws IOException {
        for (int i = 0; i < PICTURE_SIZES.length; i++) {
            Farm.sendPicture(account, FIRST_PICTURE + i, PICTURE_SIZES[i][0], PICTURE_SIZES[i][1]);
        }
    }

    /* ---------------------------------------------------------------- helpers */

    /** The map an account in the rooms is on: its own (negative, no other's). */
    static int mapOf(GameServer.Account account) {
        return -1 - account.id;
    }

    private static Room roomOf(int id) {
        for (int i = 0; i < rooms.length; i++) {
            if (rooms[i].id == id) {
                return rooms[i];
            }
        }
        return null;
    }

    private static Table tableOf(int room, int number) {
        Room r = roomOf(room);
        return r == null || number < 1 || number > r.tables.length ? null : r.tables[number - 1];
    }

    /** For a quick join: the first table with a free seat, no password and no game, in the room last opened. */
    private static Table freeTable(Visitor visitor) {
        Room room = visitor.room != null ? visitor.room : rooms[0];
        for (int i = 0; i < room.tables.length; i++) {
            Table table = room.tables[i];
            if (!table.playing && table.password.length() == 0 && table.count() < table.max) {
                return table;
            }
        }
        return null;
    }

    /** A packet at the table: [hdr], the room's and the table's number, first. */
    private static DataOutputStream headed(ByteArrayOutputStream buffer, Table table) throws IOException {
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeByte(table.room.id);
        out.writeByte(table.number);
        return out;
    }

    /** To everybody seated at the table but one (null: to all). */
    private static void broadcast(Table table, byte type, ByteArrayOutputStream buffer, GameServer.Account except) {
        byte[] data = buffer.toByteArray();
        for (int i = 0; i < table.seats.length; i++) {
            if (table.seats[i] != null && table.seats[i] != except) {
                send(table.seats[i], type, data);
            }
        }
    }

    private static void send(GameServer.Account account, byte type, ByteArrayOutputStream buffer) {
        send(account, type, buffer.toByteArray());
    }

    /** One packet to one player; one that has just gone is skipped. */
    private static void send(GameServer.Account account, byte type, byte[] data) {
        GameServer.Session session = account.online;
        if (session != null) {
            try {
                session.deliver(type, data);
            } catch (IOException e) {
                // that player left meanwhile
            }
        }
    }

    /** Runs a Later at that time (ms) on the rooms' timer thread. */
    private static synchronized void later(long at, Later task) {
        long delay = Math.max(0, at - System.currentTimeMillis());
        if (timer == null) {
            timer = new Timer("rooms", true);
        }
        try {
            timer.schedule(task, delay);
        } catch (IllegalStateException e) {
            timer = new Timer("rooms", true);
            timer.schedule(task, delay);
        }
    }

    /** What the timer sends, with the rooms locked; nothing it does stops the timer. */
    abstract static class Later extends TimerTask {
        public final void run() {
            try {
                synchronized (Rooms.class) {
                    send();
                }
            } catch (IOException e) {
                // the packet is built in memory
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }

        abstract void send() throws IOException;
    }
}
