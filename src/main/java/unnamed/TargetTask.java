package unnamed;

final class TargetTask implements Action {
    private final PlayerData target;

    TargetTask(PlayerData target) {
        this.target = target;
    }

    @Override
    public final void perform() {
        ActionQueue.getInstance().enqueue(this.target, 1);
    }
}
