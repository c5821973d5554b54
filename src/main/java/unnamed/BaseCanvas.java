package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 游戏画布基类，用于管理游戏显示和输入事件处理
 */
public abstract class BaseCanvas extends Canvas {

  /**
   * 菜单键码
   */
  public static int menuKeyCode = 0;

  /**
   * 全屏切换标志
   */
  public static boolean fullscreenToggle = false;

  /**
   * 获取画布宽度
   * @return 宽度值
   */
  public int getWidth() {
    return super.getWidth();
  }

  /**
   * 获取画布高度
   * @return 高度值
   */
  public int getHeight() {
    return super.getHeight();
  }

  /**
   * 绘制内容（子类实现）
   * @param g 图形上下文
   */
  protected abstract void drawContent(javax.microedition.lcdui.Graphics g);

  /**
   * 画布绘制方法，调用子类的 drawContent
   * @param g 图形上下文
   */
  protected final void paint(Graphics g) {
    this.drawContent(g);
  }

  /**
   * 指针按下事件处理
   * @param x X 坐标
   * @param y Y 坐标
   */
  protected void onPress(int x, int y) {
  }

  /**
   * 指针释放事件处理
   * @param x X 坐标
   * @param y Y 坐标
   */
  protected void onRelease(int x, int y) {
  }

  /**
   * 指针拖动事件处理
   * @param x X 坐标
   * @param y Y 坐标
   */
  protected void onDrag(int x, int y) {
  }

  /**
   * 按键按下事件处理（子类实现）
   * @param keyCode 按键码
   */
  protected void onKeyPressed(int keyCode) {
  }

  /**
   * 按键释放事件处理（子类实现）
   * @param keyCode 按键码
   */
  protected void onKeyReleased(int keyCode) {
  }

  /**
   * 指针按下事件（final 方法，调用 onPress）
   * @param x X 坐标
   * @param y Y 坐标
   */
  protected final void pointerPressed(int x, int y) {
    this.onPress(x, y);
  }

  /**
   * 指针拖动事件（final 方法，调用 onDrag）
   * @param x X 坐标
   * @param y Y 坐标
   */
  protected final void pointerDragged(int x, int y) {
    this.onDrag(x, y);
  }

  /**
   * 指针释放事件（final 方法，调用 onRelease）
   * @param x X 坐标
   * @param y Y 坐标
   */
  protected final void pointerReleased(int x, int y) {
    this.onRelease(x, y);
  }

  /**
   * 按键按下事件（final 方法，处理全屏切换和菜单键，调用 onKeyPressed）
   * @param keyCode 按键码
   */
  protected final void keyPressed(int keyCode) {
    if (keyCode == menuKeyCode) {
      fullscreenToggle = !fullscreenToggle;
      new TimedSlotRunner(fullscreenToggle).perform();
    } else {
      this.onKeyPressed(keyCode);
    }
  }

  /**
   * 按键释放事件（final 方法，调用 onKeyReleased）
   * @param keyCode 按键码
   */
  protected final void keyReleased(int keyCode) {
    this.onKeyReleased(keyCode);
  }

  /**
   * 按键重复事件（final 方法，处理菜单键）
   * @param keyCode 按键码
   */
  protected final void keyRepeated(int keyCode) {
    if (keyCode == menuKeyCode || menuKeyCode == 0 && keyCode == -10) {
      new GameUi().show();
    }
  }

  static {
    // 从记录存储的第 3 条记录读取菜单键码
    byte[] keyData = null;

    try {
      RecordStore rs;
      if ((rs = RecordStore.openRecordStore(Messages.storeMessages[16], false)) != null
              && rs.getNumRecords() == 3) {
        keyData = rs.getRecord(3);
        menuKeyCode = Integer.parseInt(new String(keyData));
      }

      if (rs != null) {
        rs.closeRecordStore();
      }
    } catch (NumberFormatException ignored) {
    } catch (RecordStoreException ignored) {
    }

  }
}
