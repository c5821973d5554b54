/*
 * Action that deletes one list entry. It has Commands remove it by kind and index, and drops the
 * matching slot and item element. It then refreshes the view: mode 0 opens the trade menu when
 * GridMenuScreen is flagged and otherwise closes the host owner's menu, and any other mode reopens
 * the avatar map editor lists.
 */
package unnamed;

import java.util.Vector;

final class RemoveElementAction implements Action
{
    private FilterListAction host;
    private final ItemPart entry;
    private final int entryIndex;
    private final Vector slots;
    private final Vector items;
    private final CellRef element;
    private final int mode;
    
    RemoveElementAction(final FilterListAction host, final ItemPart entry, final int entryIndex, final Vector slots, final Vector items, final CellRef element, final int mode) {
        this.host = host;
        this.entry = entry;
        this.entryIndex = entryIndex;
        this.slots = slots;
        this.items = items;
        this.element = element;
        this.mode = mode;
    }
    
    public final void perform() {
        Commands.getInstance().removeEntry((int)this.entry.kind, this.entryIndex);
        // GridScreen.selectedIndex must still point at this entry's slot; removeElement removes
        // only the first equal element.
        this.slots.removeElementAt(GridScreen.selectedIndex);
        this.items.removeElement(this.element);
        if (this.mode == 0) {
            if (GridMenuScreen.getInstance().flagged) {
                GridMenuScreen.getInstance();
                GridMenuScreen.openTradeMenu();
                return;
            }
            this.host.owner.closeMenu();
        }
        else {
            AvatarMapEditor.getInstance().reopenLists();
        }
    }
}
