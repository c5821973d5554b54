package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * Singleton listening to the connection: incoming packets go to the handler of the current mode
 * (resultHandler). It also holds the readers for the replies that several handlers share: the buy
 * and sell results (76, 77) and the player list of a house.
 */
public final class ExtendedHandler implements Lifecycle, Action {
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

    /** Hands an incoming packet to the current handler; without one it is dropped. */
    public final void handle(ByteStream stream) {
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
