/*
 * Asks ActionQueue to move the stored creature into a room of the current city.
 */
package unnamed;

final class JoinRoomAction implements Action {
    private final Creature roomInfo;
    private final short roomId;
    private CityScreen owner;
    private final ItemDef target;

    JoinRoomAction(CityScreen owner, ItemDef target, short roomId, Creature roomInfo) {
        this.owner = owner;
        this.target = target;
        this.roomId = roomId;
        this.roomInfo = roomInfo;
    }

    public final void perform() {
        // For a target of kind 4 it first starts action 4 on the screen, then marks the creature
        // as selected, hovered and waiting from the current frame count.
        if (this.target.kind == 4) {
            CityScreen.startAction(this.owner, (byte)4, this.roomId);
            GameState.selected = this.roomInfo;
            this.owner.hoveredUnit = (Creature)GameState.selected;
            this.owner.hoveredUnit.isWaiting = true;
            this.owner.hoveredUnit.waitStart = GameCanvas.frameCount;
        }
        ActionQueue.getInstance().requestEnter(CityScreen.cityId, this.roomInfo.unitId, this.roomId);

    }
}
