/*
 * Runs an item action chosen by actionType. Type 100 confirms a GachaAction with count 10. Type 26
 * closes the dialog, clears the item and ticks the grid screen. Every other type either confirms
 * through an ActionHandler or executes the item at once.
 */
package unnamed;

final class ActionTask implements Action {
	private ItemPart sprite;
	private short itemId;
	private int messageId;
	private String dialogKey;
	private int actionType;
	private int param;

	public ActionTask(ActionIds actionIds, ItemPart sprite, short itemId, int actionType, String dialogKey, int messageId,
			int param) {
		this.sprite = sprite;
		this.itemId = itemId;
		this.actionType = actionType;
		this.dialogKey = dialogKey;
		this.messageId = messageId;
		this.param = param;
	}

	public final void perform() {
		if (this.actionType == 100) {
			GameCanvas.showConfirm(Strings.gachaTitle, new GachaAction(this.itemId, 10));
		} else if (this.actionType == 26) {
			GameCanvas.closeDialog();
			ActionIds.getInstance().clearItem(this.itemId);
			GridScreen.getInstance().tick();
		} else {
			ItemPart target = this.sprite;
			// A sprite of kind -1 is swapped for the database record of itemId before it is
			// executed.
			if (this.sprite.kind == -1) {
				target = Database.getItem(this.itemId);
			}

			// A messageId of -1, or type 17 or 18, skips the confirmation and executes the target
			// directly.
			if (this.messageId != -1 && this.actionType != 17 && this.actionType != 18) {
				GameCanvas.showConfirm(this.dialogKey, new ActionHandler(this.dialogKey, this.messageId, this.actionType, this.param));
			} else {
				ActionIds.execute(target);
			}
		}
	}
}
