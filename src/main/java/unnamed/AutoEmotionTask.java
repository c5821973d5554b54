package unnamed;

final class AutoEmotionTask implements Action, Runnable {
    public static boolean running = false;
    private boolean enabled;

    public AutoEmotionTask(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final void perform() {
        if (!this.enabled) {
            running = false;
            return;
        }
        if (!running) {
            new Thread(this).start();
        }
    }

    @Override
    public final void run() {
        running = true;
        while (running) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }
            ActionIds.performAction(13);
        }
    }
}
