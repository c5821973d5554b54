package unnamed;

final class EnterMapAction implements Action {
  private final Avatar target;

  EnterMapAction(Avatar target) {
    this.target = target;
  }

  public final void perform() {
    ChatEntry text = ChatScreen.getInstance().getChat(ChatScreen.getInstance().currentIndex);
    if (FriendListScreen.loaded != null) {
      FriendListScreen.getInstance();
      FriendListScreen.clearCache();
    }
    ChatManager.getInstance().setIgnored(this.target.id, true);
    ChatScreen.getInstance().removeChat(text);
    GameCanvas.showMessage(Strings.ignoredTextStart + Strings.ignoredTextMiddle + ((MovingSprite) this.target).label + ".");
  }
}
