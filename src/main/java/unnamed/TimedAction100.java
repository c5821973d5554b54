package unnamed;

/**
 * Wrapper action that first saves the avatar on the shared AvatarPanel with the value 100, then
 * performs the wrapped action.
 */
final class TimedAction100 implements Action {
   private final Action action;

   TimedAction100(Action action) {
      this.action = action;
   }

   public final void perform() {
      AvatarPanel.getInstance().saveAvatar(100);
      this.action.perform();
   }
}
