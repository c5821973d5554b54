/*
 * Holds one chat's wrapped text lines, at most 100, and scrolls them with keys, pointer drags and
 * flings. Scroll position, target and range are static, so all entries share them, and reset or
 * updateScrollRange must run for the entry that is shown. Each frame, update moves targetScroll
 * from input and eases currentScroll toward it, and paint draws only the lines inside the view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ChatEntry {
	public String title;
	public int id;
	public MenuItem parentMenu;
	public MenuItem owner;
	public Vector lines;
	public String text;
	public boolean ready;
	public boolean scrollable;
	public int viewHeight;

	private static int lineHeight;
	/**
	 * Scroll values are in pixels; currentScroll may run past 0 or maxScroll while dragging or
	 * flinging.
	 */
	public static int targetScroll;
	private static int currentScroll;
	private static int scrollVelocity;
	private static int scrollAcceleration;
	public static int maxScroll;

	private int pendingScroll;
	private int accumulator;
	private int dragAccumulator;

	private boolean updateLock;

	private long pointerPressTime;
	private long frameCounter;

	public ChatEntry(String title, int id, MenuItem parentMenu, MenuItem owner, boolean scrollable) {
		this.lines = new Vector();
		this.text = "";
		this.pendingScroll = 0;
		this.updateLock = false;
		this.title = title;
		this.id = id;
		this.parentMenu = parentMenu;
		this.scrollable = scrollable;

		// A null owner falls back to the chat screen's back command when that screen exists.
		if (owner == null && ChatScreen.instance != null) {
			this.owner = ChatScreen.instance.backCommand;
		} else {
			this.owner = owner;
		}

		updateViewHeight();
		reset();
		this.ready = true;
	}

	private void updateViewHeight() {
		// Text area height: list height less cursorColor, twice the padding and 7 pixels, and less
		// the input panel when the entry scrolls.
		this.viewHeight = ItemList.getInstance().height - ItemList.cursorColor
				- (MainMenuScreen.padding << 1)
				- 7
				- (this.scrollable ? ChatScreen.inputPanel.height : 0);
	}

	public final void addMessage(String nick, String msg) {
		this.ready = true;
		appendLines(nick + ": " + msg);
		ChatMessageFilter.onMessage(nick, msg);
	}

	public final void appendLines(String text) {
		Vector wrapped = GameCanvas.font.splitLines(text, GameCanvas.screenWidth - ((ChatScreen.margin << 1) + 30 + (MainMenuScreen.uiScale - 1) * 10));
		int count = wrapped.size();

		for (int i = 0; i < count; ++i) {
			this.lines.addElement(wrapped.elementAt(i));

			// The oldest line is dropped once more than 100 are held.
			if (this.lines.size() > 100) {
				this.lines.removeElementAt(0);
			}
		}

		// Only the chat on screen updates the shared scroll range.
		if (ChatScreen.getInstance().getChat(ChatScreen.getInstance().currentIndex) == this) {
			updateScrollRange();
		}
	}

	public final void updateScrollRange() {
		int totalHeight = this.lines.size() * lineHeight;
		ScrollBar.getInstance().setRange(totalHeight, this.viewHeight);
		maxScroll = totalHeight - this.viewHeight;

		if (maxScroll < 0) {
			maxScroll = 0;
		}

		// Keeps the view pinned to the bottom: with 12-pixel lines and the target at an old
		// maximum of 120, one new line makes maxScroll 132 and the target follows it.
		if (MathUtil.abs(targetScroll - maxScroll) <= lineHeight) {
			targetScroll = maxScroll;
		}
	}

	public final void paint(Graphics g) {
		ScrollBar.getInstance().paint(g, GameCanvas.screenWidth - 50);
		g.setClip(0, 0, GameCanvas.screenWidth - (ChatScreen.margin << 1), this.viewHeight + 4);
		g.translate(0, -currentScroll);

		int startLine = currentScroll / lineHeight;
		if (startLine < 0) {
			startLine = 0;
		}

		// One extra line covers a partly shown line at the bottom.
		int endLine = startLine + this.viewHeight / lineHeight + 1;
		if (endLine > this.lines.size()) {
			endLine = this.lines.size();
		}

		for (int i = startLine; i < endLine; ++i) {
			String line = (String) this.lines.elementAt(i);
			GameCanvas.font.drawText(g, line, 10 * MainMenuScreen.uiScale, i * lineHeight + 5, 0);
		}

	}

	public final void update() {
		++this.frameCounter;
		boolean shouldClamp = false;

		if (GameCanvas.keyPressed[2]) {
			shouldClamp = true;
			targetScroll -= lineHeight;
		} else if (GameCanvas.keyPressed[8]) {
			targetScroll += lineHeight;
			shouldClamp = true;
		}

		if (GameCanvas.pointerPressed) {
			GameCanvas.pointerPressed = false;
			this.pendingScroll = currentScroll;
			this.updateLock = true;
			this.accumulator = 0;
		}

		if (this.updateLock) {
			if (GameCanvas.pointerDragged) {
				
				// Position and time are sampled every third frame, so the release can measure the
				// last stretch of the drag.
				if (GameCanvas.frameCount % 3 == 0) {
					this.dragAccumulator = GameCanvas.pointerY;
					this.pointerPressTime = this.frameCounter;
				}

				this.accumulator = 0;
				targetScroll = this.pendingScroll + GameCanvas.dragDeltaY();

				// Past either end the drag moves half as far.
				if (targetScroll < 0 || targetScroll > maxScroll) {
					targetScroll = this.pendingScroll + GameCanvas.dragDeltaY() / 2;
				}

				currentScroll = targetScroll;
			}

			if (GameCanvas.pointerReleased) {
				int dragDuration = (int) (this.frameCounter - this.pointerPressTime);
				int dragDistance;

				// A fling needs over 40 pixels in under 10 frames within the range. For example,
				// 60 pixels in 5 frames gives an accumulator of 120, so the next frame moves 12
				// pixels.
				if (MathUtil.abs(dragDistance = this.dragAccumulator - GameCanvas.pointerY) > 40
						&& dragDuration < 10
						&& targetScroll > 0
						&& targetScroll < maxScroll) {
					this.accumulator = dragDistance / dragDuration * 10;
				}

				this.pointerPressTime = -1L;
			}
		}

		if (shouldClamp) {
			if (targetScroll < 0) {
				targetScroll = 0;
			}

			if (targetScroll > maxScroll) {
				targetScroll = maxScroll;
			}
		}

		// Inside the range, the position moves by accumulator / 10 and the accumulator loses a
		// tenth per frame until that step reaches 0. Outside the range it loses an extra quarter,
		// and overshoot is capped at half the view before the target snaps back.
		if (this.accumulator != 0) {
			if (currentScroll < 0 || currentScroll > maxScroll) {
				this.accumulator -= this.accumulator / 4;
				currentScroll += this.accumulator / 20;

				if (this.accumulator / 10 <= 1) {
					this.accumulator = 0;
				}
			}

			if (currentScroll < 0) {
				if (currentScroll < -this.viewHeight / 2) {
					currentScroll = -this.viewHeight / 2;
					targetScroll = 0;
					this.accumulator = 0;
				}
			} else if (currentScroll > maxScroll) {
				if (currentScroll > maxScroll + this.viewHeight / 2) {
					currentScroll = maxScroll + this.viewHeight / 2;
					targetScroll = maxScroll;
					this.accumulator = 0;
				}
			} else {
				currentScroll += this.accumulator / 10;
			}

			targetScroll = currentScroll;
			this.accumulator -= this.accumulator / 10;

			if (this.accumulator / 10 == 0) {
				this.accumulator = 0;
			}
		} else if (currentScroll < 0) {
			targetScroll = 0;
		} else if (currentScroll > maxScroll) {
			targetScroll = maxScroll;
		}

		if (currentScroll != targetScroll) {
			// Eases by a quarter of the gap per frame, keeping the low four bits as remainder: a
			// gap of 40 gives 160, which is a 10-pixel move.
			scrollVelocity = targetScroll - currentScroll << 2;
			scrollAcceleration += scrollVelocity;
			currentScroll += scrollAcceleration >> 4;
			scrollAcceleration &= 15;
		}

		ScrollBar.getInstance().updatePosition(currentScroll, targetScroll);
	}

	public final void reset() {
		updateViewHeight();
		currentScroll = 0;
		targetScroll = 0;
		updateScrollRange();
		targetScroll = currentScroll;
	}

	static {
		lineHeight = GameCanvas.font.getLineHeight();
	}
}
