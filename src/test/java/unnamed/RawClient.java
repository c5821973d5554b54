package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A second player for the tests: a plain socket session speaking the client's framing (type,
 * two-byte length, body; the -27 key packet, then every byte XOR-ed with the chained key, as
 * PacketFrameTest shows), logged in to the stand-in by name.
 */
final class RawClient {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final byte[] key;
    /**
     * Read and write keep separate key positions, each wrapping at the key length, since the two
     * directions advance independently.
     */
    private int readPos;
    private int writePos;
    /** The id the stand-in gave this player. */
    final int id;

    RawClient(int port, String name, String password) throws IOException {
        socket = new Socket("127.0.0.1", port);
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = new DataOutputStream(socket.getOutputStream());
        // The session opens with an empty -27 packet in the clear, before any key exists.
        out.writeByte(-27);
        out.writeShort(0);
        out.flush();
        // The answer's type and length are read past without checks; only the key size and bytes
        // after them are used.
        in.readByte();
        in.readUnsignedShort();
        key = new byte[in.readByte()];
        in.readFully(key);
        for (int i = 0; i < key.length - 1; i++) {
            key[i + 1] ^= key[i];
        }
        ByteArrayOutputStream login = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(login);
        body.writeUTF(name);
        body.writeUTF(password);
        body.writeByte(0);
        send(MessageEvent.CMD_LOGIN, login.toByteArray());
        DataInputStream reply = expect(MessageEvent.CMD_LOGIN);
        // Status 1 means logged in; any other status is followed by the refusal text, thrown as
        // the exception message.
        if (reply.readByte() != 1) {
            throw new IOException(reply.readUTF());
        }
        id = reply.readInt();
    }

    /** Sends a text request: a world line (ChatManager.CMD_CHAT) or, with an id, a private one. */
    void sendLine(byte type, int toId, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bytes);
        // -1 means no recipient: the body is the text alone.
        if (toId != -1) {
            body.writeInt(toId);
        }
        body.writeUTF(text);
        send(type, bytes.toByteArray());
    }

    void send(byte type, byte[] body) throws IOException {
        write(type);
        // The length takes two bytes, big-endian, so a body must stay under 65536 bytes.
        write((byte) (body.length >> 8));
        write((byte) body.length);
        for (int i = 0; i < body.length; i++) {
            write(body[i]);
        }
        out.flush();
    }

    /** The type of the frame expectOneOf returned last. */
    byte lastType;

    /** Reads frames until one of this type comes, and returns its body. */
    DataInputStream expect(byte type) throws IOException {
        return expectOneOf(type, type);
    }

    /** Reads frames until one of either type comes, and returns its body. */
    DataInputStream expectOneOf(byte type, byte other) throws IOException {
        while (true) {
            byte t = read();
            // Frames of other types are still read whole, so the read key position stays in step
            // with the stream.
            byte[] body = new byte[(read() & 0xFF) << 8 | read() & 0xFF];
            for (int i = 0; i < body.length; i++) {
                body[i] = read();
            }
            if (t == type || t == other) {
                lastType = t;
                return new DataInputStream(new ByteArrayInputStream(body));
            }
        }
    }

    void close() throws IOException {
        socket.close();
    }

    private void write(byte b) throws IOException {
        // Every byte, header included, goes out XOR'd, the position wrapping at the key length.
        out.writeByte(b ^ key[writePos]);
        writePos = (writePos + 1) % key.length;
    }

    private byte read() throws IOException {
        byte b = (byte) (in.readByte() ^ key[readPos]);
        readPos = (readPos + 1) % key.length;
        return b;
    }
}
