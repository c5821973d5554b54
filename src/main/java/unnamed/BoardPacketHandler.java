package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * The gem match's handler (the table game of a "Kim cương" room), as PacketHandler is the cards':
 * every packet starts with the room and table bytes, then its body is read into GameBoard. Ids
 * are account ids, the same as Avatar.id.
 */
public final class BoardPacketHandler implements ResultHandler {
    private static BoardPacketHandler instance = new BoardPacketHandler();

    public static void enterState() {
        RoomScreen.maxPlayers = 2;
        RoomListScreen.setRoomTitle(1, GameBoard.getInstance());
        // Incoming packets go to this handler from now on.
        ExtendedHandler.getInstance().resultHandler = instance;
    }

    /** 64 gem types, cell index = row * 8 + column. */
    private static byte[][] readBoard(DataInputStream in) throws IOException {
        byte[][] board = new byte[8][8];
        for (int i = 0; i < 64; i++) {
            board[i / 8][i % 8] = in.readByte();
        }
        return board;
    }

    public final void handle(ByteStream bytestream) {
        try {
            DataInputStream in = bytestream.getDataInput();
            // A packet for another room or table is dropped before its body is read.
            if (!RoomScreen.isSameState(in.readByte(), in.readByte())) {
                return;
            }
            GameBoard board = GameBoard.getInstance();
            int i;
            // The board and the avatars change between two frames of the canvas, except in onTurn
            // and showResult: under auto-play they wait (GameUtils.pause), and the frame loop must
            // keep running meanwhile.
            switch (bytestream.type) {
                case 20: {
                    // START: int firstId, byte seconds, the board, byte n, n x (int id, short hp,
                    // short maxHp, short mp, short maxMp).
                    int side = in.readInt();
                    byte seconds = in.readByte();
                    byte[][] tiles = readBoard(in);
                    synchronized (GameCanvas.instance) {
                        for (i = in.readByte(); i > 0; i--) {
                            Avatar avatar = RoomScreen.findPlayer(in.readInt());
                            avatar.health = in.readShort();
                            avatar.maxHealth = in.readShort();
                            avatar.stamina = in.readShort();
                            avatar.maxStamina = in.readShort();
                            avatar.hpDelta = avatar.mpDelta = avatar.shield = avatar.pendingDamage = 0;
                            avatar.charged = false;
                        }
                        RoomScreen.clearReady();
                        board.startGame(side, seconds, tiles);
                    }
                    return;
                }
                case 21: {
                    // MOVE: int side, byte from, byte to.
                    int side = in.readInt();
                    byte from = in.readByte();
                    byte to = in.readByte();
                    synchronized (GameCanvas.instance) {
                        board.onMove(side, from, to);
                    }
                    return;
                }
                case 64: {
                    // CLEARED: byte n + n cells; byte m + m x (byte index, byte type); byte combo;
                    // byte k + k UTF; boolean doubleTurn; byte p + p x (int id, short hp, short mp,
                    // short shield, short damage, boolean charged).
                    byte[] cleared = new byte[in.readByte()];
                    for (i = 0; i < cleared.length; i++) {
                        cleared[i] = in.readByte();
                    }
                    TileDrop[] drops = new TileDrop[in.readByte()];
                    for (i = 0; i < drops.length; i++) {
                        drops[i] = new TileDrop();
                        drops[i].index = in.readByte();
                        drops[i].type = in.readByte();
                    }
                    byte combo = in.readByte();
                    Vector messages = new Vector();
                    for (i = in.readByte(); i > 0; i--) {
                        messages.addElement(in.readUTF());
                    }
                    boolean doubleTurn = in.readBoolean();
                    synchronized (GameCanvas.instance) {
                        board.doubleTurn = doubleTurn;
                        for (i = in.readByte(); i > 0; i--) {
                            Avatar avatar = RoomScreen.findPlayer(in.readInt());
                            // The shown hp and mp step towards the new values (GameBoard.onHide).
                            avatar.hpDelta = in.readShort() - avatar.health;
                            avatar.mpDelta = in.readShort() - avatar.stamina;
                            avatar.shield = in.readShort();
                            avatar.pendingDamage = in.readShort();
                            avatar.charged = in.readBoolean();
                        }
                        board.onTilesCleared(cleared, drops, combo, messages);
                    }
                    return;
                }
                case 49:
                    // TURN: int side. Not under the lock (see above).
                    board.onTurn(in.readInt());
                    return;
                case 50: {
                    // NEW BOARD: int side, the board.
                    int side = in.readInt();
                    byte[][] tiles = readBoard(in);
                    synchronized (GameCanvas.instance) {
                        board.onNewBoard(side, tiles);
                    }
                    return;
                }
                case 51: {
                    // RESULT: int winnerId, byte k + k UTF lines.
                    int winner = in.readInt();
                    Vector lines = new Vector();
                    for (i = in.readByte(); i > 0; i--) {
                        lines.addElement(in.readUTF());
                    }
                    synchronized (GameCanvas.instance) {
                        board.activeSide = winner;
                        if (winner == GameMidlet.localPlayer.id) {
                            MatchStats.wins++;
                        } else {
                            MatchStats.losses++;
                        }
                    }
                    // Not under the lock (see above).
                    board.showResult(lines);
                    return;
                }
                case 53:
                    // END: the room and table bytes only.
                    synchronized (GameCanvas.instance) {
                        board.endGame();
                    }
                    return;
                case 54: {
                    // SYNC: the board.
                    byte[][] tiles = readBoard(in);
                    synchronized (GameCanvas.instance) {
                        board.setBoard(tiles);
                    }
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
