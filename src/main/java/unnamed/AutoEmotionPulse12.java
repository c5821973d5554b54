/*
 * Repeats ActionIds.send(12) every 500 ms on a background thread while the static running flag
 * stays true. perform() with enabled false clears the flag; with enabled true it starts a thread
 * only when the flag is clear.
 */
package unnamed;

final class AutoEmotionPulse12 implements Action, Runnable {

    public static boolean running = false;

    private boolean enabled;

    public AutoEmotionPulse12(boolean enabled) {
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
        if (running) {
            return;
        }

        // start loop in background
        Thread t = new Thread(this);
        t.start();
    }

    @Override
    public final void run() {
        running = true;

        // Stopping takes effect only at this check, so a stop during the sleep still lets one more
        // send through.
        while (running) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // ignore
            }

            ActionIds.send(12);
        }
    }
}
