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
    /**
     * True from the thread's start until perform(false). The loop checks it once per line.
     */
    public static boolean running = false;

    private final boolean enabled;

    TimedBroadcaster(boolean enabled) {
        this.enabled = enabled;
    }

    public static void setDelaySeconds(int seconds) {
        delaySeconds = seconds;
        // Saved so the pause is kept across a restart; loadDelay reads it back.
        MathUtil.save(delayKey, String.valueOf(seconds));
    }

    private static int loadDelay() {
        String saved = MathUtil.load(delayKey);
        // A saved value that is not a number throws NumberFormatException while the class loads.
        return saved != null ? Integer.parseInt(saved) : 5;
    }

    /** Broadcasts one text to the chat. */
    public static void showMessage(String text) {
        ChatManager.getInstance().sendChat(text);
    }

    /** Stopping clears the flag; the thread ends after its current pause. */
    public final void perform() {
        if (!this.enabled) {
            running = false;
        } else if (!running) {
            new Thread(this).start();
        }
    }

    public final void run() {
        running = true;
        int index = 0;
        while (running) {
            // Read again each round, so a newly saved text is used from the next line on.
            String text = MathUtil.load(storageKey);
            if (text != null && text.length() > 0) {
                String[] lines = GameUtils.split(text, "/n");
                // Wraps to the first line, also when a new text has fewer lines than the old one.
                if (index >= lines.length) {
                    index = 0;
                }
                showMessage(lines[index]);
                index++;
            }
            // The pause runs even when no text is saved, so the loop waits instead of spinning.
            // Example: 5 seconds is 5000 ms.
            GameUtils.pause(delaySeconds * 1000);
        }
    }
}
