/*
 * Shows a menu with one KeepAliveLoop entry: built with true and labels[5] when the loop isn't
 * running, with false and labels[6] when it is, followed by the shared close item.
 */
package unnamed;

import java.util.Vector;

final class OptionsAction implements Action {
	public final void perform() {
      Vector items = new Vector();
      if (!KeepAliveLoop.running) {
        items.addElement(new MenuItem(TextTable.labels[5], new KeepAliveLoop(true)));
      } else {
        items.addElement(new MenuItem(TextTable.labels[6], new KeepAliveLoop(false)));
      }

      items.addElement(GameCanvas.closeItem);
      GameCanvas.showMenu(TextTable.titles[1][0], items);
    }
}
