package unnamed;

/**
 * Sends the saved broadcast text to the chat, one line ("/n" separates lines) every delaySeconds,
 * while running. Started with true, stopped with false.
 */
final class TimedBroadcaster implements Action, Runnable {
    /** Storage key of the broadcast text: the one MessageBroadcaster sends its tips from. */
    public static final String storageKey = Messages.tips[0][0].toLowerCase();
    /** Storage key of the pause. */
    private static final String delayKey = storageKey + "Delay";
    /** Pause between two lines, in seconds (5 until one is saved). */
    public static int delaySeconds = loadDelay();
    public static volatile boolean running = false;
    /** The one thread allowed to send: one still in its pause after a stop ends there. */
    private static volatile Thread worker;

    private final boolean enabled;

    TimedBroadcaster(boolean enabled) {
        this.enabled = enabled;
    }

    public static void setDelaySeconds(int seconds) {
        delaySeconds = seconds;
        MathUtil.save(delayKey, String.valueOf(seconds));
    }

    private static int loadDelay() {
        String saved = MathUtil.load(delayKey);
        return saved != null ? Integer.parseInt(saved) : 5;
    }

    /** Broadcasts one text to the chat. */
    public static void showMessage(String text) {
        ChatManager.getInstance().sendChat(text);
    }

    /** Stopping clears the flag; the thread ends after its current pause. */
    public final void perform() {
        synchronized (TimedBroadcaster.class) {
            if (!this.enabled) {
                running = false;
                worker = null;
            } else if (!running) {
                running = true;
                worker = new Thread(this);
                worker.start();
            }
        }
    }

    public final void run() {
        int index = 0;
        while (running && worker == Thread.currentThread()) {
            String text = MathUtil.load(storageKey);
            if (text != null && text.length() > 0) {
                String[] lines = GameUtils.split(text, "/n");
                if (index >= lines.length) {
                    index = 0;
                }
                showMessage(lines[index]);
                index++;
            }
            GameUtils.pause(delaySeconds * 1000);
        }
    }
}
