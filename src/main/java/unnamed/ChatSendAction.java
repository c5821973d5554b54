package unnamed;

import main.GameMidlet;

final class ChatSendAction implements Action {
  private final Avatar entry;

  ChatSendAction(Avatar entry) {
    this.entry = entry;
  }

  public final void perform() {
    ChatManager.getInstance().sendAction(GameMidlet.localPlayer.id, this.entry.id, 1);
  }
}
