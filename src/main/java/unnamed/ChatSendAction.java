package unnamed;

import main.GameMidlet;

final class ChatSendAction implements Action {
  private final AnimFrame entry;

  ChatSendAction(AnimFrame entry) {
    this.entry = entry;
  }

  public final void perform() {
    ChatManager.getInstance().sendAction(GameMidlet.localPlayer.id, this.entry.peerId, 1);
  }
}
