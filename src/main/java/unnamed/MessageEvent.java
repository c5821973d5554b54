package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import main.GameMidlet;

/**
 * The login session: the account and password the player signs in with and the server picked on
 * the server list, kept in storage between runs. It is also the screen the server list returns to.
 */
public final class MessageEvent extends GameScreen {

    /** One text value the login form edits. */
    public static final class TextInput {
        private String text = "";

        public String getText() {
            return text;
        }

        public void setValue(String value) {
            text = value == null ? "" : value;
        }
    }

    /**
     * Command code of the login request, and of its reply: a result byte, then for 1 the
     * player's id (int) and name, for 0 the reason the server gives.
     */
    public static final byte CMD_LOGIN = -29;
    private static final String KEY_ACCOUNT = "loginUser";
    private static final String KEY_PASSWORD = "loginPass";
    private static final String KEY_SERVER = "loginServer";
    /** Stored once the first start is past (IntroScreen clears it on a first start). */
    private static final String KEY_INITIALIZED = "avatarSV";

    private static MessageEvent instance;

    /** Id of the player's house, sent with the house requests. */
    public static int houseId;
    /** Set once the avatar has been created on this phone. */
    public static boolean avatarInitialized;

    public final TextInput account = new TextInput();
    public final TextInput password = new TextInput();
    /** Socket address of the server to log in to. */
    public String server = "";
    /** When the last login request went out, 0 when none is waiting. */
    public long requestTime;

    public static MessageEvent getInstance() {
        if (instance == null) {
            instance = new MessageEvent();
        }
        return instance;
    }

    /** The saved login. */
    public static MessageEvent getSession() {
        return getInstance();
    }

    /** Reads the saved account, password and server, and whether the first start is past. */
    public void loadSettings() {
        avatarInitialized = MathUtil.readRecord(KEY_INITIALIZED) != null;
        account.setValue(MathUtil.load(KEY_ACCOUNT));
        password.setValue(MathUtil.load(KEY_PASSWORD));
        String saved = MathUtil.load(KEY_SERVER);
        server = saved == null ? "" : saved;
    }

    /** Writes the account, password and server to storage, and that the first start is past. */
    public void save() {
        if (avatarInitialized) {
            MathUtil.save(KEY_INITIALIZED, new byte[] { 1 });
        }
        MathUtil.save(KEY_ACCOUNT, account.getText());
        MathUtil.save(KEY_PASSWORD, password.getText());
        MathUtil.save(KEY_SERVER, server);
    }

    /** Forgets a login that is still waiting. */
    public void reset() {
        requestTime = 0;
    }

    /** The login: the game picker, where a place is picked and the login form opens. */
    public void show() {
        GameMenu.getInstance().activate();
    }

    /**
     * Logs in to the server chosen on the server list: the entry's key is the host and its value
     * the port.
     */
    public void sendRequest() {
        ScrollListScreen list = ScrollListScreen.getInstance();
        int set = AvatarPanel.getInstance().choices[4];
        int entry = list.tickCount - 1;
        server = "socket://" + GameMidlet.itemKeys[set][list.selectedIndex][entry] + ":"
                + GameMidlet.itemValues[set][list.selectedIndex][entry];
        save();
        login();
    }

    /**
     * The address to log in to: the server picked on the server menu (application property
     * "serverUrl" + its number) when the .jad names one, else Strings.serverUrl, else the server
     * picked on the server list.
     */
    public String serverAddress() {
        String chosen = GameMidlet.midlet.getAppProperty("serverUrl" + StringUtil.loadServer());
        if (chosen != null) {
            return chosen;
        }
        return Strings.serverUrl != null ? Strings.serverUrl : server;
    }

    /** Connects to the server and sends the account and password. */
    public void login() {
        NetworkClient client = NetworkClient.getInstance();
        if (!client.isConnected()) {
            client.setListener(ExtendedHandler.getInstance());
            client.connect(serverAddress());
        }
        requestTime = System.currentTimeMillis();
        Packet p = new Packet();
        p.start(CMD_LOGIN);
        p.writeUTF(account.getText());
        p.writeUTF(password.getText());
        p.writeByte(GameMidlet.platformCode);
        p.flush();
    }

    /**
     * The login reply: on success the player takes the id and name the server gives and waits
     * for the map; a refusal closes the connection and shows the server's reason.
     */
    public void onLoginReply(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        requestTime = 0;
        if (in.readByte() == 1) {
            GameMidlet.player.id = in.readInt();
            GameMidlet.player.setName(in.readUTF());
            GameState.sessionId = GameMidlet.player.id;
            if (FriendListScreen.pendingAction == 1) {
                // A place picked on the game picker before logging in is asked for now.
                Commands.getInstance().writeCommand(3);
            }
            return;
        }
        String reason = in.readUTF();
        disconnect();
        GameCanvas.showMessage(reason);
    }

    /** Logs in again when the connection has dropped. */
    public void poll() {
        if (!NetworkClient.getInstance().isConnected()) {
            login();
        }
    }

    /** Closes the connection; the world is left. */
    public void disconnect() {
        NetworkClient.getInstance().disconnect();
        requestTime = 0;
        GameState.restart();
    }

    /** A login that got no answer in 30 s is given up. */
    public void onHide() {
        if (requestTime != 0 && System.currentTimeMillis() - requestTime > 30000L) {
            requestTime = 0;
            GameCanvas.closeDialog();
        }
    }
}
