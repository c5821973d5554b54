package unnamed;

import java.util.Vector;

final class AutoEmotion2Menu implements Action {
    @Override
    public final void perform() {
        Vector vector = new Vector();
        if (!AutoEmotionPulse5.running) {
            vector.addElement(new MenuItem("Bật", new AutoEmotionPulse5(true)));
        } else {
            vector.addElement(new MenuItem("Tắt", new AutoEmotionPulse5(false)));
        }
        vector.addElement(GameCanvas.backItem);
        GameCanvas.showMenu("Auto Cảm Xúc", vector);
    }
}
