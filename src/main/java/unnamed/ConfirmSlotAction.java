/*
 * Spawns workers for the stored slot through the owning CityScreen, but only while a unit is
 * selected; the mode passed is 0 for a level-1 seat, otherwise 1.
 */
package unnamed;

final class ConfirmSlotAction implements Action {
    private CityScreen owner;
    private final ItemRecord slot;
    private final PlayerData seatInfo;

    ConfirmSlotAction(CityScreen owner, ItemRecord slot, PlayerData seatInfo) {
        this.owner = owner;
        this.slot = slot;
        this.seatInfo = seatInfo;
    }

    public final void perform() {
        if (GameState.selected != null) {
            this.owner.spawnWorkers(this.slot, this.seatInfo.level == 1 ? 0 : 1);
        }

    }
}
