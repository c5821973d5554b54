package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameObject {
    public int posX;
    public int posY;
    public static int speed = MainMenuScreen.uiScale;
    public byte state = 0;
    public short timer = 0;

    public void update() {
    }

    public void paint(Graphics graphics) {
    }
}
