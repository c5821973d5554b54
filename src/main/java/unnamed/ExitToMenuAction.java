/*
 * Looks up the chat at ChatScreen's current index, unmutes the target avatar in ChatManager, then
 * removes that chat from the screen.
 */
package unnamed;

final class ExitToMenuAction implements Action {
    private final Avatar target;

    ExitToMenuAction(Avatar target) {
        this.target = target;
    }

    public final void perform() {
        ChatEntry chat = ChatScreen.getInstance().getChat(ChatScreen.getInstance().currentIndex);
        ChatManager.getInstance().setMuted(this.target.id, false);
        ChatScreen.getInstance().removeChat(chat);
    }
}
