package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBubble {
    private int ticks;
    public int boxHeight;
    public int posX;
    public int posY;
    public String[] lines;

    private byte style = 0;
    private int boxWidth;
    private static TileSheet[] cornerSprites = new TileSheet[2];
    private static Image[] bubbleImages = new Image[2];
    private static short padding;

    public MessageBubble() {}

    public MessageBubble(int duration, String text, byte type) {
        this.style = type;
        this.setText(duration, text);
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final boolean update() {
        if (ticks > 0) ticks--;
        if (ticks == 0) {
            return true;
        } else {
            MessageBubble b1 = this;
            if (GameCanvas.currentScreen == GameBoard.instance2) {
                if (b1.posY - b1.boxHeight < 0)
                    b1.posY = b1.boxHeight + 10;
                // keep the bubble inside the screen horizontally
                if (b1.posX - 30 < 0)
                    b1.posX = 32;
                if (b1.posX + 30 > GameCanvas.screenWidth)
                    b1.posX = GameCanvas.screenWidth - 40;
            }
            return false;
        }
    }

    public final void setText(int duration, String text) {
        this.boxWidth = 80 * MainMenuScreen.uiScale;
        this.lines = GameCanvas.font.wrapText(text, boxWidth - 25);
        this.boxHeight = MainMenuScreen.lineHeight * this.lines.length + 8;
        
        if (this.boxHeight < (padding << 1))
            this.boxHeight = (padding << 1);

        if (this.lines.length == 1) {
            this.boxWidth = GameCanvas.font.measureWidth(this.lines[0]) + 20;
        }

        if (this.boxWidth < 30 * MainMenuScreen.uiScale)
            this.boxWidth = 30 * MainMenuScreen.uiScale;

        this.ticks = duration;
    }

    public final void paint(Graphics graphics) {
        int scale = MainMenuScreen.uiScale;
        if (GameCanvas.currentScreen == GameBoard.instance2)
            scale = 1;

        drawBubble(graphics, 
            this.posX * scale - this.boxWidth / 2, 
            this.posY * scale - this.boxHeight, 
            this.boxWidth, this.boxHeight, 
            (this.style == 1) ? 0xFFF1CC : 0xFFFFFF,
            (this.style == 1) ? 0xE43A00 : 0x000001, 
            this.style);

        graphics.drawImage(bubbleImages[this.style], this.posX * scale, this.posY * scale - 1, Graphics.TOP | Graphics.HCENTER);

        byte lineHeight = MainMenuScreen.lineHeight;
        for (int i = 0; i < this.lines.length; i++) {
            GameCanvas.font.drawText(graphics, this.lines[i], 
                this.posX * scale - this.boxWidth / 2 + this.boxWidth / 2, 
                this.posY * scale - this.boxHeight / 2 + i * lineHeight - this.lines.length * lineHeight / 2, 
                2);
        }
    }

    public static void drawBubble(Graphics graphics, int x, int y, int width, int height, int bgColor, int borderColor, byte type) {
        cornerSprites[type].drawTile(0, x, y, 0, graphics);
        cornerSprites[type].drawTile(1, x + width - padding, y, 0, graphics);
        cornerSprites[type].drawTile(3, x, y + height - padding, 0, graphics);
        cornerSprites[type].drawTile(2, x + width - padding, y + height - padding, 0, graphics);

        graphics.setColor(bgColor);
        graphics.fillRect(x + padding, y, width - (padding << 1), padding);
        graphics.fillRect(x + padding, y + height - padding, width - (padding << 1), padding - 1);
        graphics.fillRect(x, y + padding, width, height - (padding << 1));

        graphics.setColor(borderColor);
        graphics.fillRect(x + padding, y, width - (padding << 1), 1);
        graphics.fillRect(x + padding, y + height - 1, width - (padding << 1), 1);
        graphics.fillRect(x, y + padding, 1, height - (padding << 1));
        graphics.fillRect(x + width - 1, y + padding, 1, height - (padding << 1));
    }

    static {
        ResourceArchive.load(Resources.chatPack);
        padding = 8;

        MessageBubble.cornerSprites[0] = TileSheet.load("c", padding, padding);
        MessageBubble.cornerSprites[1] = TileSheet.load("cB", padding, padding);

        MessageBubble.bubbleImages[0] = ResourceArchive.loadImage("ar");
        MessageBubble.bubbleImages[1] = ResourceArchive.loadImage("ara");

        ResourceArchive.release();
    }
}
