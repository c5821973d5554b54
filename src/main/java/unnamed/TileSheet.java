/*
 * Holds an image cut into cells that are width pixels wide and tileSize pixels high, and draws
 * single cells with Graphics.drawRegion. The drawTile overloads treat the image as one column of
 * tiles stacked vertically and choose a tile by index. The drawTileAt overloads choose a cell by
 * column and row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileSheet {
	public int width;
	public int tileSize;
	public int rows;
	public Image image;

	public TileSheet(final Image image, final int width, final int tileSize) {
		this.image = image;
		this.width = width;
		this.tileSize = tileSize;
		// rows counts the whole tiles down the image; e.g. a 100-pixel-tall image with tileSize 20
		// gives 5.
		this.rows = this.image.getHeight() / this.tileSize;
	}

	public static TileSheet load(final String path, final int width, final int tileSize) {
		return new TileSheet(ResourceArchive.loadImage(path), width, tileSize);
	}

	public final void drawTile(final int tile, final int x, final int y, final int transform, final int anchor, final Graphics graphics) {
		// Indices outside 0 to rows - 1 are skipped. The five-argument overload below has no check
		// and always uses anchor 0.
		if (tile >= 0 && tile < this.rows) {
			graphics.drawRegion(this.image, 0, tile * this.tileSize, this.width, this.tileSize, transform, x, y, anchor);
		}
	}

	public final void drawTile(final int tile, final int x, final int y, final int transform, final Graphics graphics) {
		graphics.drawRegion(this.image, 0, tile * this.tileSize, this.width, this.tileSize, transform, x, y, 0);
	}

	/**
	 * The source x is column * width and the source y is row * tileSize; only the column is
	 * range-checked before drawing.
	 */
	public final void drawTileAt(final int column, final int row, final int x, final int y, final Graphics graphics) {
		if (column >= 0 && column < this.rows) {
			graphics.drawRegion(this.image, column * this.width, row * this.tileSize, this.width, this.tileSize, 0, x, y, 0);
		}
	}

	public final void drawTileAt(final int column, final int row, final int x, final int y, final int anchor, final Graphics graphics) {
		if (column >= 0 && column < this.rows) {
			graphics.drawRegion(this.image, column * this.width, row * this.tileSize, this.width, this.tileSize, 0, x, y, anchor);
		}
	}
}
