package unnamed;

final class CheckTask implements Action2 {
    private CityScreen owner;
    private final GameInfo gameState;

    CheckTask(CityScreen board, GameInfo info) {
        this.owner = board;
        this.gameState = info;
    }

    @Override
    public final void perform() {
        int state = 0;
        for (int j = 0; j < CityScreen.storeItems.size(); j++) {
            Element element;
            if (CityScreen.findItemDef((element = (Element) CityScreen.storeItems.elementAt(j)).itemId).kind == 6) {
                PacketBuilder.getInstance().sendHarvest(CityScreen.cityId, this.gameState.playerId, element.itemId);
                state = 1;
                owner.beginAction(10, -1);
                break;
            }
        }

        if (state == 0) {
            // No stored item of kind 6: notify and show a message
            CityScreen.getInstance().notify(8, -1);
            GameCanvas.showText(Resources.actionText);
        }
    }
}
