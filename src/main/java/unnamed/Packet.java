package unnamed;

import java.io.IOException;

/**
 * Base of the outgoing request writers. start() opens a new ByteStream for a command code, the
 * write methods append to its body, and send() (or flush()) hands it to NetworkClient, which
 * queues it and writes the frame (type byte, length, body). Write errors are swallowed.
 */
public class Packet {
    /** The packet being built; null until the first start(). */
    public ByteStream buffer;

    /** Opens a new packet with the given command code. */
    public void start(byte code) {
        // Each start replaces the buffer, and anything written and not sent is dropped.
        this.buffer = new ByteStream(code);
    }

    /** Hands the packet to NetworkClient for sending. */
    public void send() {
        NetworkClient.getInstance().handle(this.buffer);
    }

    /** Ends the packet: sends it. */
    public void flush() {
        // The buffer stays set after sending, so a second flush hands the same ByteStream on
        // again.
        this.send();
    }

    public void writeByte(int value) {
        try {
            // The write methods must follow start(), because the buffer is null before the first
            // call.
            this.buffer.getWriter().writeByte(value);
        } catch (IOException e) {
        }
    }

    public void writeShort(int value) {
        try {
            this.buffer.getWriter().writeShort(value);
        } catch (IOException e) {
        }
    }

    public void writeInt(int value) {
        try {
            this.buffer.getWriter().writeInt(value);
        } catch (IOException e) {
        }
    }

    public void writeUTF(String value) {
        try {
            this.buffer.getWriter().writeUTF(value);
        } catch (IOException e) {
        }
    }

    public void writeBoolean(boolean value) {
        try {
            this.buffer.getWriter().writeBoolean(value);
        } catch (IOException e) {
        }
    }
}
