/*
 * Draws one map marker: an optional focus bubble, a level tag for the cursor cell and the icon
 * from its item's CropDef. For the cursor cell or the focused owner it also draws a health bar, a
 * countdown and a growth bar. Drawing positions are base units times GameObject.speed; posX and
 * posY place the sprite, while gridX and gridY are cell indices compared with
 * CityScreen.cursorCell. With itemId -1 nothing after the level tag is drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SeatMarker extends MapSprite {
        public int gridX;
        public int gridY;
	public int itemId;
	/**
	 * -1 means no owner. Otherwise it is compared with CityScreen.focusIndex, so the bars can show
	 * away from the cursor.
	 */
	public short ownerId = -1;
	public int iconId;
	public boolean hasIconLeft;
	public boolean hasIconTop;
	public byte rank;
	/**
	 * A percentage that draws a 30-unit health fill.
	 */
	public byte healthPercent;
	/**
	 * Seconds subtracted from growHours * 3600 to give the countdown.
	 */
	public long startTime;
	/**
	 * A minute count compared with growHours * 60 and with the total life; larger values fill the
	 * growth bar further.
	 */
	public short timeLeft;
	public byte level;
        public byte completion;
	public boolean highlighted;
	public boolean showBubble = false;
        public final void draw(Graphics g) {
            // Skips drawing when the marker lies more than 10 units outside the camera's
            // horizontal view.
            if (this.posX*GameObject.speed < Camera.getInstance().offsetX - 10 || this.gridX*GameObject.speed > Camera.getInstance().offsetX + GameCanvas.screenWidth + 10) {
                return;
            }

            if (showBubble) {
              g.drawImage(CityScreen.focusImage, (posX - 13) * GameObject.speed, (this.posY - 18) * GameObject.speed, 0);
            }

            int cursorX = CityScreen.cursorCell.x;
            int cursorY = CityScreen.cursorCell.y;

            if (this.gridX == cursorX && this.gridY == cursorY) {
              GameCanvas.smallFont.drawText(g, "lv" + new StringBuffer().append(this.level), this.posX * GameObject.speed, (this.posY - 44) * GameObject.speed, 2);
            }
            if (this.itemId == -1) {
              return;
            }
            CropDef building = GameData.getCropDef(this.itemId);
            building.draw(g, this.iconId, this.posX * GameObject.speed, this.posY * GameObject.speed, 33);
            // Total life in minutes, e.g. growHours 2 and witherHours 1 give 180.
            int limit = building.growHours * 60 + building.witherHours * 60;
            // The overlays stop here once timeLeft exceeds that life while witherHours isn't -1,
            // at completion 100, or when timeLeft is negative.
            if (this.timeLeft > limit && building.witherHours != -1 || this.completion == 100 || this.timeLeft < 0) {
              return;
            }


            if (this.hasIconTop) {
              g.drawImage(CityScreen.tileImages[1], (this.posX + 5) * GameObject.speed, (this.posY - 12) * GameObject.speed, 3);
            }

            if (this.hasIconLeft) {
              g.drawImage(CityScreen.tileImages[0], (this.posX - 7) * GameObject.speed, this.posY * GameObject.speed, 3);
            }


            // Bars sit above the cursor cell, or above the marker's own cell when its owner is
            // focused. Cells are 24 units wide.
            if (this.gridX == cursorX && this.gridY == cursorY || this.ownerId != -1 && this.ownerId == CityScreen.focusIndex) {
              int barX = cursorX * 24 * GameObject.speed;
              int barY = cursorY * 24 * GameObject.speed;
              if (this.ownerId != -1 && this.ownerId == CityScreen.focusIndex) {
                barX = this.gridX * 24 * GameObject.speed;
                barY = this.gridY * 24 * GameObject.speed;
              }
              building.draw(g, 7, barX - 3, barY - 40 * GameObject.speed, 33);
              g.setColor(1);
              g.fillRect(barX - 4 * GameObject.speed, barY - 38 * GameObject.speed, 31*GameObject.speed, 5*GameObject.speed);
              g.setColor(65280);
              // Fill width is healthPercent * 30 / 100, e.g. 50 gives 15 units inside the 31-unit
              // frame.
              g.fillRect(barX - 3 * GameObject.speed, barY - 37 * GameObject.speed, this.healthPercent * 30 / 100*GameObject.speed, 3*GameObject.speed);
              g.setColor(2512938);
              g.drawRect(barX - 4 * GameObject.speed, barY - 38 * GameObject.speed, 31*GameObject.speed, 4*GameObject.speed);
              // Seconds left are clamped to 0 and shown as h:m:s without zero padding, e.g.
              // growHours 1 and startTime 3000 give 600 s, shown as 0:10:0.
              long remaining = building.growHours * 60 * 60 - this.startTime;
              long timeDiff = building.growHours * 60 - (long)this.timeLeft;
              String timeText = "";
              if (remaining < 0L) {
                remaining = 0L;
              }

              long hours = remaining / 60L / 60L;
              long minutes = remaining / 60L % 60L;
              long seconds = remaining % 60L;
              timeText = timeText + hours + ":" + minutes + ":" + seconds;
              // The finished label replaces the time once either the minute count or the seconds
              // count has run out.
              if (timeDiff <= 0L || remaining <= 0L) {
                timeText = Strings.finishedLabel;
              }

              GameCanvas.smallFont.drawText(g, timeText, barX + 5 * GameObject.speed, barY - 49 * GameObject.speed, 0);
              // Growth fill is the elapsed share of growHours on a 30-unit scale, e.g. growHours 2
              // and timeLeft 60 give 60*100/120 = 50, then 50*30/100 = 15. It is clamped to 1..29
              // and becomes 30 only once timeLeft passes growHours * 60.
              int progress = this.timeLeft * 100 / (building.growHours * 60) * 30 / 100;
              if (progress == 0) {
                progress = 1;
              }

              if (progress >= 30) {
                progress = 29;
              }

              if (building.growHours * 60 - this.timeLeft < 0) {
                progress = 30;
              }
              g.setColor(1);
              g.fillRect(barX - 4*GameObject.speed, barY - 32 * GameObject.speed, 31*GameObject.speed, 5*GameObject.speed);
              g.setColor(255, 255, 0);
              g.fillRect(barX - 3*GameObject.speed, barY - 31 * GameObject.speed, progress*GameObject.speed, 3*GameObject.speed);
              g.setColor(2512938);
              g.drawRect(barX - 4*GameObject.speed, barY - 32 * GameObject.speed, 31*GameObject.speed, 4*GameObject.speed);
              // With both icons shown, the top icon moves 6 units right (to 11) and the left one 6
              // units left (to -2), so they sit side by side.
              int topShift = 0;
              if (this.hasIconTop) {
                topShift = 1;
                CityScreen.workerSprite.drawTile(1, barX + (5 + (this.hasIconLeft ? 6 : 0)) * GameObject.speed, barY - 22 * GameObject.speed, 0, g);
              }

              if (this.hasIconLeft) {
                CityScreen.workerSprite.drawTile(0, barX + (4 - 6 * topShift) * GameObject.speed, barY - 22 * GameObject.speed, 0, g);
              }
            }
          }
        }
