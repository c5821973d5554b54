/*
 * Encodes client requests as packets through one shared instance: each method opens a packet with
 * an opcode, writes its fields to the buffer's writer and flushes. Methods that use beginHeader
 * put RoomScreen.pieces and RoomScreen.bombs ahead of their fields; sendPing, sendByteValue,
 * sendNamedPair, sendRefresh and sendQuit use the plain start. Write errors are caught, then
 * printed or ignored, and flush still runs, so fields written before a failure are sent. Opcode 21
 * carries four different bodies, 49 three, and 64 and 65 two each.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

public final class ClientPacketWriter extends Packet {
    private static ClientPacketWriter instance;

    public static ClientPacketWriter getInstance() {
        if (instance == null) {
            instance = new ClientPacketWriter();
        }
        return instance;
    }

    public final void sendPing() {
        this.start((byte) 6);
        this.flush();
    }

    public final void sendByteValue(byte value) {
        this.start((byte) 7);
        this.writeByte(value);
        this.flush();
    }

    public final void sendSmallValue(int value) {
        try {
            this.beginHeader((byte) 56);
            this.buffer.getWriter().writeByte(value);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendNamedPair(byte b1, byte b2, String string) {
        this.start((byte) 8);
        try {
            this.buffer.getWriter().writeByte(b1);
            this.buffer.getWriter().writeByte(b2);
            this.buffer.getWriter().writeUTF(string);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendRefresh() {
        this.start((byte) 28);
        this.flush();
    }

    public final void sendQuit() {
        this.start((byte) -18);
        this.flush();
    }

    public final void sendByteArray(byte[] byArray) {
        try {
            this.beginHeader((byte) 21);
            // Length goes out as one byte before the bytes; writeByte keeps only the low 8 bits,
            // so a length of 256 would be sent as 0.
            this.buffer.getWriter().writeByte(byArray.length);
            int n = 0;
            while (n < byArray.length) {
                this.buffer.getWriter().write((int) byArray[n]);
                ++n;
            }
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendRequestA() {
        try {
            this.beginHeader((byte) 49);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    /**
     * Room header used by most requests: opcode, then pieces and bombs as one byte each. It throws
     * IOException, which every caller catches.
     */
    public final void beginHeader(byte value) throws IOException {
        ClientPacketWriter.super.start(value);
        this.buffer.getWriter().writeByte(RoomScreen.pieces);
        this.buffer.getWriter().writeByte(RoomScreen.bombs);
    }

    public final void sendRequestB() {
        try {
            this.beginHeader((byte) 53);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendByteMessage(byte value) {
        try {
            this.beginHeader((byte) 21);
            this.buffer.getWriter().writeByte(value);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendIntArrayWithByte(int[] values, byte b) {
        try {
            this.beginHeader((byte) 64);
            for (int i = 0; i < values.length; ++i) {
                this.buffer.getWriter().writeByte(values[i]);
            }
            this.buffer.getWriter().writeByte(b);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    /**
     * Writes the directions of the first ten tweens in runs: active tweens (state not 0) in a row
     * with equal state form a run, and -1 closes it when the state changes or an idle tween
     * follows. For states 1, 1, 0, 2 then six zeros the body is d0, d1, -1, d3, -1. No -1 follows
     * a run reaching the tenth tween; tweens needs at least ten entries.
     */
    public final void sendSlots(PositionTween[] tweens) {
        try {
            this.beginHeader((byte) 65);
            byte lastState = -1;
            for (int i = 0; i < 10; ++i) {
                if (tweens[i].state != 0) {
                    if (tweens[i].state != lastState && lastState != -1) {
                        this.buffer.getWriter().writeByte(-1);
                    }
                    lastState = tweens[i].state;
                    this.buffer.getWriter().writeByte(tweens[i].direction);
                    continue;
                }
                if (lastState == -1) continue;
                this.buffer.getWriter().writeByte(-1);
                lastState = -1;
            }
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendIntList(int[] ints) {
        try {
            this.beginHeader((byte) 67);
            for (int i = 0; i < ints.length; ++i) {
                // Entries equal to -1 are left out; the rest keep their order.
                if (ints[i] == -1) continue;
                this.buffer.getWriter().writeByte(ints[i]);
            }
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendIntListWithCount(int[] ints, int n) {
        try {
            this.beginHeader((byte) 68);
            // The count n goes first; at most five entries follow, stopping at the first -1.
            this.buffer.getWriter().writeByte(n);
            for (int i = 0; i < 5; ++i) {
                if (ints[i] == -1) break;
                this.buffer.getWriter().writeByte(ints[i]);
            }
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendString(String string) {
        try {
            this.beginHeader((byte) 9);
            this.buffer.getWriter().writeUTF(string);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendBoolean(boolean bl) {
        try {
            this.beginHeader((byte) 16);
            this.buffer.getWriter().writeBoolean(bl);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendInt(int value) {
        try {
            this.beginHeader((byte) 19);
            this.buffer.getWriter().writeInt(value);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendName(String string) {
        try {
            this.beginHeader((byte) 18);
            this.buffer.getWriter().writeUTF(string);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendLevel(int value) {
        try {
            this.beginHeader((byte) 11);
            this.buffer.getWriter().writeInt(value);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendGrid(AnimationState[][] states) {
        try {
            this.beginHeader((byte) 64);
            int row = 0;
            while (row < 8) {
                int col = 0;
                while (col < 8) {
                    // Each dirty cell is sent once as row * 8 + col (row 2, col 5 gives 21) and
                    // its flag cleared, so it is not sent again until set anew.
                    if (states[row][col].dirty) {
                        states[row][col].dirty = false;
                        this.buffer.getWriter().writeByte((row << 3) + col);
                    }
                    ++col;
                }
                ++row;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.flush();
    }

    public final void sendPair(int v1, int v2) {
        try {
            this.beginHeader((byte) 21);
            this.buffer.getWriter().writeByte(v1);
            this.buffer.getWriter().writeByte(v2);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        this.flush();
    }

    public final void sendRequestC() {
        try {
            this.beginHeader((byte) 49);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        this.flush();
    }

    public final void sendRequestD() {
        try {
            this.beginHeader((byte) 24);
        } catch (IOException iOException) {
            iOException.printStackTrace();
        }
        this.flush();
    }

    public final void sendItemVector(Vector vec) {
        try {
            this.beginHeader((byte) 21);
            if (vec.size() > 0) {
                for (int i = 0; i < vec.size(); ++i) {
                    PendingItem item = (PendingItem) vec.elementAt(i);
                    // Each count is sent and then reset to 0, so the next call sends only what has
                    // built up since.
                    this.buffer.getWriter().writeByte(item.count);
                    item.count = 0;
                }
            }
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendBytePair(byte b1, byte b2) {
        try {
            this.beginHeader((byte) 65);
            this.buffer.getWriter().writeByte(b1);
            this.buffer.getWriter().writeByte(b2);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendRequestE() {
        try {
            this.beginHeader((byte) 49);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }
}
