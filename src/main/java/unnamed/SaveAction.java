/*
 * Performing it sends the save action id and argument through the shared ChatManager.
 */
package unnamed;

final class SaveAction implements Action {
    public final void perform() {
        ChatManager.getInstance().sendAction(ActionIds.save, ActionIds.saveArg);
    }
}
