/*
 * Sends an item request with the id narrowed to short, the count narrowed to byte and a third
 * argument of 2, then clears GridScreen.needsRepaint.
 */
package unnamed;

final class SendCommandAction implements Action {
    private final int itemId;
    private final int count;

    SendCommandAction(int itemId, int count, int unused) {
        this.itemId = itemId;
        this.count = count;
    }

    public final void perform() {
        ActionQueue.getInstance().sendItemRequest((short)this.itemId, (byte)this.count, 2);
        GridScreen.needsRepaint = false;
    }
}
