package unnamed;

/**
 * Wrapper action that first saves the avatar on the shared AvatarPanel with the value 50, then
 * performs the wrapped action.
 */
final class TimedAction50 implements Action {
   private final Action action;

   TimedAction50(Action action) {
      this.action = action;
   }

   public final void perform() {
      AvatarPanel.getInstance().saveAvatar(50);
      this.action.perform();
   }
}
