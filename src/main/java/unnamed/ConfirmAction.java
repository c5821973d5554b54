package unnamed;

final class ConfirmAction implements Action {
    private final PlayerData player;
    
    public ConfirmAction(final PlayerData player) {
        this.player = player;
    }
    
    public final void perform() {
        GameCanvas.messagePopup.showConfirm(Strings.confirmPrompt, new RepeatAction(this.player), 1);
    }
}
