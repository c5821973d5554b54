package unnamed;

import main.GameMidlet;

/**
 * Singleton request builder for the world: player commands, NPC and menu requests, items, chat
 * lines and form answers. Each send opens a packet with its command code (the constants below),
 * writes the arguments in order and hands it to NetworkClient. Calls that differ only in name
 * (sendSimple, sendRequest, run ...) go out as the same request.
 */
public final class Commands extends Packet {
    private static Commands instance;

    /** Command codes of the requests built here. */
    public static final byte CMD_COMMAND = -1;
    public static final byte CMD_COMMAND_ARG = -2;
    public static final byte CMD_COMMAND_ARGS = -3;
    public static final byte CMD_OPEN = -4;
    public static final byte CMD_CODE_SESSION = -5;
    public static final byte CMD_TEXT_REPLY = -6;
    public static final byte CMD_MENU_SELECT = -7;
    public static final byte CMD_ACTION = -8;
    public static final byte CMD_USE_ITEM = -9;
    public static final byte CMD_NAMED = -10;
    public static final byte CMD_ITEM_ACTION = -12;
    public static final byte CMD_CHAT = -13;
    public static final byte CMD_CHAT_RAW = -17;
    public static final byte CMD_AMOUNT = -19;
    public static final byte CMD_ROOM = -20;
    public static final byte CMD_PLAYER_ACTIONS = -21;
    public static final byte CMD_EXECUTE = -23;
    public static final byte CMD_TOP = -25;
    public static final byte CMD_SHORT = -30;
    public static final byte CMD_TIMED = -31;
    public static final byte CMD_MODE = -32;
    public static final byte CMD_TEXT = -33;
    public static final byte CMD_CANCEL = -34;
    public static final byte CMD_TARGET = -35;
    public static final byte CMD_MOVE = -36;
    public static final byte CMD_KEYED = -38;
    public static final byte CMD_CHOICE = -39;
    public static final byte CMD_REMOVE = -42;
    public static final byte CMD_FORM = -44;
    public static final byte CMD_START = -47;
    public static final byte CMD_SEAT = -48;
    public static final byte CMD_SELECTION = -50;
    public static final byte CMD_ITEM = -51;
    /** The home popup's house (ItemAction): its owner's id; answered with the house's first reply (-67). */
    public static final byte CMD_HOME = -45;

    /**
     * Created on first call and then reused. All sends share this one packet, so a request must be
     * fully built and flushed before the next one starts.
     */
    public static Commands getInstance() {
        if (instance == null) {
            instance = new Commands();
        }
        return instance;
    }

    /** A bare player command, e.g. 8 leaves to the map list, 9 enters the world, 10 the farm. */
    public final void sendCommand(int command) {
        // Sends code -1 with a single command byte. Every alias below sends exactly this request.
        this.start(CMD_COMMAND);
        this.writeByte(command);
        this.flush();
    }

    /**
     * This and the following one-argument aliases differ only in name. A change to
     * sendCommand(int) changes all of them.
     */
    public final void sendSimple(int command) {
        this.sendCommand(command);
    }

    public final void sendSimpleCommand(int command) {
        this.sendCommand(command);
    }

    public final void sendCommandId(int command) {
        this.sendCommand(command);
    }

    public final void sendRequest(int command) {
        this.sendCommand(command);
    }

    public final void request(int command) {
        this.sendCommand(command);
    }

    public final void run(int command) {
        this.sendCommand(command);
    }

    public final void execute(int command) {
        this.sendCommand(command);
    }

    public final void sendStatus(int command) {
        this.sendCommand(command);
    }

    public final void writeCommand(int command) {
        this.sendCommand(command);
    }

    /** A command on a target: an action code (or item code) and a target id, -1 for none. */
    public final void sendCommand(int command, int targetId) {
        // The command goes out as a short and the target as an int. Pass -1 as the target for
        // none.
        this.start(CMD_COMMAND_ARG);
        this.writeShort(command);
        this.writeInt(targetId);
        this.flush();
    }

    /**
     * Three ints in a fixed order: mode, value, target.
     */
    public final void sendCommand(int mode, int value, int targetId) {
        this.start(CMD_COMMAND_ARGS);
        this.writeInt(mode);
        this.writeInt(value);
        this.writeInt(targetId);
        this.flush();
    }

    /** Opens whatever the id names: an NPC (ids from 2000000000) or a ranking list. */
    public final void sendCode(int id) {
        this.start(CMD_OPEN);
        this.writeInt(id);
        this.flush();
    }

    /**
     * Alias of sendCode(int): sends the same -4 request.
     */
    public final void send(int id) {
        this.sendCode(id);
    }

    /** A code entered by the player, sent with the session it belongs to. */
    public final void send(int code, int sessionId) {
        this.start(CMD_CODE_SESSION);
        this.writeInt(code);
        this.writeInt(sessionId);
        this.flush();
    }

    /** The answer typed into a server text box. */
    public final void send(byte type, String text) {
        this.start(CMD_TEXT_REPLY);
        this.writeByte(type);
        this.writeUTF(text);
        this.flush();
    }

    /** Picks entry index of the menu that id (an NPC) offers. */
    public final void sendPackedCommand(int id, byte flag, int index) {
        // id is a full int, while flag and index take one byte each.
        this.start(CMD_MENU_SELECT);
        this.writeInt(id);
        this.writeByte(flag);
        this.writeByte(index);
        this.flush();
    }

    public final void sendAction(int code, int targetId) {
        this.start(CMD_ACTION);
        this.writeShort(code);
        this.writeInt(targetId);
        this.flush();
    }

    public final void useItem(short itemId, byte count) {
        this.start(CMD_USE_ITEM);
        this.writeShort(itemId);
        this.writeByte(count);
        this.flush();
    }

    public final void sendNamedCommand(int command, byte flag, String text) {
        this.start(CMD_NAMED);
        this.writeByte(command);
        this.writeByte(flag);
        this.writeUTF(text);
        this.flush();
    }

    public final void sendItemAction(int itemId, int targetId) {
        // itemId is an int, but only a short is written for it.
        this.start(CMD_ITEM_ACTION);
        this.writeShort(itemId);
        this.writeInt(targetId);
        this.flush();
    }

    /** A chat line to a chat (a player id, or a channel such as 4). */
    public final void sendChat(int chatId, String text) {
        // sendChat and sendRaw have the same layout and differ only in their command code.
        this.start(CMD_CHAT);
        this.writeInt(chatId);
        this.writeUTF(text);
        this.flush();
    }

    /** A chat line sent as it is, without the client's filtering. */
    public final void sendRaw(int chatId, String text) {
        this.start(CMD_CHAT_RAW);
        this.writeInt(chatId);
        this.writeUTF(text);
        this.flush();
    }

    public final void sendAmount(int amount) {
        this.start(CMD_AMOUNT);
        this.writeInt(amount);
        this.flush();
    }

    /** Asks for the house (room) of a player. */
    public final void requestRoom(int playerId) {
        this.start(CMD_ROOM);
        this.writeInt(playerId);
        this.flush();
    }

    /** Asks for the actions offered on a player. */
    public final void requestAction(int playerId) {
        this.start(CMD_PLAYER_ACTIONS);
        this.writeInt(playerId);
        this.flush();
    }

    /** An item action with the text typed into the popup. */
    public final void execute(int itemId, byte actionType, String value) {
        this.start(CMD_EXECUTE);
        this.writeShort(itemId);
        this.writeByte(actionType);
        this.writeUTF(value);
        this.flush();
    }

    public final void writeArg(int arg) {
        this.start(CMD_TOP);
        this.writeByte(arg);
        this.flush();
    }

    public final void sendShort(short value) {
        this.start(CMD_SHORT);
        this.writeShort(value);
        this.flush();
    }

    /** Uses a skill that lasts the given time in milliseconds. */
    public final void sendTimed(int skillId, int time) {
        // The skill id takes one byte and the time a full int in milliseconds.
        this.start(CMD_TIMED);
        this.writeByte(skillId);
        this.writeInt(time);
        this.flush();
    }

    public final void setMode(int mode) {
        this.start(CMD_MODE);
        this.writeByte(mode);
        this.flush();
    }

    public final void sendText(String text) {
        this.start(CMD_TEXT);
        this.writeUTF(text);
        this.flush();
    }

    public final void cancelCommand(short id, int arg) {
        this.start(CMD_CANCEL);
        this.writeShort(id);
        this.writeInt(arg);
        this.flush();
    }

    public final void setTarget(short unitId, int targetId) {
        this.start(CMD_TARGET);
        this.writeShort(unitId);
        this.writeInt(targetId);
        this.flush();
    }

    /** The two texts of the move form. */
    public final void sendMove(String first, String second) {
        this.start(CMD_MOVE);
        this.writeUTF(first);
        this.writeUTF(second);
        this.flush();
    }

    public final void sendKeyed(int id, byte time, int level) {
        this.start(CMD_KEYED);
        this.writeInt(id);
        this.writeByte(time);
        this.writeByte(level);
        this.flush();
    }

    /**
     * Alias of sendKeyed: the player id fills the id field.
     */
    public final void sendMessage(int playerId, byte time, int level) {
        this.sendKeyed(playerId, time, level);
    }

    public final void sendChoice(int optionId) {
        this.start(CMD_CHOICE);
        this.writeShort(optionId);
        this.flush();
    }

    public final void removeEntry(int kind, int index) {
        this.start(CMD_REMOVE);
        // kind is written as a short and index as one byte.
        this.writeShort(kind);
        this.writeByte(index);
        this.flush();
    }

    public final void saveForm(String key, String first, String second) {
        this.start(CMD_FORM);
        this.writeUTF(key);
        this.writeUTF(first);
        this.writeUTF(second);
        this.flush();
    }

    /** A request whose code the caller gives, with a flag, the session id and one payload byte. */
    public final void sendPacket(int code, byte flag, int sessionId, byte payload) {
        // The code is cast to byte, so a value outside -128..127 wraps, for example 200 goes out
        // as -56.
        this.start((byte) code);
        this.writeByte(flag);
        this.writeInt(sessionId);
        this.writeByte(payload);
        this.flush();
    }

    /**
     * The new player's start (StartGameScreen): the team and the outfit dealt (a byte count, then
     * the part ids). The avatar's mode held the team while it was dressed; it is its action again.
     */
    public final void sendStart() {
        this.start(CMD_START);
        this.writeByte(GameMidlet.game.mode);
        // The part count is written with writeByte, so the list is expected to fit in one byte.
        this.writeByte(GameMidlet.game.items.size());
        for (int i = 0; i < GameMidlet.game.items.size(); i++) {
            // Every element of items must be a CellRef. Only its id is sent, as a short.
            this.writeShort(((CellRef) GameMidlet.game.items.elementAt(i)).id);
        }
        this.flush();
        // mode is reset only after flush, so the team value written above is the one that goes
        // out. Resetting it earlier would send 0.
        GameMidlet.game.mode = 0;
    }

    public final void sendSeatAction(short seatId, int action) {
        this.start(CMD_SEAT);
        this.writeShort(seatId);
        this.writeByte(action);
        this.flush();
    }

    public final void sendSelection(int index) {
        this.start(CMD_SELECTION);
        this.writeByte(index);
        this.flush();
    }

    public final void buyItem(int itemId) {
        this.start(CMD_ITEM);
        this.writeShort(itemId);
        this.flush();
    }

    public final void sendItem(int houseId) {
        // The house owner's id goes out as a full int.
        this.start(CMD_HOME);
        this.writeInt(houseId);
        this.flush();
    }
}
