package unnamed;

final class CheckTask implements Action {
    private CityScreen owner;
    private final Creature gameState;

    CheckTask(CityScreen board, Creature info) {
        this.owner = board;
        this.gameState = info;
    }

    @Override
    public final void perform() {
        int state = 0;
        for (int j = 0; j < CityScreen.storeItems.size(); j++) {
            ItemRecord element;
            if (CityScreen.findItemDef((element = (ItemRecord) CityScreen.storeItems.elementAt(j)).itemId).kind == 6) {
                ActionQueue.getInstance().sendAction(CityScreen.cityId, this.gameState.unitId, element.itemId);
                state = 1;
                owner.beginAction((byte) 10, -1);
                break;
            }
        }

        if (state == 0) {
            // No stored item of kind 6: notify and show a message
            CityScreen.getInstance().onPointerReleased(8, -1);
            GameCanvas.showText(Resources.actionText);
        }
    }
}
