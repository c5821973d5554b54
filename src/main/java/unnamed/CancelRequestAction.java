package unnamed;

final class CancelRequestAction implements Action {
	public final void perform() {
		// Cancel request with fixed arguments 0 and -1.
		ActionQueue.getInstance().requestCancel(0, -1);
	}
}
