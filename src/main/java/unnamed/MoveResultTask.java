package unnamed;

final class MoveResultTask implements Action {
	private AvatarMapEditor owner;
	private final MapObject entry;

	MoveResultTask(AvatarMapEditor owner, MapObject entry) {
		this.owner = owner;
		this.entry = entry;
	}

	public final void perform() {
		// A true result from checkPlacement stops here, with nothing sent and editor state
		// untouched.
		if (AvatarMapEditor.checkPlacement(this.owner, Database.findItem(this.entry.typeId))) {
			return;
		}

		// Sends the pending tile's z, x and y, the cursor position and the object's transform.
		HouseMessageWriter.getInstance().sendHouseLayout(AvatarMapEditor.getPendingTile(this.owner).z, AvatarMapEditor.getPendingTile(this.owner).x, AvatarMapEditor.getPendingTile(this.owner).y,
				AvatarMapEditor.getCursorX(this.owner), AvatarMapEditor.getCursorY(this.owner), this.entry.transform);
		AvatarMapEditor.isDragging = false;
		this.owner.selectedItemIndex = -1;
		AvatarMapEditor.setSelectedIndex(this.owner, -1);
		AvatarMapEditor.editing = false;
		this.owner.addPlacedObject(this.entry);
		// An object on a wall edge is shifted one row down after it has been added.
		if (AvatarMapEditor.checkWallEdge(this.entry)) {
			++this.entry.y;
		}

		GameState.setState(GameState.mainState);
		AvatarMapEditor.startEditing(this.owner);
	}
}
