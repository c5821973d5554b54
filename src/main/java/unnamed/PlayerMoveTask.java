/*
 * Puts the editor into move mode for one slot. It recentres the player and camera on the last
 * stored tile, sets the drag and edit flags, and leaves a single softkey that opens an
 * EditorInteractAction for this slot and label.
 */
package unnamed;

import main.GameMidlet;

final class PlayerMoveTask implements Action {
	final AvatarMapEditor owner;
	private final int slot;
	private final String label;

	PlayerMoveTask(AvatarMapEditor owner, int slot, String label) {
		this.owner = owner;
		this.slot = slot;
		this.label = label;
	}

	public final void perform() {
		AvatarMapEditor.syncCursor(this.owner);
		// A last X of -1 means no stored tile, so the cursor and camera stay where syncCursor left
		// them.
		if (AvatarMapEditor.getLastX(this.owner) != -1) {
			AvatarMapEditor.setCursorX(this.owner, AvatarMapEditor.getLastX(this.owner));
			AvatarMapEditor.setCursorY(this.owner, AvatarMapEditor.getLastY(this.owner));
			// Tiles are 24 units wide, so tile (3, 5) places the player at (72, 120); the camera
			// then takes those values multiplied by uiScale.
			GameMidlet.player.x = AvatarMapEditor.getLastX(this.owner) * 24;
			GameMidlet.player.y = AvatarMapEditor.getLastY(this.owner) * 24;
			Camera.getInstance().focusOn(GameMidlet.player.x * MainMenuScreen.uiScale, GameMidlet.player.y * MainMenuScreen.uiScale);
		}

		AvatarMapEditor.isDragging = true;
		AvatarMapEditor.editing = true;
		AvatarMapEditor.setSelectedIndex(this.owner, this.slot);
		this.owner.secondItem = new MenuItem(Strings.moveLabel, new EditorInteractAction(this, this.slot, this.label));
		this.owner.firstItem = null;
		this.owner.thirdItem = null;
	}
}
