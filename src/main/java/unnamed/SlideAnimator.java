/*
 * Draws a filled box at the animation's position scaled by uiScale. Each update moves it by its
 * velocity until y reaches targetY, and there both velocities are zeroed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class SlideAnimator extends GameObject {
	private final AnimationState anim;

	SlideAnimator(AnimationState anim) {
		this.anim = anim;
	}

	public final void paint(Graphics graphics) {
		ItemList.fillBox(this.anim.x * MainMenuScreen.uiScale, this.anim.y * MainMenuScreen.uiScale, this.anim.width, this.anim.height, 5921542, graphics);
	}

	public final void update() {
		if (this.anim.y < this.anim.targetY) {
			this.anim.x += this.anim.velocityX;
			this.anim.y += this.anim.velocityY;
			// Vertical speed grows by one per update, so from velocityY 0 the total y offset runs
			// 0, 1, 3, 6.
			++this.anim.velocityY;
		} else {
			this.anim.velocityX = 0;
			this.anim.velocityY = 0;
		}
	}
}
