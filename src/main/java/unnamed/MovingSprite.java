/*
 * Holds a sprite's position, a movement request and a first-in-first-out queue of speech bubbles.
 * setPosition writes x/y and the inherited posX/posY together, and tryMove and tryStep turn a
 * direction into moveDx/moveDy according to moveState and the map tiles. queueBubble appends a
 * MessageBubble and shows it at once if none is visible. update keeps the visible bubble above the
 * sprite and shows the next queued one when it finishes.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// Game object base — adds movement and speech bubble support

public class MovingSprite extends GameObject {

	public MessageBubble currentBubble; // current visible speech bubble
	public Vector bubbleQueue;         // queued speech bubbles

	/**
	 * Kept alongside posX/posY: tryStep writes only x or y, and tryMove reads these instead of
	 * posX/posY when state is 2.
	 */
	public int x, y;
	/** Id of the player or object this sprite shows. */
	public int id;
	public String label = "";
	public short delay;
	public int speedX, speedY;
	public byte width;
	public byte hitLeft;
	public byte hitRight;

	public int moveDx, moveDy;
	public int moveSpeed;
	public byte moveState;
	public byte layer;
	/**
	 * Copied into layer by each constructor call, so changing it affects only sprites created
	 * afterwards.
	 */
	public static byte defaultLayer = 2;
	public boolean hidden;
	public boolean blocked;

	public MovingSprite() {

		 width = 7;
		 moveDx = 0;
		 moveDy = 0;
		 moveSpeed = 4;
		 moveState = 0;

		layer = defaultLayer;
		hidden = false;
		blocked = false;
		delay = 0;
		bubbleQueue = new Vector();
	}

	public void paint(Graphics g) {
		// Drawing is skipped while the GridMenuScreen instance is the current screen; update does
		// not check this.
		if (currentBubble != null
				&& GameCanvas.currentScreen != GridMenuScreen.getInstance()) {
			currentBubble.paint(g);
		}
	}

	public final void setPosition(int nx, int ny) {
		x = nx;
		posX = nx;
		y = ny;
		posY = ny;
	}

	@Override
	public void update() {
		if (currentBubble != null) {
			// The bubble sits 12 above posY and is raised further by timer.
			currentBubble.setPosition(posX, posY - timer - 12);
			// When the bubble's update returns true, the bubble is dropped and the next queued one
			// is shown in the same call.
			if (currentBubble.update()) {
				currentBubble = null;
				advanceBubble();
			}
		}
	}

	private void advanceBubble() {
		if (currentBubble == null && bubbleQueue.size() > 0) {
			currentBubble = (MessageBubble) bubbleQueue.elementAt(0);
			bubbleQueue.removeElementAt(0);
		}
	}

	/**
	 * Returns true when no motion is set (moveDx and moveDy zeroed) and false once a velocity is
	 * set. States -1 and 14 stop all motion. Any state other than 10, 2 or 4 is reset to 0, so 10,
	 * 2 and 4 block movement. Example: moveState 7 becomes 0, then 1, and movement goes ahead.
	 */
	public boolean tryMove(int dx, int dy) {
		if (moveState == -1 || moveState == 14) {
			moveDx = 0;
			moveDy = 0;
			return true;
		}

		if (moveState != 10 && moveState != 2 && moveState != 4) {
			moveState = 0;
		}

		if (moveState != 0 && moveState != 1) {
			moveDx = 0;
			moveDy = 0;
			return true;
		}

		moveState = 1;

		int curX = posX;
		int curY = posY;
		if (state == 2) {
			curX = x;
			curY = y;
		}

		if (!GameState.isWalkable(curX + dx, curY + dy)) {
			moveDx = 0;
			moveDy = 0;
			return true;
		}

		// Only the sign counts: dx -3 gives moveDx of -moveSpeed, which is -4 by default. A zero
		// component leaves the previous value in place.
		if (dx != 0) {
			if (dx > 0) {
				moveDx = moveSpeed;
			} else {
				moveDx = -moveSpeed;
			}
		}

		if (dy != 0) {
			if (dy > 0) {
				moveDy = moveSpeed;
			} else {
				moveDy = -moveSpeed;
			}
		}

		return false;
	}

	/**
	 * Returns true only after it switches to perpendicular motion because both checked tiles are
	 * code 80. Example: dirX 1, posX 100 and state 0 give checkX 107. If tiles (108, posY-24) and
	 * (107, posY-24) are both 80, moveDy becomes -moveSpeed and x becomes 107.
	 */
	public final boolean tryStep(int dirX, int dirY) {
		if (moveState != 0 && moveState != 1) {
			return false;
		}

		if (GameState.tileAt(posX + dirX, posY + dirY) == 90) {
			return false;
		}

		int checkX = dirX < 0 ? posX - 7 : posX + 7;
		if (state != 0) {
			checkX = posX;
		}

		if (dirX != 0) {
			int ux1 = GameState.tileAt(checkX + dirX, posY - 24);
			int ux2 = GameState.tileAt(checkX, posY - 24);
			if (ux1 == 80 && ux2 == 80) {
				moveDy = -moveSpeed;
				x = checkX;
				ActionIds.haltMotion();
				ActionIds.onBlocked();
				return true;
			}

			int lx1 = GameState.tileAt(checkX + dirX, posY + 24);
			int lx2 = GameState.tileAt(checkX, posY + 24);
			if (lx1 == 80 && lx2 == 80) {
				moveDy = moveSpeed;
				x = checkX;
				ActionIds.haltMotion();
				ActionIds.onBlocked();
				return true;
			}
		} else if (dirY != 0) {
			int uy1 = GameState.tileAt(checkX - 24, posY + dirY);
			int uy2 = GameState.tileAt(checkX - 24, posY);
			if (uy1 == 80 && uy2 == 80) {
				moveDx = -moveSpeed;
				y = posY;
				ActionIds.haltMotion();
				ActionIds.onBlocked();
				return true;
			}

			int ry1 = GameState.tileAt(checkX + 24, posY + dirY);
			int ry2 = GameState.tileAt(checkX + 24, posY);
			if (ry1 == 80 && ry2 == 80) {
				moveDx = moveSpeed;
				y = posY;
				ActionIds.haltMotion();
				ActionIds.onBlocked();
				return true;
			}
		}

		return false;
	}

	public void paintAt(Graphics g, int drawX, int drawY, boolean clip) {
	}

	public final void queueBubble(int freq, String text, byte style) {
		bubbleQueue.addElement(new MessageBubble(freq, text, style));
		advanceBubble();
	}
}
