/*
 * Builds a two-entry menu: a toggle whose action starts or stops the auto-emote loop, depending on
 * whether it is running, followed by the shared back item.
 */
package unnamed;

import java.util.Vector;

final class AutoEmoteMenuAction
  implements Action
{
  public final void perform()
  {
    Vector items = new Vector();
    if (!AutoEmoteTask.running) {
      items.addElement(new MenuItem("Bật", new AutoEmoteTask(true)));
    } else {
      items.addElement(new MenuItem("Tắt", new AutoEmoteTask(false)));
    }
    items.addElement(GameCanvas.backItem);
    GameCanvas.showMenu("Auto Cảm Xúc", items);
  }
}
