package unnamed;

/**
 * Enqueues one of itemId, cast to short, with slot cast to byte. It then clears
 * GridScreen.pendingRefresh.
 */
final class SendActionTask implements Action {

    public final void perform() {
        ActionQueue.getInstance().enqueueItem((short) itemId, (byte) slot, 1);
        GridScreen.pendingRefresh = false;
    }

    SendActionTask(int actionItemId, int delayMs, int price) {
        itemId = actionItemId;
        slot = delayMs;
    }

    private final int itemId;
    private final int slot;
}
