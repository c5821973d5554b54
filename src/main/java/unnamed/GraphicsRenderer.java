package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public interface GraphicsRenderer {
   void drawThemedRect(Graphics g, int x, int y, int width, int height, Panel panel, boolean selected);

   void drawFrame(Graphics g, int x, int y, int width, int height, int frame, int color, int style);

   void drawTextBlock(Graphics g, int x, int y, int width, int height, int lineHeight, int firstLine, int lineCount, int color, int background, int border, int anchor, int[] widths, int[] colors, String text);

   void drawButtons(Graphics g, MenuItem left, MenuItem center, MenuItem right);

   void drawBox(Graphics g, int x, int y, int width, int height);

   void reset();

   void clearAll();

   void drawSprite(Graphics g, PositionTween tween);

   void drawSpriteOutline(Graphics g, PositionTween tween);

   void drawSpriteShadow(Graphics g, PositionTween tween);

   void drawSpriteFlipped(Graphics g, PositionTween tween, boolean flipped);

   void drawBackground(Graphics g);

   void clearBackground();

   int getCount();

   void handleEvent(MessageEvent event);

   void drawBar(Graphics g, int x, int y, int width, boolean highlighted);

   void drawPanel(Graphics g, int x, int y, int width, int height, int style);

   void drawLabel(Graphics g, int x, int y, int width);

   void drawLabelBold(Graphics g, int x, int y, int width, int height, int style);

   void drawText(Graphics g, String text, int x, int y, int anchor);

   void drawRect(Graphics g, int x, int y, int width, int height);

   void setLayer(int layer);

   void flush();

   void drawNamedItem(Graphics g, int x, int y, int width, int height, int icon, int frame, int color, String name, int value, int anchor);

   void drawGrid(Graphics g, int x, int y, int size, boolean selected, int columns, int[] cells);

   void drawOverlay(Graphics g);

   void drawPoint(Graphics g, int x, int y);

   void drawTriple(Graphics g, String left, String center, String right);

   void setAlpha(int alpha);

   void dispose();

   void commit();

   void hide();

   void show();

   void drawCircle(Graphics g, int x, int y, int width, int height);

   void reload();

   void attachButtons(MenuItem left, MenuItem center, MenuItem right);

   void drawForeground(Graphics g);

   void drawButtonsAlt(Graphics g, MenuItem left, MenuItem center, MenuItem right);

   void drawEllipse(Graphics g, int x, int y, int width, int height);

   void drawLine(Graphics g, int x, int y, int length);

   void drawDot(Graphics g, int x, int y, int size);

   void drawList(Graphics g, Vector items, int x, int y);

   void drawOutlineRect(Graphics g, int x, int y, int width, int height);
}
