package unnamed;

/** Uses a store tool on a plot: plays the tool's action, then sends the use. */
final class ApplyItemAction implements Action {
    private CityScreen owner;
    private final ItemDef def;
    private final int plotIndex;

    ApplyItemAction(CityScreen owner, ItemDef def, int plotIndex) {
        this.owner = owner;
        this.def = def;
        this.plotIndex = plotIndex;
    }

    public final void perform() {
        // Kind 7 is sent without an animation. Kind 1 plays action 2, any other kind its own.
        if (this.def.kind != 7)
            CityScreen.startAction(this.owner, (byte) (this.def.kind == 1 ? 2 : this.def.kind), this.def.itemId);
        ActionQueue.getInstance().sendAction(CityScreen.cityId, this.plotIndex, this.def.itemId);
    }
}
