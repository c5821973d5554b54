/*
 * When performed, queues its player data on the shared ActionQueue with code 2.
 */
package unnamed;

final class BiActionTask implements Action {
    private final PlayerData data;

    BiActionTask(PlayerData data) {
        this.data = data;
    }

    @Override
    public final void perform() {
        ActionQueue.getInstance().enqueue(data, 2);
    }
}
