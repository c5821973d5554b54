package unnamed;

/** Collects what a waiting unit has ready, then target mode moves on to the next unit. */
final class WaitingUnitAction implements Action {
    private CityScreen owner;
    private final Creature unit;

    WaitingUnitAction(CityScreen owner, Creature unit) {
        this.owner = owner;
        this.unit = unit;
    }

    public final void perform() {
        // The wait is cleared before the collect request goes out. Then kind 9 with -1 moves
        // target mode on.
        this.unit.waitTicks = 0;
        ActionQueue.getInstance().sendUnit(CityScreen.cityId, this.unit.unitId);
        this.owner.onPointerReleased(9, -1);
    }
}
