/*
 * Sends action id 9 to ActionIds.dispatch roughly every 500 ms on a background thread. The loop
 * keeps going until an instance built with false clears the static running flag.
 */
package unnamed;

final class AutoActionTask9 implements Action, Runnable {
    public static boolean running = false;
    private boolean enabled;

    public AutoActionTask9(final boolean enabled) {
        this.enabled = enabled;
    }

    public final void perform() {
        if (!this.enabled) {
            running = false;
        } else if (!running) {
            new Thread(this).start();
        }
    }

    public final void run() {
        running = true;
        while (running) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ex) {
            }

            // The dispatch comes after the sleep, so clearing running during a sleep still lets
            // one more dispatch happen.
            ActionIds.dispatch((byte) 9);
        }
    }
}
