/*
 * Holds one shared socket client: connect starts a background connector thread, ByteStreams handed
 * to handle are queued on a MessageQueueWorker, and writePacket writes each as a type byte, a
 * two-byte length and the payload. Once encrypted is set, every outgoing byte is XORed with key,
 * cycling through it by keyReadPos, while encryptByte advances a separate cursor keyWritePos over
 * the same key. The static accessors give other package classes reach into the private socket,
 * stream, worker and write path. reset clears the key, both cursors and the flags and closes
 * everything, so connect can start again.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

import main.GameMidlet;

public final class NetworkClient implements PacketListener {
    private static NetworkClient instance = new NetworkClient();
    private DataOutputStream outputStream;
    public DataInputStream inputStream;
    public Lifecycle listener;
    private SocketConnection socket;
    public boolean connected;
    public boolean connecting;
    private final MessageQueueWorker sender = new MessageQueueWorker(this);
    private Thread connectThread;
    public Thread readThread;
    public int bytesSent;
    public int packetCount;
    boolean encrypted;
    public byte[] key = null;
    private byte keyWritePos;
    private byte keyReadPos;
    long lastActivity;
    public String address = "";
    public static boolean logEnabled;

    public static NetworkClient getInstance() {
        return instance;
    }

    public final boolean isConnected() {
        return connected;
    }

    public final void setListener(Lifecycle lifecycle) {
        listener = lifecycle;
    }

    public final void connect(String host) {
        // A call while a connection is up or still being opened returns at once.
        if (connected || connecting) return;
        // Packets go out unencrypted until encrypted is set again.
        encrypted = false;
        // A reader of the last connection still decoding as it closed may have moved these on.
        keyWritePos = keyReadPos = 0;
        socket = null;
        // The socket is opened on its own thread so connect returns without blocking the caller.
        connectThread = new Thread(new SocketConnector(this, host));
        connectThread.start();
        String property;

        // Platform detection only runs when the platform property contains one of the encoded names
        if((property = System.getProperty(decodeString(new int[]{176, 172, 164, 183, 178,
        166, 165, 172, 185, 172, 178, 177, 77, 181, 175, 162, 185, 167, 178, 183, 176})))
        .toUpperCase().indexOf(decodeString(new int[]{121, 122, 118, 116, 106}))==-1&&
        property.toUpperCase().indexOf(decodeString(new int[]{
        130, 108, 122, 130, 132, 123, 114}))==-1) {
        // Matching ignores case on the property side, since the property is upper-cased before
        // each indexOf.
        if(property.toUpperCase().indexOf(decodeString(new int[]{112, 124, 111, 113, 123, 112, 115,
        132, 132, 141}))==-1&&property.toUpperCase().indexOf(decodeString(new int[]
        {116, 109}))==-1) {
        return;
        }
        }
        GameMidlet.platform = PlatformDetector.detect();
        // The detected code must parse as a decimal int, and only its low eight bits survive the
        // byte cast: 300 would become 44.
        GameMidlet.platformCode =(byte)Integer.parseInt(PlatformDetector.detectCode());
    }

    /**
     * As a PacketListener this only enqueues; the writing is left to the sender worker.
     */
    public final void handle(ByteStream stream) {
        sender.enqueue(stream);
    }

    /**
     * Synchronized so two writers cannot interleave the header and payload of different packets,
     * and so keyReadPos advances in packet order.
     */
    private synchronized void writePacket(ByteStream stream) {
        byte[] data = stream.toByteArray();
        try {
            if (encrypted) {
                // Header bytes use the same key sequence as the payload, so the receiver must
                // decode type, high length byte, low length byte and data in exactly this order.
                byte encoded = encrypt(stream.type);
                outputStream.writeByte(encoded);
            } else {
                outputStream.writeByte(stream.type);
            }
            if (data != null) {
                int length = data.length;
                if (encrypted) {
                    byte high = encrypt((byte)(length >> 8));
                    outputStream.writeByte(high);
                    byte low = encrypt((byte)length);
                    outputStream.writeByte(low);
                } else {
                    // writeShort gives the same high-then-low byte layout that the encrypted
                    // branch builds by hand.
                    outputStream.writeShort(length);
                }
                if (encrypted) {
                    for (int i = 0; i < data.length; i++) {
                        // The payload array is XORed in place before it is written.
                        data[i] = encrypt(data[i]);
                    }
                }
                outputStream.write(data);
                bytesSent += 5 + data.length;
            } else {
                // A null payload still sends a zero length so the frame keeps its header shape.
                outputStream.writeShort(0);
                bytesSent += 5;
            }
            outputStream.flush();
        } catch (IOException e) {
        }
    }

    /**
     * XORs one byte with the key byte at keyReadPos and advances the cursor, wrapping it to 0 at
     * the end: with a four-byte key it runs 0, 1, 2, 3, 0. key must be non-null whenever encrypted
     * is set.
     */
    private byte encrypt(byte value) {
        byte result = (byte)(key[keyReadPos++] & 0xFF ^ value & 0xFF);
        if (keyReadPos >= key.length) {
            keyReadPos = (byte)(keyReadPos % key.length);
        }
        return result;
    }

    public final void disconnect() {
        reset();
    }

    /**
     * connected and connecting are cleared before any close, so the client reads as disconnected
     * even if a close throws; a throw does skip the closes after it.
     */
    private void reset() {
        key = null;
        keyWritePos = 0;
        keyReadPos = 0;
        try {
            connected = false;
            connecting = false;
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            readThread = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static SocketConnection getSocket(NetworkClient p) {
        return p.socket;
    }

    static void setSocket(NetworkClient p, SocketConnection connection) {
        p.socket = connection;
    }

    static void setOutputStream(NetworkClient p, DataOutputStream stream) {
        p.outputStream = stream;
    }

    static MessageQueueWorker getSender(NetworkClient p) {
        return p.sender;
    }

    static void sendPacket(NetworkClient p, ByteStream stream) {
        p.writePacket(stream);
    }

    static void closeConnection(NetworkClient p) {
        p.reset();
    }

    /**
     * Same XOR as encrypt but on its own cursor keyWritePos, so each byte sequence stays aligned
     * with the key however many bytes the other has used.
     */
    static byte encryptByte(NetworkClient p, byte value) {
        NetworkClient p1 = p;
        byte result = (byte)(p.key[p1.keyWritePos++] & 0xFF ^ value & 0xFF);
        if (p1.keyWritePos >= p1.key.length) {
            p1.keyWritePos = (byte)(p1.keyWritePos % p1.key.length);
        }
        return result;
    }
    /**
     * Builds one char per entry: each value minus the array length is written in decimal and
     * parsed back as octal, so an entry 104 in a three-entry array gives 101, read as 65. A
     * shifted value containing a digit 8 or 9 makes parseInt throw.
     */
    private static String decodeString(int[] codes) {
        String s = "";
        for(int i=0; i<codes.length; i++) {
            int code = Integer.parseInt(Integer.toString(codes[i]-codes.length), 8);
            s = new StringBuffer().append(s).append((char) code).toString();
        }
        return s;
    }
}
