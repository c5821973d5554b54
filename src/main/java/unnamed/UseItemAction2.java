package unnamed;

final class UseItemAction2 implements Action {
    private ActionIds screen;
    private final ItemRecord item;

    UseItemAction2(ActionIds screen, ItemRecord item) {
        this.screen = screen;
        this.item = item;
    }

    public final void perform() {
        // Forwards the stored item to the screen's useItem.
        this.screen.useItem(this.item);
    }
}
