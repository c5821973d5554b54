/*
 * Wanders the city field toward random targets. Once finalImageIndex is set while it moves, it
 * raises dead and heads back to startPos. When it stops within 20 by 15 pixels of startPos, it
 * ends the quest and calls useItem with finalImageIndex. Each pause lasts 100 + 50 * (type - 50)
 * ticks, so type 51 waits 150.
 */
package unnamed;

public final class HeroSprite extends Creature {
	
	public static Coord startPos;
	public static Coord endPos;
	public static byte count = 0;
	public static byte maxCount = 5;
	public static short finalImageIndex = -1;
	
	public HeroSprite() {
	}
	
	public HeroSprite(int x, byte y) {
		super(0, 0, x, y);
		count++;
	}

	public final void randomizePosition() {
		setPosition(CityScreen.mapBottomCell.x + 48 + (MathUtil.random((CityScreen.fieldHeight - 2) * 6) << 2),
				CityScreen.mapBottomCell.y + 24 + (MathUtil.random(12) << 2));
	}

	public final void chooseTarget() {
		
		target = new Coord();
		if (!dead ) {
			
			target = new Coord(
				CityScreen.mapBottomCell.x + 12 + (MathUtil.random(CityScreen.fieldHeight * 6) << 2),
				CityScreen.mapBottomCell.y +  12 + (MathUtil.random(18) << 2));
		} else {
			target = startPos;
		}
	}
	public final void updateAi() {
		if (isMoving) {
			
			if (!dead) {
				if (finalImageIndex != -1) {
					dead = true;
				}
			}
			
		}
	}
	 
	public final void stopMoving() {
		super.stopMoving();
		if (dead) {
			if (MathUtil.abs(startPos.x - this.posX) < 20 && MathUtil.abs(startPos.y - this.posY) < 15) {
				dead = false;
				isMoving = false;
				CityScreen.endQuest();
				CityScreen.useItem(finalImageIndex, this.unitId);
			}
			
			
		}
		delayTicks =100 + 50 *(type - 50);

	}

}
