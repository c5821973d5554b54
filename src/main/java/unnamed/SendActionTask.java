package unnamed;

/**
 * Enqueues one of itemId, cast to short, with slot cast to byte. It then clears
 * GridScreen.needsRepaint.
 */
final class SendActionTask implements Action {

    public final void perform() {
        ActionQueue.getInstance().sendItemRequest((short) itemId, (byte) slot, 1);
        GridScreen.needsRepaint = false;
    }

    SendActionTask(int actionItemId, int delayMs, int price) {
        itemId = actionItemId;
        slot = delayMs;
    }

    private final int itemId;
    private final int slot;
}
