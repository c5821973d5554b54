package unnamed;

/**
 * Wrapper action that first saves the avatar on the shared AvatarPanel with the value 20, then
 * performs the wrapped action.
 */
final class TimedAction20 implements Action {
   private final Action action;

   TimedAction20(Action action) {
      this.action = action;
   }

   public final void perform() {
      AvatarPanel.getInstance().saveAvatar(20);
      this.action.perform();
   }
}
