package unnamed;

/**
 * Singleton writer of the room and lobby requests that carry no room header (ClientPacketWriter
 * writes the in-room ones). Each call builds one packet and hands it to NetworkClient.
 */
public final class ChatService extends Packet {
    private static ChatService instance;

    /**
     * Created on first call and then reused. Every method writes into this one shared packet, so
     * two requests must not be built at the same time.
     */
    public static ChatService getInstance() {
        if (instance == null) {
            instance = new ChatService();
        }
        return instance;
    }

    /** Goes to the room or player with the given id. */
    public final void sendTo(int id) {
        // The server reads fields by position: after start(code), the order and width of each
        // write make up the request, so reordering them changes what is sent.
        this.start((byte) 2);
        this.writeInt(id);
        this.send();
    }

    /** Asks for the data of a sound record that is not loaded yet. */
    public final void requestRecord(byte recordId) {
        this.start((byte) 3);
        this.writeByte(recordId);
        this.send();
    }

    /** A room event: its kind, a flag and a value. */
    public final void send(int kind, byte flag, int value) {
        this.start((byte) 4);
        // kind is an int but goes out through writeByte, like code in sendCode.
        this.writeByte(kind);
        this.writeByte(flag);
        this.writeInt(value);
        this.send();
    }

    /** Opens an entry of the given type and id. */
    public final void open(byte type, short id) {
        this.start((byte) 5);
        this.writeByte(type);
        this.writeShort(id);
        this.send();
    }

    /** Sends the player's name to the room. */
    public final void sendName(String name) {
        this.start((byte) 10);
        // The name is written with writeUTF. sendScore uses the same call for each of its two
        // texts.
        this.writeUTF(name);
        this.send();
    }

    /** A bare lobby code, e.g. 9 leaves the room list. */
    public final void sendCode(int code) {
        this.start((byte) 12);
        this.writeByte(code);
        this.send();
    }

    /** Sends the two texts the player entered. */
    public final void sendScore(String first, String second) {
        this.start((byte) 13);
        this.writeUTF(first);
        this.writeUTF(second);
        this.send();
    }

    /** Picks the entry with the given id from the recent list. */
    public final void selectSlot(int id) {
        this.start((byte) 14);
        this.writeInt(id);
        this.send();
    }

    /** Asks the server for the hint with the given id. */
    public final void showHint(int hintId) {
        this.start((byte) 17);
        this.writeByte(hintId);
        this.send();
    }
}
