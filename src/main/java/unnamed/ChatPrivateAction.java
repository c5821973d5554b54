package unnamed;

final class ChatPrivateAction implements Action {
  private final AnimFrame entry;

  ChatPrivateAction(AnimFrame entry) {
    this.entry = entry;
  }

  public final void perform() {
    ChatManager.getInstance().sendAction(ActionIds.localPlayer.playerId, this.entry.peerId, 2);
  }
}
