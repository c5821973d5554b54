/*
 * Full-screen canvas that waits for a single key press. paint clears the screen to white and draws
 * a hint in black at the centre. The first keyPressed writes the raw key code as decimal text into
 * the UI's text box, sets the value field to "0" and shows the UI's screen again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class NumberKeyCanvas extends Canvas {
   private final GameUi ui;

   public NumberKeyCanvas(GameUi ui) {
      this.ui = ui;
      this.setFullScreenMode(true);
   }

   public final void paint(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
      graphics.setColor(0);
      // Anchor 65 is HCENTER plus BOTTOM, so the hint's bottom edge sits on the vertical middle.
      graphics.drawString(Messages.hints[18], this.getWidth() / 2, this.getHeight() / 2, 65);
   }

   public final void keyPressed(int keyCode) {
      // Stores the device key code itself, which may be negative for non-numeric keys, as text.
      this.ui.textBox.setString(String.valueOf(keyCode));
      this.ui.valueField.setString("0");
      this.ui.display.setCurrent(this.ui.screen);
   }
}
