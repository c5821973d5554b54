package unnamed;

final class CheckTask implements Action2 {
    private Board owner;
    private final GameInfo gameState;

    CheckTask(Board board, GameInfo info) {
        this.owner = board;
        this.gameState = info;
    }

    @Override
    public final void perform() {
        int state = 0;
        for (int j = 0; j < Board.storeItems.size(); j++) {
            Element element;
            if (Board.findItemDef((element = (Element) Board.storeItems.elementAt(j)).itemId).kind == 6) {
                PacketBuilder.getInstance().sendHarvest(Board.cityId, this.gameState.playerId, element.itemId);
                state = 1;
                owner.beginAction(10, -1);
                break;
            }
        }

        if (state == 0) {
            // No stored item of kind 6: notify and show a message
            Board.getInstance().notify(8, -1);
            GameScreen2.showText(Resources.actionText);
        }
    }
}
