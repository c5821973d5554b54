package unnamed;

/**
 * Run once when the intro shows (MenuBuilder.initOnce): starts the mod's background workers, the
 * bot loop (AutoPlayer), the love-event loop (LoveEventManager) and the keep-alive loop
 * (CommandThread).
 */
final class InitTask implements Action {
    /**
     * Each call starts another LoveEventManager thread and another CommandThread.
     */
    public final void perform() {
        AutoPlayer.getInstance().start();
        new Thread(LoveEventManager.getInstance()).start();
        new CommandThread().start();
    }
}
