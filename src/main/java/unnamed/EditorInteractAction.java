/*
 * Action that copies the editor's current cursor X and Y into its last-position fields, then tries
 * an interaction using the stored slot and label.
 */
package unnamed;

final class EditorInteractAction implements Action {
   private PlayerMoveTask task;
   private final int slot;
   private final String label;

   EditorInteractAction(PlayerMoveTask task, int slot, String label) {
      this.task = task;
      this.slot = slot;
      this.label = label;
   }

   public final void perform() {
      // Both copies run before tryInteract, so that call already sees the last position equal to
      // the cursor.
      AvatarMapEditor.setLastX(this.task.owner, AvatarMapEditor.getCursorX(this.task.owner));
      AvatarMapEditor.setLastY(this.task.owner, AvatarMapEditor.getCursorY(this.task.owner));
      AvatarMapEditor.tryInteract(this.task.owner, this.slot, this.label);
   }
}
