package unnamed;

/**
 * Resends the action stored in ActionIds.currentAction through ChatManager each time it is
 * performed.
 */
final class RefreshTask implements Action {

    public final void perform() {
        ChatManager.getInstance().sendAction(ActionIds.currentAction);
    }

    RefreshTask() {
    }
}
