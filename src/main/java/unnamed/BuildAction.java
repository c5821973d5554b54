package unnamed;

/** Starts the build of one level (its place in GameData.drops, from 1) and closes the grid. */
final class BuildAction implements Action {
    private final ItemDrop drop;

    BuildAction(ItemDrop drop) {
        this.drop = drop;
    }

    public final void perform() {
        ActionQueue.getInstance().queueLevel((short) (GameData.drops.indexOf(this.drop) + 1));
        GridScreen.getInstance().tick();
    }
}
