/*
 * Clears the unit's target by setting it to -1, then removes the grid screen's tooltips.
 */
package unnamed;

final class ClearTargetAction implements Action {
    private final short unitId;

    ClearTargetAction(short unitId) {
        this.unitId = unitId;
    }

    public final void perform() {
        Commands.getInstance().setTarget(this.unitId, -1);
        GridScreen.clearTooltips();
    }
}
