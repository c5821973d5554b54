/*
 * Scrollable popup list inside a tiled frame. update reads key and pointer state from GameCanvas
 * to move the selection, drag the list and pick a row. updateMotion applies fling velocity and
 * eases the drawn offset toward the scroll target. render paints the panel, header, avatar and
 * frame, then the rows, clipped and shifted by renderPos. The tile sheet is loaded once, in the
 * static initializer.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RacePopup extends BaseScreen {
	private int x;
	private int y;
	private int width;
	private int height;
	private int innerX;
	private int innerY;
	private int innerWidth;
	private int innerHeight;
	/**
	 * Pixel height of one list row; the top of row i is 10 * uiScale + i * rowHeight inside the
	 * inner area.
	 */
	private int rowHeight;
	private int selectedIndex;
	public static TileSheet tileSheet;
	private Vector items;
	/**
	 * Scroll position at the last drag step; each drag move adds half the pointer delta to it.
	 */
	private int anchorScroll;
	/**
	 * Pointer y sampled on every even tick while dragging, so the release distance covers only the
	 * most recent motion.
	 */
	private int dragStartY;
	// Ticks left before a delayed tap selects the current row.
	private int tapDelay;
	private int lastPointerY;
	private boolean dragging;
	private boolean tapCandidate;
	/**
	 * Tick of the press; the ticks elapsed since then tell a quick tap from a hold.
	 */
	private long dragStartTick;
	private long tickCount;
	/**
	 * Tick at which dragStartY was last sampled; set to -1 on release.
	 */
	private long pressTick;
	/**
	 * Fling speed; it shrinks by a tenth on each motion step and is zeroed once it drops below 10.
	 */
	private int velocity;
	/**
	 * Target scroll offset, which renderPos eases toward.
	 */
	private int scrollPos;
	/**
	 * Offset actually used to shift the rows in render.
	 */
	private int renderPos;
	/**
	 * Fixed-point remainder in the low 4 bits, kept between easing steps so small gaps still move
	 * over time.
	 */
	private int springAccum;
	private int springDelta;

	/**
	 * Key 0 picks the highlighted row; key 1 dismisses only this popup by clearing
	 * GameCanvas.popup.
	 */
	public final void handleKey(final int key) {
		switch (key) {
			case 0: {
				this.selectCurrent();
				break;
			}
			case 1: {
				GameCanvas.popup = null;
				break;
			}
		}
	}

	/**
	 * Runs once per frame: first counts down a pending delayed tap, then advances the fling and
	 * the easing.
	 */
	public final void updateMotion() {
		if (this.tapDelay > 0) {
			--this.tapDelay;
			if (this.tapDelay == 0) {
				this.selectCurrent();
			}
		}
		final RacePopup self = this;
		if (self.velocity != 0) {
			if (self.renderPos < 0 || self.renderPos > 0) {
				// Example: velocity 100 becomes 75 here and moves renderPos by 3; the shared decay
				// below then brings it to 68.
				self.velocity -= self.velocity / 4;
				self.renderPos += self.velocity / 20;
				if (self.velocity / 10 <= 1) {
					self.velocity = 0;
				}
			}
			if (self.renderPos < 0) {
				// Overshoot is clamped to half the inner height, which also stops the fling.
				if (self.renderPos < -self.innerHeight / 2) {
					self.renderPos = -self.innerHeight / 2;
					self.scrollPos = 0;
					self.velocity = 0;
				}
			} else if (self.renderPos > 0) {
				if (self.renderPos < 0 + self.innerHeight / 2) {
					self.renderPos = 0 + self.innerHeight / 2;
					self.scrollPos = 0;
					self.velocity = 0;
				}
			} else {
				self.renderPos += self.velocity / 10;
			}
			self.scrollPos = self.renderPos;
			self.velocity -= self.velocity / 10;
			if (self.velocity / 10 == 0) {
				self.velocity = 0;
			}
		} else if (self.renderPos < 0) {
			self.scrollPos = 0;
		} else if (self.renderPos > 0) {
			self.scrollPos = 0;
		}
		if (self.renderPos != self.scrollPos) {
			// Each call moves renderPos by a quarter of the gap: the gap times 4 is added to the
			// accumulator, and its whole sixteenths are applied. Example: a gap of 40 adds 160,
			// which moves renderPos by 10 and leaves 0 in the accumulator.
			self.springDelta = self.scrollPos - self.renderPos << 2;
			self.springAccum += self.springDelta;
			self.renderPos += self.springAccum >> 4;
			self.springAccum &= 0xF;
		}
	}

	public final void update() {
		super.update();
		++this.tickCount;
		boolean keyMoved = false;
		// Key 2 moves up and key 8 moves down, both wrapping around; with 5 rows, going up from
		// row 0 lands on row 4.
		if (GameCanvas.isKeyPressed(2)) {
			--this.selectedIndex;
			if (this.selectedIndex < 0) {
				this.selectedIndex = this.items.size() - 1;
			}
			keyMoved = true;
		}
		else if (GameCanvas.isKeyPressed(8)) {
			++this.selectedIndex;
			if (this.selectedIndex >= this.items.size()) {
				this.selectedIndex = 0;
			}
			keyMoved = true;
		}
		// A press inside the inner area starts a drag and consumes the press. A press during a
		// fling sets tapCandidate, which keeps that press from clearing snapBlocked later.
		if (GameCanvas.pointerPressed) {
			this.lastPointerY = GameCanvas.pressY;
			this.tapCandidate = false;
			if (GameCanvas.hitTest(this.x + this.innerX, this.y + this.innerY, this.innerWidth, this.innerHeight)) {
				if (this.velocity != 0) {
					this.tapCandidate = true;
				}
				GameCanvas.pointerPressed = false;
				this.anchorScroll = this.scrollPos;
				this.dragStartTick = this.tickCount;
				this.dragging = true;
			}
		}
		if (this.dragging) {
			// A positive delta means the pointer moved up since the last frame.
			final int deltaY = this.lastPointerY - GameCanvas.pointerY;
			this.lastPointerY = GameCanvas.pointerY;
			final long elapsed = this.tickCount - this.dragStartTick;
			if (GameCanvas.pointerDragged) {
				if (this.tickCount % 2L == 0L) {
					this.dragStartY = GameCanvas.pointerY;
					this.pressTick = this.tickCount;
				}
				this.velocity = 0;
				// Small moves highlight the row under the pointer, at (scrollPos + pointerY - cy)
				// / rowHeight. Example: scrollPos 0, pointer 30 below cy and rowHeight 20 give row
				// 1.
				if (Math.abs(deltaY) < 10 * MainMenuScreen.uiScale) {
					final int cy = this.y + this.innerY + 10 * MainMenuScreen.uiScale;
					final int rh = this.rowHeight;
					final int idx;
					if ((idx = (this.scrollPos + GameCanvas.pointerY - cy) / rh) >= 0 && idx < this.items.size()) {
						this.selectedIndex = idx;
					}
				}
				// A horizontal drag of at least 10 * uiScale sets snapBlocked, which hides the
				// highlight and blocks selection on release. A hold of 4 to 7 ticks over a row
				// clears it again.
				if (MathUtil.abs(GameCanvas.dragDeltaX()) >= 10 * MainMenuScreen.uiScale) {
					super.snapBlocked = true;
				}
				else if (elapsed > 3L && elapsed < 8L) {
					final int cy = this.y + this.innerY + 10 * MainMenuScreen.uiScale;
					final int rh = this.rowHeight;
					final int idx;
					if ((idx = (this.scrollPos + GameCanvas.pointerY - cy) / rh) >= 0 && idx < this.items.size() && !this.tapCandidate) {
						super.snapBlocked = false;
					}
				}


				if (this.scrollPos >= 0 && this.scrollPos <= 0) {
					this.scrollPos = this.anchorScroll + deltaY / 2;
					this.anchorScroll = this.scrollPos;
				}
				else {
					this.scrollPos = this.anchorScroll + deltaY / 2;
					this.anchorScroll = this.scrollPos;
				}
				// renderPos follows the drag at once, so there is no easing lag while the finger
				// is down.
				this.renderPos = this.scrollPos;
			}
			if (GameCanvas.pointerReleased && GameCanvas.hitTest(this.x, this.y, this.width, this.height)) {
				this.tapCandidate = false;
				final int span = (int)(this.tickCount - this.pressTick);
				final int dist;
				if (MathUtil.abs(dist = this.dragStartY - GameCanvas.pointerY) > 40 && span < 10 && this.scrollPos > 0 && this.scrollPos < 0) {
					this.velocity = dist / span * 10;
				}
				this.pressTick = -1L;
				// A small release within 4 ticks of the press arms tapDelay, so updateMotion
				// selects after 5 calls. A longer press selects at once unless snapBlocked is set.
				if (Math.abs(deltaY) < 10 * MainMenuScreen.uiScale) {
					if (elapsed <= 4L) {
						super.snapBlocked = false;
						this.tapDelay = 5;
					}
					else if (!super.snapBlocked) {
						this.selectCurrent();
					}
				}
				this.dragging = false;
				GameCanvas.pointerReleased = false;
			}
		}
		else if (GameCanvas.pointerReleased && !GameCanvas.hitTest(this.x, this.y, this.width, this.height)) {
			GameCanvas.pointerReleased = false;
			GameCanvas.popup = null;
		}
		if (keyMoved) {
			// Key moves compute an offset that centres the selected row in the inner area, and the
			// result is then clamped.
			this.scrollPos = this.selectedIndex * this.rowHeight - this.innerHeight / 2 + this.rowHeight / 2;
			if (this.scrollPos > 0) {
				this.scrollPos = 0;
			}
			else if (this.scrollPos < 0) {
				this.scrollPos = 0;
			}
		}
	}

	/**
	 * Clears either the popup or every screen before activating the selected row's MenuItem, so
	 * the item's action runs with the popup already closed.
	 */
	private void selectCurrent() {
		if (((byte[]) null)[this.selectedIndex] == 0) {
			GameCanvas.popup = null;
		}
		else {
			GameCanvas.closeAll();
		}
		((MenuItem)this.items.elementAt(this.selectedIndex)).activate();
	}

	public final void render(final Graphics graphics) {
		GameCanvas.paintOverlay(graphics);
		GameCanvas.painter.drawPanel(graphics, this.x, this.y, this.width, this.height, 0);
		// From here on, drawing uses coordinates local to the popup.
		graphics.translate(this.x, this.y);
		graphics.setColor(695195);
		graphics.fillRect(12 * MainMenuScreen.uiScale, 12 * MainMenuScreen.uiScale, this.width - 24 * MainMenuScreen.uiScale, 50 * MainMenuScreen.uiScale);
		graphics.setColor(12648440);
		graphics.fillRect(15 * MainMenuScreen.uiScale, 15 * MainMenuScreen.uiScale, this.width - 30 * MainMenuScreen.uiScale, 44 * MainMenuScreen.uiScale);
		for (int i = 0; i < ((Object[])null).length; ++i) {
			GameCanvas.font.drawText(graphics, null, 20 * MainMenuScreen.uiScale, 12 * MainMenuScreen.uiScale + 25 * MainMenuScreen.uiScale - ((Object[])null).length * MainMenuScreen.buttonSize / 2 + i * MainMenuScreen.buttonSize, 0);
		}
		final Avatar avatar = GameState.findObject(0);
		GameCanvas.font.drawText(graphics, null, this.innerX / 2, this.innerY + this.innerHeight / 2 - MainMenuScreen.lineHeight - 20 * MainMenuScreen.uiScale, 2);
		avatar.paintAt(graphics, this.innerX / 2, this.innerY + this.innerHeight / 2 + avatar.spriteHeight / 2, true);
		final int x = this.innerX;
		final int y = this.innerY;
		final int w = this.innerWidth;
		final int h = this.innerHeight;
		final TileSheet tiles = RacePopup.tileSheet;
		final Graphics g = graphics;
		// Corners use tiles 0, 2, 5 and 7; the top and bottom edges use 1 and 6; the left and
		// right sides use 3 and 4.
		tiles.drawTile(0, x, y, 0, g);
		tiles.drawTile(2, x + w - tiles.width, y, 0, g);
		tiles.drawTile(5, x, y + h - tiles.tileSize, 0, g);
		tiles.drawTile(7, x + w - tiles.width, y + h - tiles.tileSize, 0, g);
		// Whole edge tiles repeat between the corners, and the extra tile after each loop covers
		// the leftover gap. Example: w 130 and tile width 20 give tiles at 20 to 80, then one at
		// 90 that ends where the right corner starts, at 110.
		for (int j = 0; j < (w - (tiles.width << 1)) / tiles.width; ++j) {
			tiles.drawTile(1, x + (j + 1) * tiles.width, y, 0, g);
			tiles.drawTile(6, x + (j + 1) * tiles.width, y + h - tiles.tileSize, 0, g);
		}
		tiles.drawTile(1, x + w - (tiles.width << 1), y, 0, g);
		tiles.drawTile(6, x + w - (tiles.width << 1), y + h - tiles.tileSize, 0, g);
		for (int k = 0; k < (h - (tiles.tileSize << 1)) / tiles.tileSize; ++k) {
			tiles.drawTile(3, x, y + (k + 1) * tiles.tileSize, 0, g);
			tiles.drawTile(4, x + w - tiles.width, y + (k + 1) * tiles.tileSize, 0, g);
		}
		tiles.drawTile(3, x, y + h - (tiles.tileSize << 1), 0, g);
		tiles.drawTile(4, x + w - tiles.width, y + h - (tiles.tileSize << 1), 0, g);
		g.setColor(4441283);
		g.fillRect(x + tiles.width, y + tiles.tileSize, w - (tiles.width << 1), h - (tiles.tileSize << 1));
		// Rows are drawn inside a clip of the inner area and shifted up by renderPos, so scrolling
		// only changes this translation.
		graphics.translate(this.innerX, this.innerY);
		graphics.setClip(0, 0, this.innerWidth, this.innerHeight);
		graphics.translate(0, -this.renderPos);
		for (int l = 0; l < this.items.size(); ++l) {
			final MenuItem item = (MenuItem)this.items.elementAt(l);
			// The highlight stays hidden while snapBlocked is set.
			if (l == this.selectedIndex && !super.snapBlocked) {
				graphics.setColor(10543802);
				graphics.fillRect(4 * MainMenuScreen.uiScale, 10 * MainMenuScreen.uiScale + l * this.rowHeight, this.innerWidth - 8 * MainMenuScreen.uiScale, this.rowHeight);
			}
			GameCanvas.font.drawText(graphics, item.label, 10 * MainMenuScreen.uiScale, 10 * MainMenuScreen.uiScale + l * this.rowHeight + this.rowHeight / 2 - MainMenuScreen.lineHeight / 2, 0);
		}
		super.render(graphics);
	}

	static {
		// Loads the frame tiles, 20 * uiScale wide and high, from the base path; on an IOException
		// it only prints the stack trace, leaving tileSheet unset.
		try {
			RacePopup.tileSheet = new TileSheet(Image.createImage(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/race/popup/tile0.png").toString()), 20 * MainMenuScreen.uiScale, 20 * MainMenuScreen.uiScale);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
