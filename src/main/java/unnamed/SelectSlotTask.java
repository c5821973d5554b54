/*
 * Keeps a slot index and, when performed, passes it to the chat service's selectSlot.
 */
package unnamed;

final class SelectSlotTask implements Action {
	private final int slotIndex;

	public SelectSlotTask(int slotIndex) {
		this.slotIndex = slotIndex;
	}

	public final void perform() {
		ChatService.getInstance().selectSlot(this.slotIndex);
	}
}
