package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.GameServer;

/**
 * The MIDlet started through MicroEmulator's headless launcher, as the README starts it.
 */
public class StartTest {

    private static boolean started;
    private static standin.Web web;
    /** Whether the first start showed the splash and the intro, then reached the game picker by itself. */
    private static boolean reachedAtStart;

    /**
     * Starts the MIDlet once for the whole test run and waits for the game picker; later calls
     * bring the picker back when an earlier test left another screen.
     */
    static synchronized void startToGamePicker() throws InterruptedException {
        // The MIDlet starts once for the whole run; later calls only bring the picker back. The
        // method is synchronized so two callers cannot both start it.
        if (started) {
            if (GameCanvas.currentScreen != GameMenu.getInstance()) {
                GameMenu.getInstance().activate();
            }
            return;
        }
        {
            started = true;
            // the web pages through the web stand-in, as the README starts the client
            try {
                web = new standin.Web(0, new java.io.File("stubs/web"));
                System.setProperty("http.proxyHost", "127.0.0.1");
                System.setProperty("http.proxyPort", String.valueOf(web.getPort()));
            } catch (java.io.IOException e) {
                // Rethrown unchecked, since the method declares only InterruptedException.
                throw new IllegalStateException(e.toString());
            }
            Thread host = new Thread() {
                public void run() {
                    Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "main.GameMidlet" });
                }
            };
            // A daemon thread, so the emulator does not keep the JVM alive after the tests.
            host.setDaemon(true);
            host.start();
        }
        // One 30 s budget covers both waits below.
        long end = System.currentTimeMillis() + 30000;
        // The game's classes are touched only once the host runs the MIDlet.
        while (MIDletBridge.getCurrentMIDlet() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        while ((GameMenu.instance == null || GameCanvas.currentScreen != GameMenu.instance) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Only set on the first start, since later calls return above; a splash frame count over
        // 21 counts as the splash having run its frames.
        reachedAtStart = GameCanvas.currentScreen == GameMenu.instance && SplashScreen.instance.frameCount > 21 && IntroScreen.instance != null;
    }

    /** Closes the connection and waits for its reader to end, so the next login has its own. */
    static void logout() throws InterruptedException {
        // The reader is taken before the disconnect, so the join waits on the thread that was
        // reading.
        Thread reader = NetworkClient.getInstance().readThread;
        MessageEvent.getInstance().disconnect();
        if (reader != null) {
            // At most 5 s, so a reader that does not end cannot hang the run.
            reader.join(5000);
        }
    }

    /** Starts the MIDlet and a stand-in server that takes any name, on a free loopback port. */
    static GameServer startServer() throws Exception {
        startToGamePicker();
        // Port 0 picks a free port; with no name and password given, any name logs in.
        GameServer server = new GameServer(0, null, null);
        Thread thread = new Thread(server);
        thread.setDaemon(true);
        thread.start();
        return server;
    }

    /**
     * The game picker with the stand-in's address, at its first place (logged out first when an
     * earlier test left a connection).
     */
    static void toGamePicker(GameServer server) throws Exception {
        if (NetworkClient.getInstance().isConnected()) {
            logout();
        }
        Strings.serverUrl = "socket://127.0.0.1:" + server.getPort();
        canvasShown();
        synchronized (GameCanvas.instance) {
            GameMenu.getInstance().activate();
        }
        // UP and three LEFT presses bring the cursor to the first place, wherever an earlier test
        // left it.
        press(Canvas.UP);
        for (int i = 0; i < 3; i++) {
            press(Canvas.LEFT);
        }
    }

    /**
     * The canvas shown again, so a login form an earlier test left current (the auto farm's
     * account switch opens one) is not taken for the next one.
     */
    static void canvasShown() throws InterruptedException {
        main.GameMidlet.switchTo(GameCanvas.instance);
        LoginTest.current(GameCanvas.class);
    }

    /** From the game picker's first place, the place with this index picked and the login form sent. */
    static void logInAt(GameServer server, int place, String name) throws Exception {
        toGamePicker(server);
        for (int i = 0; i < place; i++) {
            hold(Canvas.RIGHT, 150);
        }
        hold(Canvas.FIRE, 150);
        LoginTest.press((LoginScreen) LoginTest.current(LoginScreen.class), name, "x");
    }

    /** A field of a class, made accessible. */
    static Field field(Class owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Logs out, puts the address back and closes the stand-in. */
    static void stop(GameServer server, String url) throws Exception {
        // The canvas's open screens are closed before the logout.
        GameCanvas.closeAll();
        logout();
        Strings.serverUrl = url;
        server.close();
    }

    /** A key of the device by its game action, pressed and let go. */
    static void press(int action) throws InterruptedException {
        hold(action, 0);
    }

    /** A key held for the given time (the lists move on a key held over a frame), then a pause. */
    static void hold(int action, int millis) throws InterruptedException {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The key code comes from the canvas's mapping of the game action, so the tests follow the
        // device's key map.
        int keyCode = GameCanvas.instance.getKeyCode(action);
        display.keyPressed(keyCode);
        Thread.sleep(millis);
        display.keyReleased(keyCode);
        // The pause after release lets the screen act on the key before the next one.
        Thread.sleep(300);
    }

    /** The text of the message open on the canvas, or null. */
    static String shownMessage() throws Exception {
        // Only the popup menu carries a message; any other popup, or none, gives null.
        if (GameCanvas.popup != GameCanvas.popupMenu) {
            return null;
        }
        Field title = PopupMenu.class.getDeclaredField("title");
        title.setAccessible(true);
        return (String) title.get(GameCanvas.popupMenu);
    }

    @Test
    public void theBotLoopRunsPastTheVersionPage() throws Exception {
        startToGamePicker();
        // Time for the bot's thread to start and read the version page.
        Thread.sleep(1500);
        boolean running = false;
        java.util.Iterator stacks = Thread.getAllStackTraces().values().iterator();
        while (stacks.hasNext()) {
            StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
            for (int i = 0; i < stack.length; i++) {
                // Passes if any thread has AutoPlayer.run on its stack.
                running |= stack[i].getClassName().equals(AutoPlayer.class.getName()) && stack[i].getMethodName().equals("run");
            }
        }
        assertTrue("the bot's loop read the version page and runs", running);
    }

    @Test
    public void theSpeedSettingSetsTheFramePace() throws Exception {
        startToGamePicker();
        long saved = MenuBuilder.limitValue;
        try {
            // "Di Chuyển Nhanh" (20 ms a frame), then "Tốc Độ Gốc" (50 ms)
            new MenuAction(88).perform();
            int fast = framesIn(1000);
            new MenuAction(90).perform();
            int normal = framesIn(1000);
            // At 20 ms against 50 ms a frame, one second gives about 50 against 20 frames; the
            // check asks only for more than 1.5 times as many.
            assertTrue("faster frames: " + fast + " against " + normal, fast * 2 > normal * 3);
        } finally {
            LightSettingsForm.saveBrightness(saved);
        }
    }

    private static int framesIn(int millis) throws InterruptedException {
        // The pause lets the new pace take hold before frames are counted.
        Thread.sleep(200);
        int first = GameCanvas.frameCount;
        Thread.sleep(millis);
        return GameCanvas.frameCount - first;
    }

    @Test
    public void startShowsSplashThenReachesTheGamePicker() throws Exception {
        startToGamePicker();
        assertTrue("the splash ran its frames, the intro followed, then the game picker became current", reachedAtStart);
    }
}
