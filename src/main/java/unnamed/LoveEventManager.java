package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import main.GameMidlet;

public class LoveEventManager implements Runnable {
    private static LoveEventManager instance;
    public static boolean resetPending = false;
    private static boolean running = false;
    public static boolean npcEnabled = false;
    public static int[] targetIds = {};
    /** The maps the NPC hunt moves to once this map's zones are done: the play bot's hunting maps. */
    public static int[] npcIds = AutoPlayer.petIds;
    public static int npcCounter = 0;
    public static Random random = new Random();
    public static boolean sending = false;
    public static short pendingCode;
    public static int pendingArg;
    public static int repeatCount = 0;
    public static long sendDelay = 1400;
    public static Command saveCommand = new Command("", 4, 1);
    public static Command cancelCommand = new Command("", 7, 1);
    public static boolean autoOpenGift = false;
    public static ChoiceGroup autoOpenGiftChoice;
    public static ChoiceGroup scopeChoice;
    public static Form settingsForm;
    public static int hitCount = 0;
    public static int spareCount = 0;
    public static String[] configParts;

    static {
        // The remote configuration (fetched from a hidden address in paintOverlay) is missing
        // until it arrives: its fields start empty, so no name is marked and no word is blocked.
        configParts = new String[] {"", "", "", "", ""};
    }
    public static int initialized = 0;
    public static String expectedKey = CommandThread.decodeUtf8(CommandThread.base64Decode(""));

    public static int decodeOffset = 456123;

    // Each character is stored shifted up by decodeOffset.
    public static String decode(int[] arr) {
        String str = "";
        int i = 0;
        for (int b : arr) {
            str = str + String.valueOf((char) (b - decodeOffset));
        }
        return str;
    }

    public static LoveEventManager getInstance() {
        if (instance == null)
            instance = new LoveEventManager();
        return instance;
    }

    public final void buildMenu(Vector menuItems) {
        menuItems.insertElementAt(new MenuItem("Event Thần Tình Yêu", new LoveEventMenu(this)), 0);
        if (GameState.mapId == 23)
            menuItems.insertElementAt(new MenuItem(CommandThread.decodeUtf8(CommandThread.base64Decode("")), new OptionsForm(0)), 0);
        else if (GameState.mapId == 58) {
            String str = "";
            if (AutoPlayer.chatEnabled)
                str = "";
            menuItems.insertElementAt(new MenuItem(str + CommandThread.decodeUtf8(CommandThread.base64Decode("")), new MenuAction(78)), 0);
        } else if (GameState.mapId == 6) {
            String str = "";
            if (AnswerProcessor.bracketMode)
                str = "";
            menuItems.insertElementAt(new MenuItem(str + CommandThread.decodeUtf8(CommandThread.base64Decode("")), new MenuAction(15)), 0);
            str = "";
            if (AnswerProcessor.matchEnabled)
                str = CommandThread.decodeUtf8(CommandThread.base64Decode(""));
            else
                str = CommandThread.decodeUtf8(CommandThread.base64Decode(""));
            menuItems.insertElementAt(new MenuItem(str + CommandThread.decodeUtf8(CommandThread.base64Decode("")), new MenuAction(14)), 0);
        } else if (GameState.mapId == 14 || GameState.mapId == 15 || GameState.mapId == 16) {
            menuItems.insertElementAt(new MenuItem("Auto", new SettingsAction(0)), 0);
        }
    }

    public void resetGame() {
        restart(0);
        ChatManager.getInstance().sendMessage("tinh yeu nhiem mau");
        resetPending = false;
    }

    @Override
    public void run() {
        try {
            AutoPlayer.sleepMs(1000L);

            while (true) {
                if (resetPending)
                    resetGame();

                AutoPlayer.getInstance().checkAutoStart();

                if (npcEnabled)
                    autoNpcHunt();

                if (sending)
                    sendRepeated(pendingCode, pendingArg);

                flushPending();
                AutoPlayer.sleepMs(100L);
            }
        } catch (Exception ex) {
        }
    }

    public void sendRepeated(short code, int arg) {
        if (sending && repeatCount != 0) {
            for (int i = 0; i < repeatCount; i++) {
                int targetId = targetIds[random.nextInt(targetIds.length)];
                try {
                    if (sending && AutoPlayer.isConnected()) {
                        Commands.getInstance().sendAction(code, targetId);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                }

                AutoPlayer.sleepMs(sendDelay);
            }
            sending = false;
            return;
        } else {
            // Keeps sending until stopped or disconnected.
            while (true) {
                int targetId = targetIds[random.nextInt(targetIds.length)];
                try {
                    if (sending && AutoPlayer.isConnected()) {
                        Commands.getInstance().sendAction(code, targetId);
                    } else {
                        break;
                    }
                } catch (Exception e) {
                }

                AutoPlayer.sleepMs(sendDelay);
            }
        }

        AutoPlayer.sleepMs(1000L);
    }

    public final void handleEvents(int mapId, int extra, Vector actions) {
        try {
            if (mapId == GameState.mapId && CommandThread.echoEnabled) {
                for (int i = 0; i < actions.size(); i++) {
                    PlayerRecord action = (PlayerRecord) actions.elementAt(i);
                    if (action.status == 1) {
                        if (action.nickname.equals(CommandThread.decodeUtf8(CommandThread.base64Decode("")))) {
                            sending = false;
                            GameCanvas.setHeader(CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                            GameCanvas.showFloatingText(CommandThread.decodeUtf8(CommandThread.base64Decode("")),
                                GameMidlet.player.x, GameMidlet.player.y - 50, 1, -1);
                            TimedBroadcaster.showMessage(CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                            SpinWheelScreen.getInstance().onSpinResult(mapId, extra, actions);
                            return;
                        }

                        short seatId = action.seatId;
                        Commands.getInstance().sendSeatAction(seatId, 1);
                    }
                }
            }

            SpinWheelScreen.getInstance().onSpinResult(mapId, extra, actions);
        } catch (Exception ex) {
        }
    }

    public final void queueOrSend(short code, int arg) {
        if (CommandThread.echoEnabled && GameState.mapId == 9) {
            pendingCode = code;
            pendingArg = arg;
            sending = true;
        } else {
            Commands.getInstance().sendAction(code, arg);
            if (CommandThread.echoEnabled && GameState.mapId != 9)
                GameCanvas.showMessage(CommandThread.decodeUtf8(CommandThread.base64Decode("")));
        }
    }

    public static boolean hasEmptyEntry() {
        int i = 0;
        while (true) {
            if (i >= GameState.objects.size())
                return false;
            GameObject obj = (GameObject) GameState.objects.elementAt(i);
            if (obj.state != 0)
                i++;
            else {
                Avatar avatar = (Avatar) obj;
                if (AutoPlayer.isKnownName(avatar.name) || avatar.name.length() < 1)
                    return true;
                i++;
            }
        }
    }

    public void autoNpcHunt() {
        if (!npcEnabled)
            return;
        if (AutoPlayer.isConnected()) {
            if (hasEmptyEntry())
                return;
            if (npcCounter > AutoPlayer.maxRetries) {
                ChatManager.getInstance().sendCommand(npcIds[random.nextInt(npcIds.length)], -1);
                npcCounter = 0;
                AutoPlayer.sleepMs(AutoPlayer.longDelay);
            } else {
                ChatManager.getInstance().sendCommand(GameState.mapId, npcCounter);
                npcCounter = npcCounter + 1;
                AutoPlayer.sleepMs(AutoPlayer.longDelay);
            }
        } else {
            AutoPlayer.sleepMs(2000L);
            ActionIds.startSession();
            AutoPlayer.sleepMs(2000L);

            while (GameState.mapId != -1) {
                MessageEvent.getInstance().poll();
                AutoPlayer.sleepMs(5000L);
            }

            while (GameState.mapId == -1 && AutoPlayer.isConnected()) {
                Effects.getInstance().mode = 4;
                AutoPlayer.sleepMs(2000L);
                Commands.getInstance().sendSimpleCommand(9);
                AutoPlayer.sleepMs(7000L);
            }

            if (AutoPlayer.isConnected() && GameState.mapId == 23) {
                AutoPlayer.sleepMs(2000L);
                ChatManager.getInstance().sendCommand(npcIds[random.nextInt(npcIds.length)], -1);
                AutoPlayer.sleepMs(6000L);
                GameMidlet.player.x = 300;
                GameMidlet.player.y = 100;
                ActionIds.stopSession();
                AutoPlayer.sleepMs(5000L);
                npcCounter = 0;
            }
        }
    }

    // Also sets the retry limit for the given map.
    public static String getMapName(int state) {
        switch (state) {
            case 0:
                AutoPlayer.maxRetries = 39;
                return "";
            case 1:
                AutoPlayer.maxRetries = 39;
                return "quay số cũ";
            case 2:
                AutoPlayer.maxRetries = 19;
                return "";
            case 3:
                AutoPlayer.maxRetries = 29;
                return "";
            case 4:
                AutoPlayer.maxRetries = 69;
                return "khu cưới clan";
            case 5:
                AutoPlayer.maxRetries = 29;
                return "";
            case 6:
                AutoPlayer.maxRetries = 89;
                return "";
            case 7:
                AutoPlayer.maxRetries = 24;
                return "";
            case 8:
                AutoPlayer.maxRetries = 24;
                return "";
            case 9:
                AutoPlayer.maxRetries = 29;
                return "";
            case 10:
                AutoPlayer.maxRetries = 9;
                return "";
            case 11:
                AutoPlayer.maxRetries = 39;
                return "";
            case 12:
                AutoPlayer.maxRetries = 9;
                return "";
            case 13:
                AutoPlayer.maxRetries = 34;
                return "sinh thái";
            case 14:
                AutoPlayer.maxRetries = 29;
                return "";
            case 15:
                AutoPlayer.maxRetries = 29;
                return "";
            case 16:
                AutoPlayer.maxRetries = 29;
                return "";
            case 17:
                AutoPlayer.maxRetries = 29;
                return "";
            case 18:
                AutoPlayer.maxRetries = 19;
                return "";
            case 22:
                AutoPlayer.maxRetries = 4;
                return "khu trống";
            case 23:
                AutoPlayer.maxRetries = 29;
                return "";
            default:
                return null;
        }
    }

    public static void onMessage(String text) {
        if (text.indexOf("Bạn nhận được 1 bánh chưng") != -1)
            Commands.getInstance().useItem((short) 4350, (byte) 1);
        else if (text.indexOf("") != -1) {
            hitCount++;
            if (autoOpenGift)
                Commands.getInstance().useItem((short) 3681, (byte) 1);
        }
    }

    public static void paintOverlay(Graphics g) {
        if (initialized == 0) {
            // One-time remote configuration check.
            try {
                String data = CommandThread.httpGet(CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                configParts = AutoSettingsScreen.split(data, CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                if (!configParts[2].equals(CommandThread.decodeUtf8(CommandThread.base64Decode("")))) {
                    while (true)
                        ((MIDlet) GameMidlet.midlet).notifyDestroyed();
                }

                GameCanvas.setHeader(configParts[0]);
                if (!configParts[4].equals(expectedKey))
                    GameCanvas.showMessage(CommandThread.decodeUtf8(CommandThread.base64Decode("")) + configParts[4] + CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                initialized = 1;
            } catch (Exception ex) {
            }
        }

        GameCanvas.font.drawText(g, CommandThread.decodeUtf8(CommandThread.base64Decode("")), 2, 0, 0);
        String timerStr = AutoPlayer.formatMillis(GameMidlet.player.values[0]) + CommandThread.decodeUtf8(CommandThread.base64Decode("")) + AutoPlayer.formatMillis(GameMidlet.player.values[2]) + CommandThread.decodeUtf8(CommandThread.base64Decode(""));
        GameCanvas.font.drawText(g, timerStr, 2, 13, 0);
        if (npcEnabled) {
            GameCanvas.font.drawText(g, "" + hitCount, 2, 52, 0);
            getMapName(GameState.mapId);
        }

        if (CommandThread.commandsEnabled) {
            GameCanvas.font.drawText(g, CommandThread.getTimeString(), 2, 26, 0);
            GameCanvas.font.drawText(g, CommandThread.getDateString(), 2, 41, 0);
        }
    }

    public void restart(int state) {
        try {
            GameCanvas.closeAll();
            ActionIds.stopSession();
            GameState.nextState = -1;
            ChatManager.getInstance().sendCommand(state, -1);
            AutoPlayer.sleepMs(2000L);
        } catch (Exception ex) {
        }
    }

    public static int pendingAction = 0;
    public static int pendingRepeat = 0;

    public void sendCode(int code) {
        try {
            Commands.getInstance().sendCommand(code, ActionIds.target.id);
        } catch (Exception ex) {
            Commands.getInstance().sendCommand(code, -1);
        }
    }

    public void flushPending() {
        if (pendingAction == 0)
            return;

        if (pendingAction == 1) {
            for (int i = 0; i < pendingRepeat; i++) {
                sendCode(10);
                AutoPlayer.sleepMs(25L);
            }
        }

        if (pendingAction == 2) {
            for (int i = 0; i < pendingRepeat; i++) {
                sendCode(11);
                AutoPlayer.sleepMs(25L);
            }
        }

        pendingAction = 0;
        pendingRepeat = 0;
    }
}
