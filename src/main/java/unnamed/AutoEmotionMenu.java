package unnamed;

import java.util.Vector;

final class AutoEmotionMenu implements Action {
    @Override
    public final void perform() {
        Vector vector = new Vector();
        if (!AutoEmotionTask.running) {
            vector.addElement(new MenuItem("Bật", new AutoEmotionTask(true)));
        } else {
            vector.addElement(new MenuItem("Tắt", new AutoEmotionTask(false)));
        }
        vector.addElement(GameCanvas.backItem);
        GameCanvas.showMenu("Auto Cảm Xúc", vector);
    }
}
