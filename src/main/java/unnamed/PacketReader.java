/*
 * Background loop that reads framed packets from a NetworkClient until it disconnects or a read
 * fails. Each frame is a type byte, a two-byte big-endian length and that many payload bytes.
 * After a key packet arrives, each byte, header included, is passed through
 * NetworkClient.encryptByte. Each finished packet is handed to the connection's listener, and when
 * the loop ends the listener is told whether the link dropped or never worked.
 */
package unnamed;

import java.io.IOException;

final class PacketReader implements Runnable {
  private NetworkClient connection;

  PacketReader(NetworkClient connection) {
     this.connection = connection;
  }

  public final void run() {
     try {
        while(true) {
           // The loop also ends when any read throws, for example at end of stream, through the
           // outer catch.
           if (!this.connection.isConnected()) {
              break;
           }

           PacketReader self = this;
           byte type;
           type = self.connection.inputStream.readByte();
           if(self.connection.encrypted) {
        	   type = NetworkClient.encryptByte(self.connection, type);
           }
           
           int length;
           // Once encrypted, the length is built by hand, because each of its two bytes must be
           // decoded separately: high 1, low 4 gives 260.
           if(self.connection.encrypted) {
        	   byte high = self.connection.inputStream.readByte();
        	   byte low = self.connection.inputStream.readByte();
        	   high = NetworkClient.encryptByte(self.connection, high);
               low = NetworkClient.encryptByte(self.connection, low);
               length = ((high & 255) << 8) + (low & 255);
           } else {
        	   length = self.connection.inputStream.readUnsignedShort();
           }
           
           byte[] data = new byte[length];
           int read = 0;
           int offset = 0;

           // Reads repeat until the whole payload arrives, since a single read may return fewer
           // bytes.
           while(read != -1 && offset < length) {
              if ((read = self.connection.inputStream.read(data, offset, length - offset)) > 0) {
                 offset += read;
                 self.connection.packetCount = self.connection.packetCount + offset + 5;
                 int total = NetworkClient.getInstance().packetCount + NetworkClient.getInstance().bytesSent;
                 // The traffic label shows whole and tenth kilobytes: a total of 2560 bytes gives
                 // 2 and 512/102 = 5, so "2.5Kb".
                 self.connection.address = (new StringBuffer(String.valueOf(total / 1024))).append(".").append(total % 1024 / 102).append("Kb").toString();
              }
           }

           if (self.connection.encrypted) {
              for(int i = 0; i < data.length; ++i) {
                 data[i] = NetworkClient.encryptByte(self.connection, data[i]);
              }
           }

           ByteStream packet = new ByteStream(type, data);

           // A failing handler is only printed, so one bad packet does not stop the reader.
           try {
              if (packet.type == -27) {
                 this.readEncodingTable(packet);
              } else {
                 self.connection.listener.handle(packet);
              }
           } catch (Exception e) {
              e.printStackTrace();
           }
        }
     } catch (Exception e) {
     }

     if (this.connection.connected) {
        if (this.connection.listener != null) {
           // More than 500 ms since the last activity counts as a disconnect; anything quicker is
           // reported as a failed connection.
           if (System.currentTimeMillis() - this.connection.lastActivity > 500L) {
              this.connection.listener.onDisconnected();
           } else {
              this.connection.listener.onConnectionFailed();
           }
        }

        if (NetworkClient.getSocket(this.connection) != null) {
           NetworkClient.closeConnection(this.connection);
        }
     }

  }

  /**
   * Reads a size byte and that many key bytes, then switches the connection to decoding for every
   * later byte.
   */
  private void readEncodingTable(ByteStream packet) throws IOException {
     byte size = packet.getDataInput().readByte();
     this.connection.key = new byte[size];

     for(int i = 0; i < size; ++i) {
        this.connection.key[i] = packet.getDataInput().readByte();
     }

     // Each key byte is chained with the one before it.
     for(int i = 0; i < this.connection.key.length - 1; ++i) {
        // After chaining, each byte is the XOR of itself and all earlier raw bytes: raw {1, 2, 4}
        // becomes {1, 3, 7}.
        this.connection.key[i + 1] ^= this.connection.key[i];
     }

     this.connection.encrypted = true;
  }
}
