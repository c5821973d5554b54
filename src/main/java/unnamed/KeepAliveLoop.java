package unnamed;

final class KeepAliveLoop implements Action, Runnable {
    public static boolean running = false;
    private final boolean enable;
    
    public KeepAliveLoop(final boolean enable) {
        this.enable = enable;
    }
    
    public final void perform() {
        if (!this.enable) {
            KeepAliveLoop.running = false;
            GameCanvas.showStatus(Messages.statusText[1][2]);
            return;
        }
        if (KeepAliveLoop.running) {
            return;
        }
        new Thread(this).start();
        GameCanvas.showStatus(Messages.statusText[1][1]);
    }
    
    public final void run() {
        KeepAliveLoop.running = true;
        while (KeepAliveLoop.running) {
            ActionIds.sendKeepAlive();
            GameUtils.pause(5000);
        }
    }
}
