package unnamed;

/**
 * The story box's left soft key: asks whether to skip the story, and on yes closes it for good.
 */
final class OpenDialogAction implements Action {
    private final boolean confirmed;

    OpenDialogAction() {
        this(false);
    }

    private OpenDialogAction(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public final void perform() {
        // The first press only asks. The yes button runs a second instance with confirmed set, and
        // that one closes the box.
        if (!this.confirmed) {
            GameCanvas.showConfirm("Bỏ qua phần hướng dẫn?", new OpenDialogAction(true));
            return;
        }
        GameCanvas.closeDialog();
        StoryScreen.skipRequested = true;
        GameCanvas.storyScreen = null;
        GameCanvas.storyEnabled = false;
    }
}
