package unnamed;

/**
 * Singleton request builder for chat and moving about the world: chat lines, joining a map and
 * zone, player-to-player actions, skills, key presses of the auto tools. Each send opens a
 * packet with its command code (the constants below), writes the arguments in order and hands
 * it to NetworkClient. The map-joining calls (changeZone, navigate, switchTo ...) all go out as
 * the same join request.
 */
public final class ChatManager extends Packet {
    private static ChatManager instance;

    /**
     * Command codes of the requests built here: 101 up, clear of the farm codes (51-99, replies
     * and requests) and of the literal codes sent through this class (82, 86 by MiniGameScene).
     */
    public static final byte CMD_PLOT_ACTION = 101;
    public static final byte CMD_KEY = 102;
    public static final byte CMD_CHAT = 103;
    public static final byte CMD_SHORT = 104;
    public static final byte CMD_SEND_TO = 105;
    public static final byte CMD_COMMAND = 106;
    public static final byte CMD_SKILL = 107;
    public static final byte CMD_JOIN = 108;
    public static final byte CMD_PLAYER_ACTION = 109;
    public static final byte CMD_ACTION = 110;
    public static final byte CMD_ACTION_ARG = 111;
    public static final byte CMD_IGNORE = 112;
    public static final byte CMD_MUTE = 113;
    public static final byte CMD_TRADE = 114;
    public static final byte CMD_INVITE = 115;
    public static final byte CMD_MOVE = 116;
    public static final byte CMD_SELECT = 117;
    public static final byte CMD_SEQUENCE = 118;
    public static final byte CMD_REEL = 119;

    public static ChatManager getInstance() {
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    /** A world chat line. */
    public final void sendChat(String text) {
        this.start(CMD_CHAT);
        this.writeUTF(text);
        this.flush();
    }

    public final void send(String text) {
        this.sendChat(text);
    }

    public final void sendMessage(String text) {
        this.sendChat(text);
    }

    /** Joins map mapId; zone -1 lets the server pick the zone. */
    public final void changeZone(int mapId, int zone) {
        this.start(CMD_JOIN);
        this.writeByte(mapId);
        this.writeByte(zone);
        this.flush();
    }

    public final void navigate(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    public final void sendCommand(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    public final void sendIndexed(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    public final void sendChannel(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    public final void sendPair(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    public final void sendLeave(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    public final void switchTo(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    public final void openPrivate(int mapId, int zone) {
        this.changeZone(mapId, zone);
    }

    /** An action on a farm plot slot. */
    public final void handleAction(int plotId, int action, int slot) {
        this.start(CMD_PLOT_ACTION);
        this.writeInt(plotId);
        this.writeByte(action);
        this.writeByte(slot);
        this.flush();
    }

    /** A key of the auto tools: list index, page and key. */
    public final void sendBytes(int index, int page, int key) {
        this.start(CMD_KEY);
        this.writeByte(index);
        this.writeByte(page);
        this.writeByte(key);
        this.flush();
    }

    public final void sendMessage(int index, int page, int key) {
        this.sendBytes(index, page, key);
    }

    public final void sendShort(short value) {
        this.start(CMD_SHORT);
        this.writeShort(value);
        this.flush();
    }

    /** An action (e.g. 102) on a character. */
    public final void sendTo(int id, int action) {
        this.start(CMD_SEND_TO);
        this.writeInt(id);
        this.writeByte(action);
        this.flush();
    }

    public final void sendCommand(int command, int arg1, int arg2) {
        this.start(CMD_COMMAND);
        this.writeByte(command);
        this.writeByte(arg1);
        this.writeByte(arg2);
        this.flush();
    }

    public final void send(int command, int arg1, int arg2) {
        this.sendCommand(command, arg1, arg2);
    }

    public final void useSkill(int skillId, int target) {
        this.start(CMD_SKILL);
        this.writeByte(skillId);
        this.writeByte(target);
        this.flush();
    }

    /** An action between two players, e.g. 1 chat and 2 private chat. */
    public final void sendAction(int fromId, int toId, int action) {
        this.start(CMD_PLAYER_ACTION);
        this.writeInt(fromId);
        this.writeInt(toId);
        this.writeByte(action);
        this.flush();
    }

    public final void sendAction(int action) {
        this.start(CMD_ACTION);
        this.writeShort(action);
        this.flush();
    }

    public final void sendAction(int action, int arg) {
        this.start(CMD_ACTION_ARG);
        this.writeShort(action);
        this.writeInt(arg);
        this.flush();
    }

    public final void setIgnored(int playerId, boolean ignored) {
        this.start(CMD_IGNORE);
        this.writeInt(playerId);
        this.writeBoolean(ignored);
        this.flush();
    }

    public final void setMuted(int userId, boolean muted) {
        this.start(CMD_MUTE);
        this.writeInt(userId);
        this.writeBoolean(muted);
        this.flush();
    }

    public final void startTrade(int playerId) {
        this.start(CMD_TRADE);
        this.writeInt(playerId);
        this.flush();
    }

    public final void sendInvite(int id) {
        this.start(CMD_INVITE);
        this.writeInt(id);
        this.flush();
    }

    public final void sendMove(int mode, int row, int col) {
        this.start(CMD_MOVE);
        this.writeByte(mode);
        this.writeByte(row);
        this.writeByte(col);
        this.flush();
    }

    public final void select(int itemId) {
        this.start(CMD_SELECT);
        this.writeShort(itemId);
        this.flush();
    }

    /** The directions entered in the mini game, count first. */
    /** The fishing line comes in (MiniGameScene's pull and let go); the answer is the player leaving the spot. */
    public final void reelIn() {
        this.start(CMD_REEL);
        this.flush();
    }

    public final void sendSequence(byte[] sequence) {
        this.start(CMD_SEQUENCE);
        this.writeByte(sequence.length);
        for (int i = 0; i < sequence.length; ++i) {
            this.writeByte(sequence[i]);
        }
        this.flush();
    }
}
