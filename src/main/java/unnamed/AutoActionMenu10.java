/*
 * Shows an on/off menu for the repeating action 10 loop, titled by NpcTexts.autoLabels[1].
 */
package unnamed;

import java.util.Vector;

final class AutoActionMenu10 implements Action {

    public final void perform() {
        Vector items = new Vector();

        // Only one toggle item is offered, the one that flips the current AutoActionTask10.running
        // state.
        if (!AutoActionTask10.running) {
            items.addElement(new MenuItem("Bật", new AutoActionTask10(true)));
        } else {
            items.addElement(new MenuItem("Tắt", new AutoActionTask10(false)));
        }

        items.addElement(GameCanvas.backItem);
        GameCanvas.showMenu(NpcTexts.autoLabels[1], items);
    }
}
