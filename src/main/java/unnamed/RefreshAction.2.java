package unnamed;

/**
 * Menu action that calls AvatarMapEditor.showLinks on its editor.
 */
final class RefreshAction implements Action {
   private AvatarMapEditor editor;

   RefreshAction(AvatarMapEditor editor) {
      this.editor = editor;
   }

   public final void perform() {
      AvatarMapEditor.showLinks(this.editor);
   }
}
