package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * The rooms' handler (MessageRouter's answer 12): the list of rooms (1), a room's tables (7), the
 * table joined (8), a tune (3), the pictures a game draws (82) and the events at the table (the others sitting down 10, leaving 15, ready 16,
 * the owner 17, the stake 19, chat 9, each after the room and table bytes). Every other packet goes
 * to the handler of the game the table plays (PacketHandler for the cards, BoardPacketHandler for
 * the gem match), which its enterState installs.
 */
public final class MenuHandler implements ResultHandler {
    public static MenuHandler instance;

    /** The handler of the table's game. */
    private ResultHandler game;

    public final void handle(ByteStream stream) {
        DataInputStream in = stream.getDataInput();
        try {
            synchronized (GameCanvas.instance) {
                switch (stream.type) {
                    case 1:
                        readRooms(in);
                        return;
                    case 7:
                        readTables(in);
                        return;
                    case 8:
                        readTable(in);
                        return;
                    case 3: {
                        // a tune asked for by id (LoadRecordAction): the id, a length, the MIDI file
                        byte id = in.readByte();
                        byte[] tune = new byte[in.readUnsignedShort()];
                        in.readFully(tune);
                        MidiPlayer.instance.addSound(tune, id);
                        return;
                    }
                    case 82:
                        // a picture the table's game draws (the gems), read as the farm reads its own
                        if (ServerMessageHandler.instance == null) {
                            ServerMessageHandler.instance = new ServerMessageHandler();
                        }
                        ServerMessageHandler.instance.handle(stream);
                        return;
                    case 9:
                    case 10:
                    case 15:
                    case 16:
                    case 17:
                    case 19:
                        if (readEvent(stream.type, in)) {
                            return;
                        }
                        break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        if (this.game instanceof BoardPacketHandler) {
            // the gem match takes the canvas's lock itself: its auto-play waits while reading
            this.game.handle(stream);
        } else if (this.game != null) {
            // the cards change the hand the canvas paints
            synchronized (GameCanvas.instance) {
                this.game.handle(stream);
            }
        }
    }

    /**
     * The rooms: a count, then per room its id, its game (the level the list groups by: 0 cards,
     * 1 gem match), its name and how many sit in it.
     */
    private static void readRooms(DataInputStream in) throws IOException {
        Vector rooms = new Vector();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            PlayerRecord room = new PlayerRecord(in.readByte(), in.readByte());
            room.nickname = in.readUTF();
            room.status = in.readByte();
            rooms.addElement(room);
        }
        RoomListScreen.getInstance().setEntries(rooms);
        if (GameCanvas.currentScreen != RoomListScreen.instance) {
            RoomListScreen.getInstance().activate();
        }
    }

    /**
     * A room's tables: the room, a count, then per table its number, players, seats, whether it
     * plays, whether it has a password, its stake and text. TableChoiceScreen lists them over the rooms.
     */
    private static void readTables(DataInputStream in) throws IOException {
        TableChoiceScreen tables = TableChoiceScreen.getInstance();
        tables.dialogId = in.readByte();
        tables.entries.removeAllElements();
        int count = in.readByte();
        for (int i = 0; i < count; i++) {
            TableRecord table = new TableRecord();
            table.kind = in.readByte();
            table.count = in.readByte();
            table.subKind = in.readByte();
            table.isActive = in.readBoolean();
            table.isReady = in.readBoolean();
            table.code = in.readInt();
            table.text = in.readUTF();
            tables.entries.addElement(table);
        }
        // after leaving a table, its room's list is under the tables again
        if (GameCanvas.currentScreen != RoomListScreen.instance) {
            RoomListScreen.getInstance().activate();
        }
        tables.showTables();
    }

    /**
     * The table joined: room and table (room -1 and a reason for a refusal), the game (0 cards,
     * 1 gem match), its owner and stake, then each seat as readSeat reads it. The game's room
     * screen opens with the players in their seats.
     */
    private void readTable(DataInputStream in) throws IOException {
        byte room = in.readByte();
        if (room == -1) {
            GameCanvas.showMessage(in.readUTF());
            return;
        }
        byte table = in.readByte();
        byte kind = in.readByte();
        if (kind == 0) {
            PacketHandler.enterState();
        } else {
            BoardPacketHandler.enterState();
        }
        this.game = ExtendedHandler.getInstance().resultHandler;
        ExtendedHandler.getInstance().resultHandler = this;
        int owner = in.readInt();
        int stake = in.readInt();
        Vector players = new Vector();
        int seats = in.readByte();
        for (int i = 0; i < seats; i++) {
            players.addElement(readSeat(in, in.readInt()));
        }
        RoomScreen screen = Navigator.currentRoom;
        screen.setupRoom(room, table, owner, stake, players);
        screen.refreshSlots();
        screen.activate();
        // the game's tune, by its kind (the first time the player picks the volume)
        MidiPlayer.instance.play(Strings.roomNames[kind], kind);
    }

    /** A seat: the player's id (-1 empty), then its name, coins, level, ready flag and items. */
    private static Avatar readSeat(DataInputStream in, int id) throws IOException {
        Avatar avatar = id == GameMidlet.player.id ? GameMidlet.player : new Avatar();
        avatar.id = id;
        if (id == -1) {
            avatar.setName("");
            return avatar;
        }
        avatar.setName(in.readUTF());
        avatar.setDisplayValue(in.readInt());
        avatar.setExperience(in.readInt());
        avatar.hidden = in.readBoolean();
        avatar.items = ExtendedHandler.readIds(in);
        avatar.collectItems();
        return avatar;
    }

    /** An event at the table; false when it is not this table's or not one of the room's. */
    private static boolean readEvent(byte type, DataInputStream in) throws IOException {
        in.mark(2);
        if (RoomScreen.instance == null || !RoomScreen.isSameState(in.readByte(), in.readByte())) {
            in.reset();
            return false;
        }
        RoomScreen room = RoomScreen.instance;
        switch (type) {
            case 9: {
                int id = in.readInt();
                RoomScreen.showChat(id, in.readUTF());
                break;
            }
            case 10: {
                int seat = in.readByte();
                room.setPlayer(seat, readSeat(in, in.readInt()));
                break;
            }
            case 15:
                room.removePlayer(in.readInt());
                break;
            case 16: {
                int id = in.readInt();
                RoomScreen.setReady(id, in.readBoolean());
                break;
            }
            case 17:
                RoomScreen.setOwner(in.readInt());
                break;
            case 19:
                RoomScreen.setScore(in.readInt());
                break;
        }
        return true;
    }
}
