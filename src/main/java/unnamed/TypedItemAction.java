package unnamed;

/** Throws feed for the units of one kind: kind 1 feeds from queue 0, the others from queue 1. */
final class TypedItemAction implements Action {
    private final byte target;
    private final ItemRecord record;

    TypedItemAction(byte target, ItemRecord record) {
        this.target = target;
        this.record = record;
    }

    public final void perform() {
        // Target 1 uses queue 0. Every other target, 0 included, uses queue 1.
        CityScreen.getInstance().spawnWorkers(this.record, this.target == 1 ? 0 : 1);
    }
}
