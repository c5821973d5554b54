/*
 * Repeats ActionIds.send(7) every 2000 ms on a background thread while the static running flag
 * stays true. perform() with enabled false clears it; with enabled true it starts a thread only
 * when the flag is clear.
 */
package unnamed;

final class AutoEmotionPulse7 implements Action, Runnable {

    public static boolean running = false;

    private boolean enabled;

    public AutoEmotionPulse7(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void perform() {
        // stop loop
        if (!this.enabled) {
            running = false;
            return;
        }

        // already running
        if (running) return;

        // start loop in background
        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public final void run() {
        running = true;

        // A stop arriving mid-sleep is seen only here, after one more send.
        while (running) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }

            ActionIds.send(7);
        }
    }
}
