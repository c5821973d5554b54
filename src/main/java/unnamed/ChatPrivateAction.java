package unnamed;

import main.GameMidlet;

final class ChatPrivateAction implements Action {
  private final AnimFrame entry;

  ChatPrivateAction(AnimFrame entry) {
    this.entry = entry;
  }

  public final void perform() {
    ChatManager.getInstance().sendAction(GameMidlet.localPlayer.id, this.entry.peerId, 2);
  }
}
