package unnamed;

final class TargetTask implements Action2 {
    private final PlayerData target;

    TargetTask(PlayerData target) {
        this.target = target;
    }

    @Override
    public final void perform() {
        PacketBuilder.getInstance().sendPlayer(this.target, 1);
    }
}
