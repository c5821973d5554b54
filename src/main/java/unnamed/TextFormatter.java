/*
 * Contract for font renderers: drawText takes an anchor with the position, wrapText and splitLines
 * wrap to a pixel width as an array or Vector, and token helpers replace or split on a delimiter.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Text drawing, measuring and splitting. GameScreen draws through the GameCanvas.font
 * instance.
 */
public interface TextFormatter
{
    void drawText(Graphics g, String s, int x, int y, int anchor);

    int measureWidth(String query);

    String[] wrapText(final String input, final int maxWidth);

    Vector splitLines(final String input, final int maxWidth);

    String replaceToken(final String input, final String delimiter, final String replacement);

    String[] splitByToken(final String input, final String delimiter);

    int getLineHeight();
}
