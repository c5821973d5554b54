/*
 * Builds a menu titled by NpcTexts.autoLabels[1]: one item that starts AutoEmotionPulseBytes12
 * when its static flag is clear, or one that stops it when set, then the shared back item.
 */
package unnamed;

import java.util.Vector;

final class AutoEmotionMenuBytes12 implements Action {
	@Override
	public final void perform() {
		Vector items = new Vector();
        if (!AutoEmotionPulseBytes12.running)
        {
            items.addElement(new MenuItem("Bật", new AutoEmotionPulseBytes12(true)));
        }
        else
        {
            items.addElement(new MenuItem("Tắt", new AutoEmotionPulseBytes12(false)));
        }
        items.addElement(GameCanvas.backItem);

        GameCanvas.showMenu(NpcTexts.autoLabels[1], items);
	}
}
