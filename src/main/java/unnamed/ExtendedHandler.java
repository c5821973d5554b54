package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * Singleton listening to the connection (NetworkClient's listener, set when the program starts):
 * the login reply, the map the player enters and the server's SMS request are read here or by
 * their owners; every other packet goes to the handler of the current mode (resultHandler). It
 * also holds the readers for the replies that several handlers share: the buy and sell results
 * (76, 77) and the player list of a map or house.
 */
public final class ExtendedHandler implements Lifecycle, PacketListener, Action {
    /** Incoming: the map the player enters, with the players on it. */
    public static final byte CMD_MAP = -28;
    /** Incoming: the server asks the player to send an SMS (read by AutoPlayer). */
    public static final byte CMD_SMS = -6;

    private static ExtendedHandler instance;

    /** The handler incoming packets go to; null when none is set. */
    public ResultHandler resultHandler;

    /** The SMS the server last asked for, sent when the player confirms. */
    private String smsAddress;
    private String smsText;

    public static ExtendedHandler getInstance() {
        if (instance == null) {
            instance = new ExtendedHandler();
        }
        return instance;
    }

    /**
     * Hands an incoming packet to the code that reads its command: the login reply, the map, the
     * SMS request; anything else to the current handler, and without one it is dropped.
     */
    public final void handle(ByteStream stream) {
        try {
            switch (stream.type) {
                case MessageEvent.CMD_LOGIN:
                    MessageEvent.getInstance().onLoginReply(stream);
                    return;
                case CMD_MAP:
                    handleMap(stream);
                    return;
                case CMD_SMS:
                    AutoPlayer.handleSmsPacket(stream);
                    return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (this.resultHandler != null) {
            this.resultHandler.handle(stream);
        }
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    public final void onDisconnected() {
        this.resultHandler = null;
        GameCanvas.showMessage("Mất kết nối với máy chủ");
    }

    public final void onConnectionFailed() {
        GameCanvas.showMessage("Không thể kết nối tới máy chủ");
    }

    /** Drops the handler and the connection, so the game has to log in again. */
    public final void stop() {
        this.resultHandler = null;
        NetworkClient.getInstance().disconnect();
    }

    /** Asks the player to send the SMS the server requests. */
    public final void handleSms(int code, String address, String text) {
        this.smsAddress = address;
        this.smsText = text;
        GameCanvas.showConfirm(text, this);
    }

    /** Sends the confirmed SMS on its own thread. */
    public final void perform() {
        new Thread(new SmsSender("sms://" + this.smsAddress, this.smsText)).start();
    }

    /**
     * Reads the players of a house: a short count, then per player its id, name, the item ids it
     * wears (byte count, then shorts) and its position.
     */
    public static Vector readVector(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        Vector avatars = new Vector();
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            Avatar avatar = new Avatar();
            avatar.id = in.readInt();
            avatar.setName(in.readUTF());
            byte itemCount = in.readByte();
            avatar.items = new Vector();
            for (int j = 0; j < itemCount; j++) {
                avatar.addItem(new CellRef(in.readShort()));
            }
            avatar.x = in.readShort();
            avatar.y = in.readShort();
            avatars.addElement(avatar);
        }
        return avatars;
    }

    /**
     * The map the player enters (CMD_MAP): map id and zone bytes, width and height in cells (shorts),
     * one tile code byte per cell row by row, then the players on it as readVector reads them. The
     * entry with the player's own id places the player's avatar; the world screen opens on it.
     */
    public static void handleMap(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        int mapId = in.readByte();
        int zone = in.readByte();
        short width = in.readShort();
        short height = in.readShort();
        short[] codes = new short[width * height];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = (short) (in.readByte() & 0xFF);
        }
        Vector avatars = readVector(stream);
        GameState.clear();
        GameState.mapId = mapId;
        GameState.zoneIndex = zone;
        GameState.mapWidth = width;
        GameState.mapHeight = height;
        GameState.loadMap(codes, mapId, false);
        Avatar player = GameMidlet.player;
        for (int i = 0; i < avatars.size(); i++) {
            Avatar avatar = (Avatar) avatars.elementAt(i);
            if (avatar.id == player.id) {
                player.setName(avatar.name);
                player.items = avatar.items;
                player.setPosition(avatar.x, avatar.y);
                GameState.addPlayer(player);
            } else {
                avatar.setPosition(avatar.x, avatar.y);
                GameState.addPlayer(avatar);
            }
        }
        Camera.getInstance().target = player;
        ActionIds.getInstance().activate();
        GameCanvas.closeDialog();
    }

    /**
     * Buy result (76): a result byte; 0 carries the reason text, otherwise the currency slot, the
     * new balance and the text to show.
     */
    public static void handleBuy(ByteStream stream) throws IOException {
        readResult(stream);
    }

    /** Sell result (77): the same layout as the buy result. */
    public static void handleSell(ByteStream stream) throws IOException {
        readResult(stream);
    }

    private static void readResult(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        if (in.readByte() == 0) {
            GameCanvas.showMessage(in.readUTF());
            return;
        }
        byte currency = in.readByte();
        GameMidlet.player.values[currency] = in.readInt();
        GameCanvas.dirtyFlag = 1;
        GameCanvas.showText(in.readUTF());
    }
}
