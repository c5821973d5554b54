package unnamed;

import java.util.Vector;

final class AutoEmotion6Menu implements Action {
    @Override
    public final void perform() {
        Vector vector = new Vector();
        if (!AutoEmotion6Task.running) {
            vector.addElement(new MenuItem("Bật", new AutoEmotion6Task(true)));
        } else {
            vector.addElement(new MenuItem("Tắt", new AutoEmotion6Task(false)));
        }
        vector.addElement(GameCanvas.backItem);
        GameCanvas.showMenu("Auto Cảm Xúc", vector);
    }
}
