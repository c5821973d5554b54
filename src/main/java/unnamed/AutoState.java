package unnamed;

/**
 * Flags the bot loops raise before a request and wait on; GameUtils.handleEvent clears them when
 * the matching server reply arrives (48 load, 50 sell, 51 buy, 52 collect, 59 move, 64 plot
 * actions, 65 unit actions). The loops give up after their own timeout.
 */
public final class AutoState {
    public static boolean waitingForLoad;
    public static boolean waitingForSell;
    public static boolean waitingForBuy;
    public static boolean waitingForCollect;
    public static boolean waitingForMove;
    public static boolean waitingForPlant;
    public static boolean waitingForWork;
    public static boolean waitingForHarvest;
    public static boolean waitingForCancel;
    public static boolean waitingForRemove;
    public static boolean waitingForClear;
    public static boolean waitingForTend;

    /** Cleared by the chat filter when the server's login lines arrive. */
    public static boolean loginPending;
    public static boolean reloginPending;
}
