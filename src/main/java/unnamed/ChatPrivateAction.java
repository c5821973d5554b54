package unnamed;

import main.GameMidlet;

final class ChatPrivateAction implements Action {
  private final Avatar entry;

  ChatPrivateAction(Avatar entry) {
    this.entry = entry;
  }

  public final void perform() {
    ChatManager.getInstance().sendAction(GameMidlet.localPlayer.id, this.entry.id, 2);
  }
}
