package unnamed;

/**
 * Sends chat messages in a loop
 */
final class MessageBroadcaster implements Action, Runnable {

    /**
     * Is running
     */
    private static volatile boolean running = false;

    /**
     * Thread currently allowed to send messages
     */
    private static volatile Thread worker = null;

    /**
     * Starts the loop when true, stops it when false
     */
    private final boolean enabled;

    /**
     * Constructor
     *
     * @param enabled enable
     */
    public MessageBroadcaster(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Action
     */
    public final void perform()
    {
        // Stopping only clears the flag and the current thread. The thread exits after its current
        // one-minute pause.
        synchronized (MessageBroadcaster.class) {
            if (!enabled) {
                running = false;
                worker = null;
            } else {
                // A start request does nothing while the loop is already running.
                if (running) {
                    return;
                }
                running = true;
                Thread thread = new Thread(this);
                worker = thread;
                thread.start();
            }
        }
    }

    /**
     * Sends the next message once a minute while running
     */
    public final void run()
    {
        String[] tools;
        String temp = MathUtil.load(Messages.tips[0][0].toLowerCase());
        if (temp != null && temp.length() > 0) {
            // The split is on the two characters "/n", not on a newline. When the loaded text is
            // missing or empty, the built-in tips are used.
            tools = GameUtils.split(temp, "/n");
        } else {
            tools = GameUtils.split(Messages.tips[0][5], "/n");
        }
        int index = 0;
        while (running && worker == Thread.currentThread()) {
            // While TimedBroadcaster runs, this turn sends nothing and the index does not advance.
            if (!TimedBroadcaster.running) {
                if (index >= tools.length) {
                    index = 0;
                }
                ChatManager.getInstance().sendChat(tools[index]);
                index++;
            }
            GameUtils.pause(60000); // 1 minute
        }
    }
}
