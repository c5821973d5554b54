package unnamed;

final class ChatSendAction implements Action {
  private final AnimFrame entry;

  ChatSendAction(AnimFrame entry) {
    this.entry = entry;
  }

  public final void perform() {
    ChatManager.getInstance().sendAction(ActionIds.localPlayer.playerId, this.entry.peerId, 1);
  }
}
