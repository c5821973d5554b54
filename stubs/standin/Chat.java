/*
 * The stand-in's chat and friend list: world lines go to every player on the sender's map,
 * private lines to the player they name; each account keeps a friend list while the stand-in
 * runs, sent as the server lists FriendListScreen reads (the friend list, and the lists its
 * choices ask for).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

final class Chat {
    /** ChatManager.CMD_CHAT: a world line (text); out: sender id, sender name, text. */
    static final byte WORLD_CHAT = 103;
    /** Commands.CMD_CHAT and CMD_CHAT_RAW: a private line (player id, text); out as a world line. */
    static final byte PRIVATE_CHAT = -13;
    static final byte PRIVATE_RAW = -17;
    /** ClientPacketWriter.sendQuit asks for the friend list; out (ExtendedHandler.CMD_LIST): key, list. */
    static final byte LIST = -18;
    /**
     * The code the lists carry for their choices (FriendListScreen's saveType): back come the
     * list's mode, a value and a byte (Commands.sendPacket). Mode 0 is the friend list, whose
     * choices are ADD and REMOVE; modes ADD and REMOVE are the lists of players those choices
     * open, and their value is the picked player's id.
     */
    static final byte FRIEND_ACTION = -92;
    static final byte ADD = 1;
    static final byte REMOVE = 2;
    /**
     * ChatManager.CMD_IGNORE and CMD_MUTE: a player id and a flag. Both set the one list of the
     * players whose lines no longer reach this player (EnterMapAction ignores, ExitToMenuAction
     * unmutes); an ignored player also leaves the friend list, which the client then asks for
     * again (EnterMapAction clears its cached one).
     */
    static final byte IGNORE = 112;
    static final byte MUTE = 113;

    /**
     * A world line "/sms ADDRESS TEXT" is not relayed: its sender is asked to send TEXT to ADDRESS
     * by SMS (ExtendedHandler.CMD_SMS: a code, the address, the text), the stand-in's plain
     * trigger for what a server asks by SMS.
     */
    static final String SMS_LINE = "/sms ";
    static final byte SMS = -6;

    /** FriendListScreen.FRIEND_LIST_KEY. */
    static final String FRIEND_LIST_KEY = "friendlist";
    static final String ONLINE = "Trực tuyến";
    static final String OFFLINE = "Ngoại tuyến";

    /** Friends of each account: Account to a Vector of Account. */
    private static final Hashtable friends = new Hashtable();
    /** The players each account ignores: Account to a Vector of Integer ids. */
    private static final Hashtable ignored = new Hashtable();

    private Chat() {
    }

    /** Answers one of the codes above from a logged-in player. */
    static void handle(GameServer server, GameServer.Account from, byte type, DataInputStream body) throws IOException {
        if (from == null) {
            return;
        }
        switch (type) {
            case WORLD_CHAT: {
                String text = body.readUTF();
                if (text.startsWith(SMS_LINE)) {
                    askSms(from, text.substring(SMS_LINE.length()));
                    break;
                }
                byte[] line = line(from, text);
                Vector players = server.online();
                for (int i = 0; i < players.size(); i++) {
                    GameServer.Account to = (GameServer.Account) players.elementAt(i);
                    if (to.map == from.map && !ignores(to, from)) {
                        deliver(to, WORLD_CHAT, line);
                    }
                }
                break;
            }
            case PRIVATE_CHAT:
            case PRIVATE_RAW: {
                GameServer.Account to = find(server.online(), body.readInt());
                byte[] line = line(from, body.readUTF());
                if (to != null && !ignores(to, from)) {
                    deliver(to, PRIVATE_CHAT, line);
                }
                break;
            }
            case LIST:
                sendFriends(server, from);
                break;
            case FRIEND_ACTION: {
                byte mode = body.readByte();
                int value = body.readInt();
                byte choice = body.readByte();
                Vector list = friendsOf(from);
                if (mode == 0) {
                    // A choice of the friend list: the players it may be applied to.
                    Vector rows = new Vector();
                    Vector pool = choice == ADD ? server.online() : list;
                    for (int i = 0; i < pool.size(); i++) {
                        GameServer.Account a = (GameServer.Account) pool.elementAt(i);
                        if (a != from && (choice == REMOVE || !list.contains(a))) {
                            rows.addElement(a);
                        }
                    }
                    sendList(from, choice == ADD ? "addfriend" : "removefriend", choice == ADD ? "Thêm bạn" : "Xóa bạn", choice,
                            rows, null);
                    break;
                }
                GameServer.Account picked = find(mode == ADD ? server.online() : list, value);
                synchronized (friends) {
                    if (picked != null && mode == ADD && picked != from && !list.contains(picked)) {
                        list.addElement(picked);
                    } else if (picked != null && mode == REMOVE) {
                        list.removeElement(picked);
                    }
                }
                sendFriends(server, from);
                break;
            }
            case IGNORE:
            case MUTE: {
                Integer id = new Integer(body.readInt());
                boolean on = body.readBoolean();
                synchronized (friends) {
                    Vector list = (Vector) ignored.get(from);
                    if (list == null) {
                        list = new Vector();
                        ignored.put(from, list);
                    }
                    list.removeElement(id);
                    if (on) {
                        list.addElement(id);
                        friendsOf(from).removeElement(find(friendsOf(from), id.intValue()));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /** Whether this player ignores that one's lines. */
    private static boolean ignores(GameServer.Account to, GameServer.Account from) {
        synchronized (friends) {
            Vector list = (Vector) ignored.get(to);
            return list != null && list.contains(new Integer(from.id));
        }
    }

    static Vector friendsOf(GameServer.Account account) {
        synchronized (friends) {
            Vector list = (Vector) friends.get(account);
            if (list == null) {
                list = new Vector();
                friends.put(account, list);
            }
            return list;
        }
    }

    private static GameServer.Account find(Vector accounts, int id) {
        for (int i = 0; i < accounts.size(); i++) {
            GameServer.Account a = (GameServer.Account) accounts.elementAt(i);
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** A chat line as the clients read it: sender id, sender name, text. */
    private static void askSms(GameServer.Account to, String request) throws IOException {
        int space = request.indexOf(' ');
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(1);
        out.writeUTF(space < 0 ? request : request.substring(0, space));
        out.writeUTF(space < 0 ? "" : request.substring(space + 1));
        deliver(to, SMS, bytes.toByteArray());
    }

    private static byte[] line(GameServer.Account from, String text) throws IOException {
        return line(from.id, from.name, text);
    }

    /** A chat line as the client reads it: the sender's id and name, then the text. */
    static byte[] line(int id, String name, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(id);
        out.writeUTF(name);
        out.writeUTF(text);
        return bytes.toByteArray();
    }

    /** The friend list, each friend online or not, with the choices to add and remove one. */
    private static void sendFriends(GameServer server, GameServer.Account to) throws IOException {
        Vector online = server.online();
        Vector rows;
        synchronized (friends) {
            rows = (Vector) friendsOf(to).clone();
        }
        String[] tags = new String[rows.size()];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = online.contains(rows.elementAt(i)) ? ONLINE : OFFLINE;
        }
        sendList(to, FRIEND_LIST_KEY, "Bạn bè", (byte) 0, rows, tags);
    }

    /**
     * A list as FriendListScreen.parseData reads it, after its key: title, the choice code,
     * record type 1 (players), mode, the players (worn item count 0, id, icon -1, for the friend
     * list badge and emblem -1, name, tag), then the choices (the friend list's: add, remove).
     */
    private static void sendList(GameServer.Account to, String key, String title, byte mode, Vector rows, String[] tags)
            throws IOException {
        boolean friendList = key.equals(FRIEND_LIST_KEY);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(key);
        out.writeUTF(title);
        out.writeInt(FRIEND_ACTION);
        out.writeByte(1);
        out.writeByte(mode);
        out.writeShort(rows.size());
        for (int i = 0; i < rows.size(); i++) {
            GameServer.Account a = (GameServer.Account) rows.elementAt(i);
            out.writeByte(0);
            out.writeInt(a.id);
            out.writeShort(-1);
            if (friendList) {
                out.writeShort(-1);
                out.writeShort(-1);
            }
            out.writeUTF(a.name);
            out.writeUTF(tags != null ? tags[i] : "");
        }
        if (friendList) {
            out.writeByte(2);
            out.writeByte(ADD);
            out.writeUTF("Thêm bạn");
            out.writeByte(REMOVE);
            out.writeUTF("Xóa bạn");
        } else {
            out.writeByte(0);
        }
        deliver(to, LIST, bytes.toByteArray());
    }

    /** Hands a packet to the player's session; a session that has just closed gets nothing. */
    private static void deliver(GameServer.Account to, byte type, byte[] data) {
        GameServer.Session session = to.online;
        if (session == null) {
            return;
        }
        try {
            session.deliver(type, data);
        } catch (IOException e) {
            // that player left
        }
    }
}
