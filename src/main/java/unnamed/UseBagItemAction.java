/*
 * When performed, passes its item record to the screen's useItem.
 */
package unnamed;

final class UseBagItemAction implements Action {
    private ActionIds screen;
    private final ItemRecord item;

    UseBagItemAction(ActionIds screen, ItemRecord item) {
        this.screen = screen;
        this.item = item;
    }

    public final void perform() {
        this.screen.useItem(this.item);
    }
}
