package unnamed;

/** Действие, открывающее запись по имени и передающее себя в OpenEntryAction. */
final class PendingRequest implements Action {
	public PendingRequest(byte requestType, short requestId, String entryName) {
		this.requestType = requestType;
		this.requestId = requestId;
		this.entryName = entryName;
	}
	
	public final void perform() {
		// Hands this request to OpenEntryAction so the follow-up can read requestType and
		// requestId once the entry is open.
		GameCanvas.showConfirm(this.entryName, new OpenEntryAction(this));
	}

	short requestId;
	private String entryName;
	byte requestType;
}
