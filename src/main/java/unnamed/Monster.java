package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Monster extends MapSprite {
  public short typeId;
  public short spriteId;
  public short level;
  public byte[] jitterX;
  public byte[] jitterY;
  public short shakeLevel;
  public long lastTickMs;
  public int timeLeft;
  private int rangeX = 0;
  private int rangeY = 0;

  public final void update() {
    if (System.currentTimeMillis() - this.lastTickMs < 1000L) return;
    // Countdown runs once per second; packet 83 is sent when it reaches zero.
    if (this.timeLeft > 0 && --this.timeLeft == 0) {
      Packet pkt = ActionQueue.createPacket();
      pkt.start((byte) 83);
      pkt.send();
    }
    this.lastTickMs = System.currentTimeMillis();
    FrameImage f;
    if ((f = GameData.getSprite(this.typeId)).width <= 0 || this.rangeX != 0) return;
    this.rangeX = f.width / 3 << 1;
    this.rangeY = f.height / 2;
    if (this.shakeLevel <= 0) return;
    int count = MathUtil.random(3) + 3;
    this.jitterX = new byte[count];
    this.jitterY = new byte[count];
    for (int i = 0; i < count; ++i) {
      this.jitterX[i] = (byte) (MathUtil.random(this.rangeX - 10) - (this.rangeX - 10) / 2);
      this.jitterY[i] = (byte) (MathUtil.random(this.rangeY - 10) - (this.rangeY - 10) / 2);
    }
  }

  public final void paint(Graphics g) {
    if (layer < 0
        && (x * GameObject.speed + this.rangeX / 2 < Camera.getInstance().offsetX
            || x * GameObject.speed - this.rangeX / 2 > Camera.getInstance().offsetX + GameCanvas.screenWidth)) return;
    GameData.drawIcon(g, this.typeId, x * GameObject.speed, y * GameObject.speed, 33);
    if (this.shakeLevel > 0 && this.jitterX != null) {
      for (int i = 0; i < this.jitterX.length; ++i)
        GameData.drawIcon(
            g,
            this.spriteId,
            x * GameObject.speed + this.jitterX[i],
            y * GameObject.speed - (GameData.getSprite(this.typeId).height / 2 + 5)
                + this.jitterY[i], 3);
    }
    int spriteH = GameData.getSprite(this.typeId).height;
    int labelOffset = spriteH + MainMenuScreen.iconSize;
    if (this.timeLeft > 0) labelOffset += MainMenuScreen.borderSize;
    GameData.drawIcon(g, this.spriteId, (x - 8) * GameObject.speed,
        y * GameObject.speed - labelOffset, 3);
    GameCanvas.font.drawText(g,
        "Lv" + this.level, x * GameObject.speed,
        y * GameObject.speed - labelOffset - MainMenuScreen.iconSize / 2, 0);
    if (this.timeLeft > 0) {
      int h = this.timeLeft / 3600;
      int m = (this.timeLeft - h * 3600) / 60;
      int s = this.timeLeft - h * 3600 - m * 60;
      GameCanvas.smallFont.drawText(g,
          h + ":" + m + ":" + s,
          (x + 3) * GameObject.speed,
          y * GameObject.speed - labelOffset + GameCanvas.font.getLineHeight() / 2 + 2 * GameObject.speed,
          2);
    }
  }
}
