package unnamed;

/**
 * Menu action that reopens the city build list, or calls AvatarMapEditor.showLinks on its editor.
 */
final class RefreshAction implements Action {
    private AvatarMapEditor editor;

    RefreshAction() {
    }

    RefreshAction(AvatarMapEditor editor) {
        this.editor = editor;
    }

    public final void perform() {
        if (this.editor != null) {
            AvatarMapEditor.openLinkTargets(this.editor);
            return;
        }
        CityScreen.getInstance().showBuildList();
    }
}
