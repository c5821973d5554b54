package unnamed;

class ToggleNpcAction implements Action {
    final LoveEventManager owner;

    ToggleNpcAction(LoveEventManager owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        if (GameState.mapId == 0) {
            AutoPlayer.showMessage(LoveEventManager.decode(new int[]{456204, 456240, 456220, 456155, 456200, 456220, 456235, 456155, 456198, 456227, 456348, 456222, 456155, 456395, 463998, 456155, 456189, 463976, 456239, 456155, 456207, 456360, 456233, 456227, 456155, 456201, 456382, 456233, 456226, 456155, 456201, 456347, 456244}));
        } else {
            LoveEventManager.npcEnabled = !LoveEventManager.npcEnabled;
            AutoPlayer.showMessage(new StringBuffer(String.valueOf(AutoPlayer.describeState(LoveEventManager.npcEnabled))).append(LoveEventManager.decode(new int[]{456188, 456240, 456239, 456234, 456155, 456206, 456382, 456233, 456155, 456201, 456203, 456190})).toString());
        }
    }
}
