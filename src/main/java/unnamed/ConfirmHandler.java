package unnamed;

/** Sells the collected stock of one item once the player confirmed. */
final class ConfirmHandler implements Action {
    private final int itemId;

    ConfirmHandler(int itemId) {
        this.itemId = itemId;
    }

    public final void perform() {
        // The city is read when the player confirms, not when this handler was built. Only the
        // item id is captured.
        ActionQueue.getInstance().sellItem(CityScreen.cityId, this.itemId);
    }
}
