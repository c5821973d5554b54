/*
 * Copies the CellRef entries whose item exists in Database and whose priority is neither 30 nor
 * 40, then takes the one at GridScreen.selectedIndex. If that item's priority is not locked, or
 * mode is 1, it asks for confirmation with a RemoveElementAction that carries both lists, the
 * cell, mode and extra.
 */
package unnamed;

import java.util.Vector;

final class FilterListAction implements Action {
    final ActionIds owner;
    private final Vector entries;
    private final int mode;
    private final int extra;

    FilterListAction(ActionIds owner, Vector entries, int mode, int extra) {
        this.owner = owner;
        this.entries = entries;
        this.mode = mode;
        this.extra = extra;
    }

    public final void perform() {
        Vector filtered = new Vector();
        for (int i = 0; i < this.entries.size(); ++i) {
            CellRef cell = (CellRef)this.entries.elementAt(i);
            ItemPart el;
            if ((el = Database.getItem(cell.id)) == null || el.priority == 30 || el.priority == 40) continue;
            filtered.addElement(cell); // collected matching entries
        }
        // selectedIndex counts positions in the filtered list, not in entries, so an index past
        // its end does nothing; this includes an empty list.
        if (GridScreen.selectedIndex >= filtered.size()) {
            return;
        }
        CellRef cell = (CellRef)filtered.elementAt(GridScreen.selectedIndex);
        ItemPart el = Database.getItem(cell.id);
        if (!Database.isLocked(el.priority) || this.mode == 1) {
            GameCanvas.showConfirm(Strings.confirmTitle, new RemoveElementAction(this, el, mode, filtered, entries, cell, extra)); // confirmation dialog text
        }
    }
}
