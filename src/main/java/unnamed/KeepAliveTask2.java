package unnamed;

final class KeepAliveTask2 implements Action, Runnable {
    public static boolean running = false;
    private final boolean enable;
    
    public KeepAliveTask2(final boolean enable) {
        this.enable = enable;
    }
    
    public final void perform() {
        if (!this.enable) {
            KeepAliveTask2.running = false;
            GameCanvas.showStatus(Messages.statusText[1][2]);
            return;
        }
        if (KeepAliveTask2.running) {
            return;
        }
        new Thread(this).start();
        GameCanvas.showStatus(Messages.statusText[1][1]);
    }
    
    public final void run() {
        KeepAliveTask2.running = true;
        while (KeepAliveTask2.running) {
            ActionIds.sendKeepAlive();
            GameUtils.pause(5000);
        }
    }
}
