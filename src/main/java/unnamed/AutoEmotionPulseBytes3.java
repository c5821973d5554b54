/*
 * Repeats ActionIds.send with the byte 3 every 500 ms on a background thread while the static
 * running flag stays true. perform() with enabled false clears it; with enabled true it starts a
 * thread only when the flag is clear.
 */
package unnamed;

final class AutoEmotionPulseBytes3 implements Action, Runnable {

    public static boolean running = false;

    private boolean enabled;

    public AutoEmotionPulseBytes3(boolean enabled) {
        this.enabled = enabled;
    }

    public final void perform() {
        // stop the loop
        if (!this.enabled) {
            running = false;
            return;
        }

        // already running
        if (running) {
            return;
        }

        // start background loop
        Thread t = new Thread(this);
        t.start();
    }

    public final void run() {
        running = true;

        // A stop arriving mid-sleep is seen only here, after one more send.
        while (running) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }

            ActionIds.send((byte) 3);
        }
    }
}
