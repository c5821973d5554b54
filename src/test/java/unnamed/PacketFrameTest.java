package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A request built by the program goes out through NetworkClient as the frame the protocol names:
 * type byte, two-byte length, body, XOR'd with the key the server handed over.
 */
public class PacketFrameTest {

    @Test
    public void aRequestGoesOutAsItsFrameAfterTheKeyPacket() throws Exception {
        StartTest.startToGamePicker();
        // Backlog 1 on loopback only: the test expects exactly the one client connection.
        ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Timeouts on accept and on reads make a missing frame fail the test instead of hanging
        // it.
        server.setSoTimeout(10000);
        NetworkClient client = NetworkClient.getInstance();
        try {
            client.setListener(ExtendedHandler.getInstance());
            client.connect("socket://127.0.0.1:" + server.getLocalPort());
            Socket socket = server.accept();
            socket.setSoTimeout(10000);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());

            // The client opens with an empty -27 packet, in the clear.
            assertEquals(-27, in.readByte());
            // The opening packet has an empty body, so its length is 0.
            assertEquals(0, in.readUnsignedShort());

            // The server's answer: -27, length, key size, key bytes.
            byte[] sent = { 5, 17, -3, 64, 9 };
            out.writeByte(-27);
            // The length covers the key-size byte and the key bytes: 1 + 5 = 6 here.
            out.writeShort(1 + sent.length);
            out.writeByte(sent.length);
            out.write(sent);
            out.flush();
            // The client chains each key byte with the one before it.
            byte[] key = (byte[]) sent.clone();
            for (int i = 0; i < key.length - 1; i++) {
                key[i + 1] ^= key[i];
            }

            // The game picker's primary command sends this one.
            Commands.getInstance().writeCommand(3);

            // Requests queued before the connection (by other steps of the run) go out first:
            // each frame is read whole, the key running on across frames, up to this request's.
            int k = 0;
            byte type;
            byte[] body;
            do {
                byte[] head = new byte[3];
                in.readFully(head);
                for (int i = 0; i < 3; i++) {
                    // The three header bytes are XOR'd too, not only the body.
                    head[i] ^= key[k++ % key.length];
                }
                type = head[0];
                // Big-endian unsigned length; masking stops sign extension, so bytes 0x01, 0x80
                // give 384, not a negative size.
                body = new byte[((head[1] & 0xFF) << 8) | (head[2] & 0xFF)];
                in.readFully(body);
                for (int i = 0; i < body.length; i++) {
                    body[i] ^= key[k++ % key.length];
                }
            } while (type != Commands.CMD_COMMAND);
            // The command request carries a single byte, the command number.
            assertEquals(1, body.length);
            assertArrayEquals(new byte[] { 3 }, body);
            socket.close();
        } finally {
            client.disconnect();
            server.close();
        }
    }
}
