/*
 * Enemy is a Mover with label 1 and range 7. Each AI tick it advances a pulse ring timer,
 * sometimes plays a short hop, and then hands off to Mover's own updateAi. paint draws the Mover
 * and then the ring. The placement methods set a target on the map's 24-pixel cells. tryMove sets
 * moveDx and moveDy from moveSpeed. pickTarget draws a random candidate from the unit queue for
 * this label.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy extends Mover {
   public static int spawnInterval = 5;
   private Coord pulse;
   private byte burstTimer = 0;

   public Enemy(int index, byte kind) {
      super(index, kind);
      this.idleTicks = 0;
      super.label = 1;
      this.range = 7;
      // x -10 marks the ring as not yet anchored, so the first updateAi places it. The random
      // starting z staggers ring phases between enemies.
      this.pulse = new Coord(-10, 0, MathUtil.random(8));
   }

   public final void updateAi() {
      if(this.pulse.z == 6 || this.pulse.x == -10) {
         // The ring is anchored 2 below home, 3 to the right when blocked is 2 and layer is 0,
         // otherwise 3 to the left.
         this.pulse.x = this.homeX + (this.blocked == 2 && this.layer == 0?3:-3);
         this.pulse.y = this.homeY + 2;
      }

      ++this.pulse.z;
      // The ring period shrinks as blocked grows: 51 ticks at blocked 0 and 17 at blocked 2. A
      // running hop holds z at 0.
      if(this.pulse.z > 17 * (3 - this.blocked) || this.burstTimer > 0) {
         this.pulse.z = 0;
      }

      this.frame = GameData.getUnitDef(this.tileSetId).skillLevels[super.moveState][this.speedY];
      // A hop starts only while idle (moveState 0), with no hop running, when the random roll is
      // 2.
      if(MathUtil.random(100) == 2 && this.burstTimer <= 0 && super.moveState == 0) {
         this.burstTimer = 8;
      }

      if(this.burstTimer > 0) {
         this.frame = (byte)(2 - this.burstTimer / 3 + 2);
         --this.burstTimer;
         // After the decrement, the offset follows an arc over the 8 hop ticks: -6, -7, -8, -9,
         // -8, -7, -6, -5, and then it returns to 0.
         this.yOffset = this.burstTimer;
         if(this.yOffset >= 4) {
            this.yOffset = (byte)(4 - this.burstTimer % 4);
         }

         this.yOffset = (byte)(5 + this.yOffset);
         this.yOffset = (byte)(-this.yOffset);
      } else {
         this.yOffset = 0;
      }

      super.updateAi();
   }

   public final void paint(Graphics g) {
      super.paint(g);
      // The ring is z wide and z/2 tall, centred on pulse, with coordinates scaled by
      // GameObject.speed.
      if(this.pulse.z < 16) {
         g.setColor(Seat.colors[GameState.colorIndex]);
         g.drawRoundRect((this.pulse.x - (this.pulse.z / 2)) * GameObject.speed, (this.pulse.y - (this.pulse.z / 4)) * GameObject.speed, this.pulse.z * GameObject.speed, (this.pulse.z / 2) * GameObject.speed, this.pulse.z * GameObject.speed, this.pulse.z * GameObject.speed);
      }

   }

   public final void placeAtStart() {
      this.target = new Coord();
      Coord target = this.target;
      // The start is a random column cell and one of two row cells, each 24 pixels wide, with y 12
      // pixels into the cell. Target, position and home all share this point.
      int startX = CityScreen.mapStartCell.x + MathUtil.random(CityScreen.fieldWidth - 1) * 24;
      target.x = startX;
      super.x = startX;
      super.homeX = startX;
      target = this.target;
      int startY = CityScreen.mapStartCell.y + 12 + MathUtil.random(2) * 24;
      target.y = startY;
      super.y = startY;
      super.homeY = startY;
      (new StringBuffer("777777777777777777777: ")).append(super.homeX).append("   ").append(super.homeY).toString();
   }

   public final void placeAtDefault() {
      super.target = new Coord(CityScreen.mapStartCell.x + 30 + MathUtil.random(CityScreen.fieldWidth - 2) * 24, CityScreen.mapStartCell.y + 12 + MathUtil.random(2) * 24);
   }

   public final void placeNear(Coord near) {
      super.target = new Coord(near.x - 10 + MathUtil.random(20), near.y - 10 + MathUtil.random(20));
   }

   /**
    * Returns true when the enemy stays put: its state is not 0 or 1, or the destination is
    * blocked. Otherwise it switches to moving and returns false.
    */
   public final boolean tryMove(int dx, int dy) {
      if(super.moveState == -1) {
         this.moveDx = 0;
         this.moveDy = 0;
         return true;
      } else if(super.moveState != 0 && super.moveState != 1) {
         this.moveDx = 0;
         this.moveDy = 0;
         return true;
      } else {
         super.moveState = 1;
         if(!GameState.isBlocked(super.x + dx, super.y + dy)) {
            if(dx != 0) {
               if(dx > 0) {
                  this.moveDx = this.moveSpeed;
               } else {
                  this.moveDx = -this.moveSpeed;
               }
            }

            if(dy != 0) {
               if(dy > 0) {
                  this.moveDy = this.moveSpeed;
               } else {
                  this.moveDy = -this.moveSpeed;
               }
            }

            return false;
         } else {
            this.moveDx = 0;
            this.moveDy = 0;
            return true;
         }
      }
   }

   public final AnimationState pickTarget() {
      AnimationState target;
      // Returns the random queue entry only if its tile is unblocked and its state is 0, otherwise
      // null.
      if(!GameState.isBlocked((target = (AnimationState)CityScreen.unitQueues[super.label].elementAt(MathUtil.random(CityScreen.unitQueues[super.label].size()))).posX, target.posY) && target.state == 0) {
         return target;
      } else {
         return null;
      }
   }
}
