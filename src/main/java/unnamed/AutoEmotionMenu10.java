/*
 * Builds the "Auto Cảm Xúc" menu: one item that starts AutoEmotionPulse10 when its shared flag is
 * clear, or one that stops it when set, followed by the shared back item.
 */
package unnamed;

import java.util.Vector;

final class AutoEmotionMenu10 implements Action {

    @Override
    public final void perform() {
        Vector items = new Vector();
        if (!AutoEmotionPulse10.running) {
            items.addElement(new MenuItem("Bật", new AutoEmotionPulse10(true)));
        } else {
            items.addElement(new MenuItem("Tắt", new AutoEmotionPulse10(false)));
        }
        items.addElement(GameCanvas.backItem);

        GameCanvas.showMenu("Auto Cảm Xúc", items);
    }
}
