/*
 * Decodes game packets for a four-player card table and passes each packet's fields to the card
 * game and room screens. enterState sets up the room for this game and registers the shared
 * instance as the extended handler's result handler, so it must run before packets are routed
 * here. Each packet first passes a two-byte state check. Its type then selects a fixed field
 * order, and the reads must follow that order exactly because the stream is read sequentially.
 */
package unnamed;

import java.util.Vector;

public final class PacketHandler extends Packet implements ResultHandler {
    private static PacketHandler instance = new PacketHandler();

    public static void enterState() {
        RoomScreen.maxPlayers = 4;
        TableChoiceScreen.mode = TableChoiceScreen.defaultMode;
        RoomListScreen.setRoomTitle(0, CardGameScreen.getInstance());
        ExtendedHandler.getInstance().resultHandler = instance;
    }

    public final void handle(ByteStream bytestream) {
        try {
            // The two leading bytes are compared with the room's state, and a packet for another
            // state is dropped before its type-specific fields are read.
            if (!RoomScreen.isSameState(bytestream.getDataInput().readByte(), bytestream.getDataInput().readByte())) {
                return;
            }
            int i;
            switch (bytestream.type) {
                // Round start carries a byte, then exactly 13 card bytes wrapped as tweens, then
                // an int; the dialog and ready marks are cleared before the round starts, and a
                // request is sent back afterwards.
                case 20:
                    byte readByte = bytestream.getDataInput().readByte();
                    Vector vector = new Vector();
                    for (i = 0; i < 13; i++) {
                        vector.addElement(new PositionTween(bytestream.getDataInput().readByte()));
                    }
                    int readInt = bytestream.getDataInput().readInt();
                    GameCanvas.closeDialog();
                    RoomScreen.clearReady();
                    CardGameScreen.getInstance().startRound(readInt, readByte, vector);
                    ClientPacketWriter.getInstance().sendRequestD();
                    return;
                case 21:
                    int readInt2 = bytestream.getDataInput().readInt();
                    // The count is a signed byte, so a value above 127 gives a negative array size
                    // and the exception ends the packet in the outer catch.
                    byte[] bArr = new byte[bytestream.getDataInput().readByte()];
                    for (i = 0; i < bArr.length; i++) {
                        bArr[i] = bytestream.getDataInput().readByte();
                    }
                    i = bytestream.getDataInput().readInt();
                    RoomScreen.ended = true;
                    CardGameScreen.getInstance().showPlayed(readInt2, bArr, i);
                    CardGameScreen.getInstance().layoutPlayers();
                    return;
                case 49:
                    i = bytestream.getDataInput().readInt();
                    int readInt3 = bytestream.getDataInput().readInt();
                    boolean readBoolean = bytestream.getDataInput().readBoolean();
                    CardGameScreen.getInstance().setCurrentPlayer(i, readInt3, readBoolean);
                    return;
                case 50:
                    // The reset always happens, while the player int and card bytes are read only
                    // when the stream still has data, so an empty payload is valid.
                    CardGameScreen.getInstance().firstTurnRule = false;
                    CardGameScreen.resetSelection();
                    if (bytestream.getDataInput().available() > 0) {
                        i = bytestream.getDataInput().readInt();
                        byte[] bArr2 = new byte[bytestream.getDataInput().readByte()];
                        for (int i2 = 0; i2 < bArr2.length; i2++) {
                            bArr2[i2] = bytestream.getDataInput().readByte();
                        }
                        CardGameScreen.getInstance().receiveOpponentCards(i, bArr2);
                        return;
                    }
                    return;
                case 51:
                    int readInt4 = bytestream.getDataInput().readInt();
                    byte readByte2 = bytestream.getDataInput().readByte();
                    int readInt5 = bytestream.getDataInput().readInt();
                    i = bytestream.getDataInput().readInt();
                    CardGameScreen.getInstance().applyScore(readInt4, readByte2, readInt5, i);
                    return;
                case 52:
                    // The hand is over: the results stay until the player dismisses them.
                    CardGameScreen.setWaiting();
                    return;
                case 53:
                    int readInt6 = bytestream.getDataInput().readInt();
                    bArr = new byte[13];
                    // A missing or short card list is tolerated: a failed read sets bArr to null
                    // and the cards are skipped, but the dialog still closes and the chat line is
                    // still shown.
                    try {
                        for (i = 0; i < 13; i++) {
                            bArr[i] = bytestream.getDataInput().readByte();
                        }
                    } catch (Exception e) {
                        bArr = null;
                    }
                    GameCanvas.closeDialog();
                    CardGameScreen.resetSelection();
                    if (bArr != null) {
                        CardGameScreen.getInstance().receiveOpponentCards(readInt6, bArr);
                    }
                    RoomScreen.showChat(readInt6, Strings.defaultPlayer);
                    return;
                case 54:
                    String readUTF = bytestream.getDataInput().readUTF();
                    CardGameScreen.getInstance().showMessage(readUTF);
                    return;
                default:
                    return;
            }
        } catch (Exception e2) {
            // Any read or screen error is printed and the rest of the packet is discarded; nothing
            // is rethrown.
            e2.printStackTrace();
        }
    }
}
