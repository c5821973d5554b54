package unnamed;

final class AutoEmotion6Task implements Action, Runnable {
    public static boolean running = false;
    private boolean enabled;

    public AutoEmotion6Task(boolean enabled) {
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
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            ActionIds.performAction(6);
        }
    }
}
