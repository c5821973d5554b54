package unnamed;

/**
 * Has no state, so one instance can be shared.
 */
final class NavigateAction implements Action {
   public final void perform() {
      ChatManager.getInstance().navigate(21, 0);
   }
}
