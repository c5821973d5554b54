package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Avatar;
import unnamed.Coord;
import unnamed.ExtendedHandler;
import unnamed.GameCanvas;
import unnamed.GameState;
import unnamed.NetworkClient;

/**
 * The MIDlet that starts the program. It holds the running instance and the local player, whose
 * avatar the files reach under several names (player, localPlayer, playerSprite, ...): all of
 * them are the one object.
 */
public class GameMidlet extends MIDlet {

    /** The running MIDlet (two names for one value). */
    public static GameMidlet midlet;
    public static GameMidlet instance;

    /** The local player's avatar. */
    public static Avatar player = new Avatar();
    /**
     * Every alias below is copied from player once, when the class loads; assigning a new Avatar
     * to player later leaves them all on the old one.
     */
    public static Avatar localPlayer = player;
    public static Avatar playerSprite = player;
    public static Avatar rootSprite = player;
    public static Avatar game = player;
    public static Avatar canvas = player;
    public static Avatar profile = player;
    public static Avatar settings = player;
    public static Avatar playerData = player;
    public static Avatar gameData = player;

    /** The local player's live state that the bots read. */
    public static final class PlayerState {
        public byte energy;
    }

    /**
     * One shared instance; its fields are read and written in place rather than replaced.
     */
    public static PlayerState playerState = new PlayerState();

    /** The bonus the own equipment gives, shown on the own avatar's info panel. */
    public static final class EquipBonus {
        public int flatBonus;
        public int percentBonus;
    }

    public static EquipBonus equipBonus = new EquipBonus();

    /** The world state, for the counter the command thread nudges. */
    public static GameState gameState = GameState.getInstance();

    public static final String buildName = "avatar";
    public static final byte buildType = 0;

    /** Platform name and vendor code, filled in by NetworkClient. */
    public static String platform;
    public static byte platformCode;

    /** The last message type the router handled. */
    public static byte synchronize;

    /** 0 offers the update command on the list screen. */
    public static int mode;

    /** The tile where the player appears when a map is entered. */
    public static Coord spawnPoint = new Coord();

    /** Items the trade menu lists besides the player's own. */
    public static Vector itemTypes = new Vector();
    /** The cell references of the room, or null until the room is requested. */
    public static Vector cellRefs;
    public static int context;

    /** Resource names set by the screens that load them. */
    public static String history;
    public static String tableName;

    /**
     * The list screen's downloaded entries, one table per source set: group titles and names,
     * keys and values. sources holds the addresses tried in turn for each set.
     */
    public static String[][][] itemNames = new String[2][0][];
    /**
     * Index 0 and 1 pick the source set; every table starts with no entries until its set is
     * downloaded.
     */
    public static String[][][] itemKeys = new String[2][0][];
    public static int[][][] itemValues = new int[2][0][];
    public static String[][] sources = new String[2][0];

    /**
     * MIDP calls startApp again on every resume after pauseApp; this flag keeps a second listener
     * and canvas from being made.
     */
    private boolean started;

    public GameMidlet() {
        midlet = this;
        instance = this;
    }

    protected void startApp() {
        if (started) {
            return;
        }
        started = true;
        // Incoming packets and connection failures go to the one listener from the start.
        NetworkClient.getInstance().setListener(ExtendedHandler.getInstance());
        GameCanvas c = new GameCanvas();
        Display.getDisplay(this).setCurrent(c);
        c.start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        notifyDestroyed();
    }

    /** Makes the displayable current. */
    public static void switchTo(Displayable displayable) {
        // Uses the instance stored by the constructor, so this is only usable once the MIDlet has
        // been created.
        Display.getDisplay(midlet).setCurrent(displayable);
    }

    /** Hands a page to the phone's browser by its address. */
    public static void switchTo(String url) {
        openUrl(url);
    }

    public static void openUrl(String url) {
        try {
            // A refused or failed request is swallowed; the caller gets no sign that nothing
            // opened.
            midlet.platformRequest(url);
        } catch (Exception e) {
        }
    }

    public static void openLink(String link) {
        openUrl(link);
    }

    /** Shows a modal alert; dismissing it returns to the screen that was showing. */
    public static void showAlert(String title, String message) {
        Alert alert = new Alert(title, message, null, AlertType.INFO);
        // FOREVER keeps the alert up until the player dismisses it.
        alert.setTimeout(Alert.FOREVER);
        Display.getDisplay(midlet).setCurrent(alert);
    }

    /** Shows an error text in the canvas's message popup. */
    public static void showError(int code, String text) {
        // The code is not used; only the text reaches the popup.
        GameCanvas.showMessage(text);
    }

    /** A failed integrity check: the message is shown and the program stops. */
    public static void fail(String message) {
        showAlert(null, message);
        // The alert is made current first, then the MIDlet reports itself ended without waiting
        // for it to be dismissed.
        midlet.notifyDestroyed();
    }

    /** Reads a text over HTTP, or returns null when it cannot be had. */
    public static String loadText(String url) {
        HttpConnection conn = null;
        InputStream in = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            // Any status other than 200, redirects included, counts as unavailable.
            if (conn.getResponseCode() != HttpConnection.HTTP_OK) {
                return null;
            }
            in = conn.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 512-byte chunks until end of stream, so no Content-Length is needed.
            byte[] buf = new byte[512];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return new String(out.toByteArray(), "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // The stream is closed before its connection; a failure while closing is ignored and
            // the result stands.
            try {
                if (in != null) {
                    in.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
