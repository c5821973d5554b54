package unnamed;

import java.util.Vector;

final class AutoEmotionMenuOther implements Action {

    @Override
    public final void perform() {
        Vector items = new Vector();
        // Offers only start or stop, chosen by whether KeepAliveTask3 is currently running.
        if (!KeepAliveTask3.running) {
            items.addElement(new MenuItem("Bật", new KeepAliveTask3(true)));
        } else {
            items.addElement(new MenuItem("Tắt", new KeepAliveTask3(false)));
        }
        items.addElement(GameCanvas.backItem);

        GameCanvas.showMenu(NpcTexts.autoLabels[1], items);
    }
}
