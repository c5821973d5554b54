package unnamed;

import javax.microedition.lcdui.Display;

import main.GameMidlet;

/**
 * Logs in with the given account and password, then watches for server silence on a background
 * thread. lastActivity marks the last packet. After 30 s of silence the loop shows a countdown to
 * 40 s. Past 40 s it disconnects and waits up to 20 s for mapId to become -1, then logs in again
 * and starts AutoFarmer. If mapId never becomes -1, lastActivity is reset and watching resumes.
 */
final class TimeoutWatchdog implements Runnable {

    public TimeoutWatchdog(String str1, String str2) {
        text = str1;
        subtitle = str2;
    }

    public final void show() {
        if (running) {
            return;
        }
        MessageEvent.getInstance().account.setValue(text);
        MessageEvent.getInstance().password.setValue(subtitle);
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        lastActivity = System.currentTimeMillis();
        MessageEvent.getInstance().login();
        new Thread(this).start();
    }

    public final void run() {
        running = true;
        while (running) {
            GameUtils.pause(1000);
            long elapsed;
            if ((elapsed = System.currentTimeMillis() - lastActivity) >= 30000L) {
                if (elapsed > 40000L) {
                    MessageEvent.getInstance().disconnect();
                    GameCanvas.showMessage(Messages.labels[2]);
                    long mark = System.currentTimeMillis();
                    do {
                        GameUtils.pause(100);
                        // Once mapId is -1 this watcher ends for good, because running is cleared
                        // before the relogin; a later show() starts a new thread.
                        if (GameState.mapId == -1) {
                            running = false;
                            GameUtils.pause(1000);
                            MessageEvent.getInstance().login();
                            new AutoFarmer(true).perform();
                            return;
                        }
                    } while (System.currentTimeMillis() - mark <= 20000L);
                    lastActivity = System.currentTimeMillis();
                } else {
                    // For example, 33 s of silence shows 40 - 33 = 7 seconds left.
                    GameCanvas.showMessage(Messages.labels[3]
                            + (40L - elapsed / 1000L) + Messages.labels[4]);
                }
            }
        }
    }

    public static boolean running = false;
    /** When the last packet came (ExtendedHandler.handle). */
    static long lastActivity = 0L;

    private final String text;
    private final String subtitle;
}
