/*
 * Fills the shared ScrollList with two entries, a note editor and a StepAction with step 1,
 * passing 2 to setListItems.
 */
package unnamed;

import java.util.Vector;

final class MainMenuAction implements Action
{
    @Override
    public final void perform() {
        final Vector<MenuItem> vector;
        (vector = new Vector<MenuItem>()).addElement(new MenuItem(Messages.tableTexts[0][10], new NoteEditorScreen()));
        vector.addElement(new MenuItem(Messages.tableTexts[0][11], new StepAction((byte)1)));
        ScrollList.getInstance().setListItems(vector, 2);
    }
}
