/*
 * A plain stand-in for the game's server, which is not part of this project: it listens on a
 * loopback port and speaks the client's own framing, so the client can log in and reach the world
 * on this machine. It is not the game's server and knows only the answers written below.
 *
 * Frame: type byte, two-byte length, body. The client opens with an empty -27 packet; the answer
 * -27 carries a key (size byte, then the bytes). From then on every byte in both directions is
 * XOR-ed with the key, each key byte first chained with the one before it, one running position
 * per direction (NetworkClient, PacketReader).
 *
 * Start: java -cp target/classes standin.GameServer PORT [NAME PASSWORD]
 * With NAME and PASSWORD only that account logs in; without them any name does, and the first
 * password a name logs in with is the one it keeps while the stand-in runs.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

public final class GameServer implements Runnable {
    /* command codes, as the client names them */
    static final byte KEY = -27;        // PacketReader: the key packet
    static final byte LOGIN = -29;      // MessageEvent.CMD_LOGIN: request and reply
    static final byte MAP = -28;        // ExtendedHandler.CMD_MAP: the map the player enters
    static final byte COMMAND = -1;     // Commands.CMD_COMMAND: a bare command, answered with its code
    static final byte PLACE = 110;      // ChatManager.CMD_ACTION: the place picked on the game picker (short)
    static final int FARM_PLACE = 1;    // GameMenu's second place, "Nông trại"
    static final int ROOMS_PLACE = 2;   // the third, "Thành phố": the rooms' lobby (Rooms)
    static final byte ROOMS_COMMAND = 12; // the answer to ROOMS_PLACE: the client asks for the room list
    static final int FISHING_PLACE = 3; // the fourth, "Câu cá": the fishing map (Fishing)
    static final byte START = -47;      // Commands.CMD_START: a new player's outfit screen; its answer, the outfit dealt
    /** Where a new player arrives after the outfit screen: the play area, its tutorial's map. */
    static final int TUTORIAL_MAP = 9;

    /** The first map: its id (AutoFarmer waits for 11 after "enter the world") and size. */
    static final int WORLD_MAP = 11;
    static final int MAP_WIDTH = 20;
    static final int MAP_HEIGHT = 15;

    public static final String WRONG_PASSWORD = "Sai mật khẩu!";
    public static final String NO_ACCOUNT = "Tài khoản không tồn tại!";

    /** One account: what its sessions change is kept here while the stand-in runs. */
    static final class Account {
        final int id;
        final String name;
        final String password;
        /** Where the player stands on the map, in pixels; its moves change it (World). */
        int x;
        int y;
        Session online;
        /** The map the player is on; world chat goes to the players on the same one. */
        int map = WORLD_MAP;
        /** False while a new player has not passed the outfit screen: no map before it. */
        boolean dressed;
        /**
         * True from a place picked on the game picker (command 3) to the place's request: only
         * then is PLACE's code a place; in the world it repeats an action (RefreshTask).
         */
        boolean picking;

        Account(int id, String name, String password) {
            this.id = id;
            this.name = name;
            this.password = password;
            this.x = 48 + (id % 5) * 48;
            this.y = 120;
        }
    }

    private final ServerSocket socket;
    private final boolean fixedAccount;
    /** New accounts go through the outfit screen first (-Dstandin.outfit=true when started). */
    private final boolean outfits = Boolean.getBoolean("standin.outfit");
    /** Accounts by name. */
    private final Hashtable accounts = new Hashtable();
    private int nextId = 1;

    public GameServer(int port, String name, String password) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        fixedAccount = name != null;
        if (fixedAccount) {
            Account account = new Account(nextId++, name, password);
            account.dressed = !outfits;
            accounts.put(name, account);
        }
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Accepts clients until closed; each gets its own thread. */
    public void run() {
        try {
            while (true) {
                Thread t = new Thread(new Session(this, socket.accept()));
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // closed
        }
    }

    public void close() throws IOException {
        socket.close();
    }

    /** The account for a login, or the reason it is refused. */
    synchronized Object login(String name, String password) {
        Account account = (Account) accounts.get(name);
        if (account == null) {
            if (fixedAccount || name.length() == 0) {
                return NO_ACCOUNT;
            }
            account = new Account(nextId++, name, password);
            account.dressed = !outfits;
            accounts.put(name, account);
        }
        if (!account.password.equals(password)) {
            return WRONG_PASSWORD;
        }
        return account;
    }

    /** The accounts of the players on the map now. */
    synchronized Vector online() {
        Vector players = new Vector();
        for (Enumeration e = accounts.elements(); e.hasMoreElements();) {
            Account a = (Account) e.nextElement();
            if (a.online != null) {
                players.addElement(a);
            }
        }
        return players;
    }

    /** One connected client: reads frames, answers each by its command code. */
    static final class Session implements Runnable {
        private final GameServer server;
        private final Socket socket;
        private DataInputStream in;
        private DataOutputStream out;
        private byte[] key;
        private int readPos;
        private int writePos;
        private Account account;

        Session(GameServer server, Socket socket) {
            this.server = server;
            this.socket = socket;
        }

        public void run() {
            try {
                in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    byte type = read();
                    int length = (read() & 0xFF) << 8 | read() & 0xFF;
                    byte[] body = new byte[length];
                    for (int i = 0; i < length; i++) {
                        body[i] = read();
                    }
                    answer(type, new DataInputStream(new ByteArrayInputStream(body)));
                }
            } catch (IOException e) {
                // the client left
            } finally {
                boolean gone = false;
                synchronized (server) {
                    if (account != null && account.online == this) {
                        account.online = null;
                        World.leave(server, account);
                        gone = true;
                    }
                }
                // up from its table too (outside the server's lock: Rooms has its own)
                if (gone) {
                    Rooms.leave(account);
                    Fishing.leave(account);
                }
                try {
                    socket.close();
                } catch (IOException e) {
                }
            }
        }

        private void answer(byte type, DataInputStream body) throws IOException {
            switch (type) {
                case KEY:
                    sendKey();
                    break;
                case LOGIN: {
                    String name = body.readUTF();
                    String password = body.readUTF();
                    Object result = server.login(name, password);
                    if (result instanceof String) {
                        DataOutputStream reply = start();
                        reply.writeByte(0);
                        reply.writeUTF((String) result);
                        send(LOGIN, reply);
                        break;
                    }
                    account = (Account) result;
                    synchronized (server) {
                        account.online = this;
                    }
                    // a session before this one may have left it in the rooms
                    Rooms.leave(account);
                    DataOutputStream reply = start();
                    reply.writeByte(1);
                    reply.writeInt(account.id);
                    reply.writeUTF(account.name);
                    send(LOGIN, reply);
                    if (!account.dressed) {
                        // a new player: the part records, then the outfit screen
                        World.sendRecords(account);
                        send(START, start());
                        break;
                    }
                    // the records and the bag first: the map's avatars are read against them
                    World.enter(server, account);
                    sendMap();
                    break;
                }
                case START: {
                    if (account == null || account.dressed) {
                        break;
                    }
                    World.dress(account, body);
                    account.dressed = true;
                    World.enter(server, account);
                    sendMap(TUTORIAL_MAP);
                    break;
                }
                case COMMAND: {
                    byte command = body.readByte();
                    DataOutputStream reply = start();
                    reply.writeByte(command);
                    send(COMMAND, reply);
                    // 3: a place picked on the game picker, answered with the friend list (the
                    // client then asks for the place: PLACE); 9: enter the world. A new player gets
                    // neither before the outfit screen.
                    if (command == 3 && account != null && account.dressed) {
                        account.picking = true;
                        Chat.handle(server, account, Chat.LIST, body);
                    } else if (command == 9 && account != null && account.dressed) {
                        sendMap();
                    }
                    break;
                }
                case PLACE: {
                    // The place picked on the game picker: 1 the farm (the answer to command 10,
                    // ExtendedHandler.enterFarm), 2 the rooms (command 12; the account is in them
                    // until it leaves their lobby), 3 the fishing map, the others the world's map.
                    short place = body.readShort();
                    if (account == null || !account.dressed || !account.picking) {
                        break;
                    }
                    account.picking = false;
                    if (place == ROOMS_PLACE) {
                        Rooms.enter(server, account);
                        DataOutputStream reply = start();
                        reply.writeByte(ROOMS_COMMAND);
                        send(COMMAND, reply);
                        break;
                    }
                    Rooms.leave(account);
                    if (place == FARM_PLACE) {
                        DataOutputStream reply = start();
                        reply.writeByte(10);
                        send(COMMAND, reply);
                    } else {
                        sendMap(place == FISHING_PLACE ? Fishing.MAP : WORLD_MAP);
                    }
                    break;
                }
                case Chat.WORLD_CHAT:
                case Chat.PRIVATE_CHAT:
                case Chat.PRIVATE_RAW:
                case Chat.LIST:
                case Chat.FRIEND_ACTION:
                case Chat.IGNORE:
                case Chat.MUTE:
                    Chat.handle(server, account, type, body);
                    break;
                case World.MOVE:
                case World.STATE:
                case World.BUY:
                case World.DROP:
                case World.EMOTION:
                case World.USE:
                case World.ACTIONS:
                case World.TRADE:
                case World.INFO:
                case World.SPIN:
                case World.OPEN:
                case World.ITEMS_AGAIN:
                    World.handle(server, account, type, body);
                    break;
                default:
                    // in the rooms and on the fishing map their codes are theirs first (Farm's
                    // 51..99 include 56, 64, 82 and 86)
                    if (Fishing.handles(type) && account != null && account.map == Fishing.MAP) {
                        Fishing.handle(server, account, type, body);
                    } else if (Rooms.handles(type) && Rooms.isIn(account)) {
                        Rooms.handle(server, account, type, body);
                    } else if (House.handles(type)) {
                        House.handle(server, account, type, body);
                    } else if (Farm.handles(type)) {
                        Farm.handle(server, account, type, body);
                    }
                    break;
            }
        }

        /** The key packet goes out in the clear; everything after it is XOR-ed. */
        private void sendKey() throws IOException {
            byte[] raw = new byte[8 + new Random().nextInt(8)];
            new Random().nextBytes(raw);
            out.writeByte(KEY);
            out.writeShort(1 + raw.length);
            out.writeByte(raw.length);
            out.write(raw);
            out.flush();
            key = (byte[]) raw.clone();
            for (int i = 0; i < key.length - 1; i++) {
                key[i + 1] ^= key[i];
            }
        }

        void sendMap() throws IOException {
            sendMap(WORLD_MAP);
        }

        /**
         * A map: id and zone, width and height, a tile code per cell (the world's 1 on the edge, 0
         * inside; the fishing map's from Fishing), then the players on it: id, name, the items it
         * has (World), position; last the shopkeeper.
         */
        void sendMap(int id) throws IOException {
            sendMap(id, 0);
        }

        /** The map in one of its zones; an NPC stands in its own (World.writeNpcs). */
        void sendMap(int id, int zone) throws IOException {
            if (account.map == Fishing.MAP && id != Fishing.MAP) {
                Fishing.leave(account);
            }
            account.map = id;
            DataOutputStream map = start();
            map.writeByte(id);
            map.writeByte(zone);
            map.writeShort(MAP_WIDTH);
            map.writeShort(MAP_HEIGHT);
            for (int row = 0; row < MAP_HEIGHT; row++) {
                for (int col = 0; col < MAP_WIDTH; col++) {
                    boolean edge = row == 0 || col == 0 || row == MAP_HEIGHT - 1 || col == MAP_WIDTH - 1;
                    map.writeByte(id == Fishing.MAP ? Fishing.cell(col, row) : edge ? 1 : 0);
                }
            }
            // the players on this map: not those in a house, on the farm or another map
            Vector players = server.online();
            for (int i = players.size() - 1; i >= 0; i--) {
                if (((Account) players.elementAt(i)).map != id) {
                    players.removeElementAt(i);
                }
            }
            map.writeShort(players.size() + World.npcsOn(id, zone));
            for (int i = 0; i < players.size(); i++) {
                Account a = (Account) players.elementAt(i);
                map.writeInt(a.id);
                map.writeUTF(a.name);
                World.writeItems(map, a);
                map.writeShort(a.x);
                map.writeShort(a.y);
            }
            World.writeNpcs(map, id, zone);
            send(MAP, map);
            if (id == Quiz.MAP) {
                Quiz.start(account);
            }
        }

        private ByteArrayOutputStream buffer;

        private DataOutputStream start() {
            buffer = new ByteArrayOutputStream();
            return new DataOutputStream(buffer);
        }

        /** A packet built by another session (a relayed chat line), sent whole. */
        synchronized void deliver(byte type, byte[] data) throws IOException {
            write(type);
            write((byte) (data.length >> 8));
            write((byte) data.length);
            for (int i = 0; i < data.length; i++) {
                write(data[i]);
            }
            out.flush();
        }

        private synchronized void send(byte type, DataOutputStream body) throws IOException {
            body.flush();
            byte[] data = buffer.toByteArray();
            write(type);
            write((byte) (data.length >> 8));
            write((byte) data.length);
            for (int i = 0; i < data.length; i++) {
                write(data[i]);
            }
            out.flush();
        }

        private void write(byte b) throws IOException {
            if (key != null) {
                b = (byte) (b ^ key[writePos]);
                writePos = (writePos + 1) % key.length;
            }
            out.writeByte(b);
        }

        private byte read() throws IOException {
            byte b = in.readByte();
            if (key != null) {
                b = (byte) (b ^ key[readPos]);
                readPos = (readPos + 1) % key.length;
            }
            return b;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        GameServer server = args.length >= 3 ? new GameServer(port, args[1], args[2]) : new GameServer(port, null, null);
        System.out.println("stand-in server on 127.0.0.1:" + server.getPort());
        server.run();
    }
}
