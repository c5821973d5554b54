package unnamed;

/** Buys a farm unit for coins (currency 1). */
final class UnitPriceConfirm implements Action {
    private final PlayerData unitDef;

    UnitPriceConfirm(PlayerData unitDef) {
        this.unitDef = unitDef;
    }

    public final void perform() {
        ActionQueue.getInstance().enqueue(this.unitDef, 1);
    }
}
