package unnamed;

/**
 * Opens a quantity confirm popup whose action, a SendCountAction, carries this task's item id and
 * count.
 */
final class ShowDialogTask implements Action {

    public final void perform() {
        GameCanvas.messagePopup.showConfirm(DialogTexts.quantityTitle,
                new SendCountAction(itemId, count), 1);
    }

    public ShowDialogTask(int id, int cnt) {
        itemId = id;
        count = cnt;
    }

    private final int itemId;
    private final int count;
}
