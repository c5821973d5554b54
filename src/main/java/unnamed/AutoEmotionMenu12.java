/*
 * Builds the "Auto Cảm Xúc" menu: one item that starts AutoEmotionPulse12 when its shared flag is
 * clear, or one that stops it when set, followed by the shared back item.
 */
package unnamed;

import java.util.Vector;

final class AutoEmotionMenu12 implements Action {

    @Override
    public final void perform() {
        Vector items = new Vector();
        if (!AutoEmotionPulse12.running) {
            items.addElement(new MenuItem("Bật", new AutoEmotionPulse12(true)));
        } else {
            items.addElement(new MenuItem("Tắt", new AutoEmotionPulse12(false)));
        }
        items.addElement(GameCanvas.backItem);

        GameCanvas.showMenu("Auto Cảm Xúc", items);
    }
}
