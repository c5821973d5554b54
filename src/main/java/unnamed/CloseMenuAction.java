/*
 * An action that cancels the editor's current edit, resets its last X and Y to -1 and closes the
 * dialog.
 */
package unnamed;

final class CloseMenuAction
  implements Action
{
  private AvatarMapEditor screen;
  
  CloseMenuAction(AvatarMapEditor editor)
  {
    screen = editor;
  }
  
  public final void perform()
  {
    AvatarMapEditor.cancelEditing(screen);
    AvatarMapEditor editor = screen;
    AvatarMapEditor.setLastY(screen, -1);
    AvatarMapEditor.setLastX(editor, -1);
    GameCanvas.closeDialog();
  }
}
