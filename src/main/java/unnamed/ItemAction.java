/*
 * When performed, sends the item at the scene's selected index through Commands and closes the
 * dialog.
 */
package unnamed;

final class ItemAction implements Action {
    private Scene scene;

    ItemAction(Scene scene) {
        this.scene = scene;
    }

    @Override
    public final void perform() {
        Commands.getInstance().sendItem(Scene.getItems(this.scene)[Scene.getSelectedIndex(this.scene)]);
        GameCanvas.closeDialog();
    }
}
