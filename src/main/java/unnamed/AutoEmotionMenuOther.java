package unnamed;

import java.util.Vector;

final class AutoEmotionMenuOther implements Action {

    @Override
    public final void perform() {
        Vector items = new Vector();
        // Offers only start or stop, chosen by whether AutoEmotionTaskOther is currently running.
        if (!AutoEmotionTaskOther.running) {
            items.addElement(new MenuItem("Bật", new AutoEmotionTaskOther(true)));
        } else {
            items.addElement(new MenuItem("Tắt", new AutoEmotionTaskOther(false)));
        }
        items.addElement(GameCanvas.backItem);

        GameCanvas.showMenu(NpcTexts.autoLabels[1], items);
    }
}
