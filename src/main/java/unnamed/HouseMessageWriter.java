/*
 * Sends house-editing requests through one shared instance: each method starts a packet with its
 * opcode, writes the fields and flushes. None of them add a room header. The slot, close, open and
 * save requests show the houseUpdated message after sending, and sendHouseSell closes the open
 * dialog first. Write errors inside the try blocks are ignored and the packet is flushed anyway.
 */
package unnamed;

import java.io.IOException;

import main.GameMidlet;

public final class HouseMessageWriter extends Packet {
    private static HouseMessageWriter instance;

    public static HouseMessageWriter getInstance() {
        if (instance == null) {
            instance = new HouseMessageWriter();
        }
        return instance;
    }

    public final void sendHouseRefresh() {
        this.start((byte) -11);
        // Names the house by the id MessageEvent holds.
        this.writeInt(MessageEvent.houseId);
        this.flush();
    }

    public final void sendHouseSlot(short slot) {
        this.start((byte) -14);
        this.writeShort(slot);
        this.flush();
        GameCanvas.showMessage(Strings.houseUpdated);
    }

    public final void sendHouseClose() {
        this.start((byte) -15);
        this.flush();
        GameCanvas.showMessage(Strings.houseUpdated);
    }

    public final void sendHouseOpen() {
        this.start((byte) -16);
        this.flush();
        GameCanvas.showMessage(Strings.houseUpdated);
    }

    public final void sendHouseSave() {
        this.start((byte) -37);
        this.flush();
        GameCanvas.showMessage(Strings.houseUpdated);
    }

    public final void sendHouseLeave() {
        this.start((byte) -40);
        this.flush();
    }

    public final void sendHouseCancel() {
        this.start((byte) -41);
        this.flush();
    }

    public final void sendHouseCode(int code) {
        // Sent only on maps 9 and 11; elsewhere the call does nothing.
        if (GameState.mapId != 9 && GameState.mapId != 11) {
            return;
        }
        this.start((byte) 57);
        this.writeByte(code);
        this.flush();
    }

    public final void sendHouseShort(int v1, int v2) {
        this.start((byte) -24);
        try {
            this.buffer.getWriter().writeShort(v1);
            this.buffer.getWriter().writeByte(v2);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendHouseShortArray(short[] values, int count) {
        this.start((byte) -46);
        try {
            // Body: count, array length, each value as one byte (writeByte keeps the low 8 bits,
            // so 300 goes out as 44), then a closing short 0.
            this.buffer.getWriter().writeShort(count);
            this.buffer.getWriter().writeShort(values.length);
            for (int i = 0; i < values.length; ++i) {
                this.buffer.getWriter().writeByte(values[i]);
            }
            this.buffer.getWriter().writeShort(0);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    /**
     * Position goes out in 24-pixel tiles, e.g. x 72 gives 3. The last byte is the first
     * constructor argument (layer: 1 or 2 from the buy actions), while sendHouseItem sends transform.
     */
    public final void sendHouseBuy(MapObject obj) {
        System.out.println("doBuyItemHouse; " + obj.typeId);
        this.start((byte) -74);
        try {
            this.buffer.getWriter().writeShort(obj.typeId);
            this.buffer.getWriter().writeByte(obj.x / 24);
            this.buffer.getWriter().writeByte(obj.y / 24);
            this.buffer.getWriter().writeByte(obj.layer);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendHouseSell(int id) {
        GameCanvas.closeDialog();
        this.start((byte) -65);
        this.writeInt(id);
        this.flush();
    }

    public final void sendHouseItem(MapObject obj) {
        this.start((byte) -66);
        try {
            this.buffer.getWriter().writeShort(obj.typeId);
            this.buffer.getWriter().writeByte(obj.x / 24);
            this.buffer.getWriter().writeByte(obj.y / 24);
            this.buffer.getWriter().writeByte(obj.transform);
        } catch (Exception e) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendHouseMove(int id) {
        this.start((byte) -67);
        this.writeByte(id);
        this.flush();
    }

    public final void sendHouseRotate(int id) {
        this.start((byte) -69);
        this.writeInt(id);
        this.flush();
    }

    public final void sendHouseRemove(int id) {
        this.start((byte) -70);
        this.writeInt(id);
        this.flush();
    }

    public final void sendHouseLayout(int v1, int v2, int v3, int v4, int v5, int v6) {
        this.start((byte) -71);
        try {
            this.buffer.getWriter().writeShort(v1);
            this.buffer.getWriter().writeByte(v2);
            this.buffer.getWriter().writeByte(v3);
            this.buffer.getWriter().writeByte(v4);
            this.buffer.getWriter().writeByte(v5);
            this.buffer.getWriter().writeByte(v6);
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendHouseName(String string, int n1, int n2) {
        this.start((byte) -75);
        try {
            // Mode byte first; the int n1 follows the name only when the mode is 1.
            this.buffer.getWriter().writeByte(n2);
            this.buffer.getWriter().writeUTF(string);
            if (n2 == 1) {
                this.buffer.getWriter().writeInt(n1);
            }
        } catch (IOException iOException) {
            // empty catch block
        }
        this.flush();
    }

    public final void sendHouseStore(short slot) {
        this.start((byte) -80);
        this.writeShort(slot);
        this.flush();
    }

    /**
     * Unlike sendHouseStore, the slot is written with writeByte.
     */
    public final void sendHouseTake(short slot) {
        this.start((byte) -84);
        this.writeByte(slot);
        this.flush();
    }

    public final void sendHouseKick(int id) {
        this.start((byte) -104);
        this.writeInt(id);
        this.flush();
    }
}
