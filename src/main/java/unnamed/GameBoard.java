/*
 * Runs an 8×8 swap-and-match board for a two-player turn-based duel, and draws the two fighters'
 * health, stamina and shield bars beside it. Tiles live in a grid of AnimationState objects
 * addressed by index row*8+col. onHide advances swap slides, falling tiles, particles, fighter
 * combos and bar counters by one step on each call. Pointer and key input in update select two
 * adjacent cells and call swapTiles; once the slide settles, onHide either reverts the swap or
 * reports it to the server. Server callbacks (onMove, onTurn, onTilesCleared, onNewBoard,
 * showResult) drive the turns, clear cells, collapse columns and refill them. Shared flags such as
 * animating, pendingSwap and pendingDone enforce that order.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

public final class GameBoard extends RoomScreen {
   /**
    * Shared instance, created lazily by getInstance; the constructor itself does not set it.
    */
   public static GameBoard instance2;
   /**
    * Tile grid indexed [row][col]. A type of -1 marks a cleared cell, and -2 marks a top-row cell
    * left empty by collapseColumns until a type is written into it.
    */
   private final AnimationState[][] tiles = new AnimationState[8][8];
   private int boardX;
   private int boardY;
   private int tileSize;
   /**
    * Second cell of a pending swap, or -1 when none is selected; swapTiles and formsMatch do
    * nothing while it is -1.
    */
   private int targetIndex;
   /**
    * Expanding-square clear counter; -1 means inactive. onHide adds 2 per call and collapses the
    * columns once it reaches 50.
    */
   private int explosionStep = -1;
   private int playerBaseX;
   private int enemyBaseX;
   /**
    * Fighter combo timer: -1 idle, 0 or above counting down, -2 finished and waiting for reset in
    * onHide.
    */
   private byte comboTimer = -1;
   private final Vector particles = new Vector();
   /**
    * Set by swapTiles until the slide settles, so that onHide checks that swap for a match exactly
    * once.
    */
   private boolean pendingSwap = false;
   /**
    * True while a board drop or column collapse is animating; it blocks swaps and match checks
    * until onHide sees every tile land.
    */
   private boolean animating = false;
   private final MenuItem idleState;
   private final MenuItem swapState;
   private final TileSheet gemSprites;
   private byte gemSize;
   /**
    * Cell currently under the cursor, as index row*8+col.
    */
   private int cursorIndex = 0;
   public int activeSide = -1;
   private boolean gameOver = false;
   /**
    * When set, the combo timer starts at 30 instead of 20, and paintPlayerBars draws combo frame
    * 882 instead of 881.
    */
   public boolean doubleTurn = false;
   /**
    * Set when the local player owns a freshly dropped board, so that after landing onHide offers a
    * move (or requests E) instead of running findMatches.
    */
   private boolean playerStarts = false;
   /**
    * Column offsets of the two partner cells in each of the 16 patterns tested by hasAnyMove;
    * entry k pairs with knightMovesB[k].
    */
   private final int[][] knightMovesA = new int[][]{{1, -2}, {1, -1}, {1, -1}, {1, 3}, {1, 2}, {1, 2}, new int[2], {0, -1}, {0, 1}, new int[2], {0, -1}, {0, 1}, {-1, 1}, {-1, 1}, {-1, -1}, {1, 1}};
   /**
    * Row offsets matching knightMovesA, entry by entry.
    */
   private final int[][] knightMovesB = new int[][]{new int[2], {0, -1}, {0, 1}, new int[2], {0, -1}, {0, 1}, {1, 3}, {1, 2}, {1, 2}, {1, -2}, {1, -1}, {1, -1}, {-1, -1}, {1, 1}, {-1, 1}, {-1, 1}};
   /**
    * Column offsets for formsMatch's six two-cell patterns; pieceOffsetsB holds the matching row
    * offsets.
    */
   private final int[][] pieceOffsetsA = new int[][]{{-1, -2}, new int[2], {1, 2}, new int[2], {-1, 1}, new int[2]};
   private final int[][] pieceOffsetsB = new int[][]{new int[2], {-1, -2}, new int[2], {1, 2}, new int[2], {-1, 1}};
   private boolean dragging = false;
   /**
    * Pixel length of the health and stamina bars, scaled by uiScale in layoutSlots.
    */
   private int barLength;
   /**
    * Per-type clear counters shown under the board. For each entry, type is the tile type, speed
    * is the count, life is the remaining display time and restY is the owning player id.
    */
   private final Vector scorePopups = new Vector();
   /**
    * Set when the local player's own move is echoed, so that findMatches ends the turn with
    * resetMenu once no match is left.
    */
   private boolean pendingEnd = false;
   /**
    * Set after the local move is echoed, so that every later landing of falling tiles reruns
    * findMatches for cascades; onTurn clears it.
    */
   private boolean pendingDone = false;
   private BoardSolver solver;
   /**
    * Auto-play request: onHide plays one solver move when this is set and the delay has passed.
    */
   private boolean awaitingHint = false;
   /**
    * Start time in ms used for the auto-play delay; onHide zeroes it after one use.
    */
   private long startTime2;

   /**
    * Lazy singleton accessor; it creates the board on first use and stores it in instance2.
    */
   public static GameBoard getInstance() {
      if (instance2 == null) {
         return instance2 = new GameBoard();
      } else {
         return instance2;
      }
   }

   public GameBoard() {
      this.idleState = new MenuItem(Strings.idleLabel, 20);
      this.swapState = new MenuItem(Strings.swapLabel, 21);
      // The gem sprite sheet ("st", 11*uiScale px cells) is loaded while the archive is open, and
      // the archive is released right after.
      ResourceArchive.load(Strings.archivePath);
      this.gemSprites = TileSheet.load("st", 11 * MainMenuScreen.uiScale, 11 * MainMenuScreen.uiScale);
      ResourceArchive.release();
   }

   /**
    * Runs the base handler first, then reacts to command 0 (build the room menu), 20 (select or
    * deselect a swap cell) or 21 (end the local turn via resetMenu).
    */
   public final void onPointerReleased(int command, int arg) {
      super.onPointerReleased(command, arg);
      switch(command) {
      case 0:
         // Counts occupied seats (id != -1); the "start all" and kick entries only appear when
         // more than one seat is taken.
         int seatedCount = 0;

         for(int i = 0; i < maxPlayers; ++i) {
            Avatar avatar;
            if ((avatar = (Avatar)players.elementAt(i)).id != -1) {
               ++seatedCount;
            }
         }

         Vector items = new Vector();
         if (MenuCommand.enabled) {
            items.addElement(new MenuItem(Messages.texts[0], new MenuCommand(2)));
         } else {
            items.addElement(new MenuItem(Messages.texts[1], new MenuCommand(1)));
         }

         items.addElement(new MenuItem(Messages.texts[8], new OptionsMenuAction()));
         items.addElement(new MenuItem(ShopTexts.autoSellLabels[0], new AutoPlayMenu()));
         // Start entries are offered only to the room owner, and only while paused is false.
         if (ownerId == GameMidlet.localPlayer.id && !paused) {
            items.addElement(new MenuItem(Strings.startLabel, 1));
            if (seatedCount > 1) {
               items.addElement(new MenuItem(Strings.startAllLabel, 2));
            }
         }

         if (seatedCount > 1) {
            items.addElement(new MenuItem(Strings.kickLabel, 3));
         }

         items.addElement(new MenuItem(Strings.transferLabel, 4));
         items.addElement(new MenuItem(Strings.exitLabel, 5));
         ScrollList.getInstance().setListItems(items, 0);
         return;
      case 20:
         // Command 20 is ignored during a pending swap. Otherwise it marks cursorIndex as the
         // first swap cell, but only when nothing is selected, the idle menu is showing, it is the
         // local player's turn and no animation runs; in every other case it clears the selection.
         if (!this.pendingSwap) {
            if (this.targetIndex == -1 && secondItem == this.idleState && this.selectedIndex == GameMidlet.localPlayer.id && !this.animating) {
               this.targetIndex = this.cursorIndex;
            } else {
               this.targetIndex = -1;
            }
            break;
         }
         break;
      case 21:
         resetMenu();
         return;
      }
   }

   /**
    * Sends request C and leaves the turn: with selectedIndex -1 and the menu set to emptyItem,
    * update and the swap checks stop accepting input.
    */
   private void resetMenu() {
      ClientPacketWriter.getInstance().sendRequestC();
      this.selectedIndex = -1;
      secondItem = emptyItem;
      thirdItem = null;
   }

   public final void layoutSlots() {
      super.layoutSlots();
      // Screens taller than 250 px get 24*uiScale px tiles; for example, uiScale 2 gives 48 px
      // tiles and a 384 px wide board. Smaller screens use fixed 16 px tiles.
      if (GameCanvas.screenHeight > 250) {
         this.tileSize = 24 * MainMenuScreen.uiScale;
         this.gemSize = (byte)(24 * MainMenuScreen.uiScale);
      } else {
         this.tileSize = 16;
         this.gemSize = 16;
      }

      this.barLength = 40 * MainMenuScreen.uiScale;
      // The board is re-centred unless a combo is running (comboTimer != -1) while paused is set,
      // so that it does not shift mid-combo.
      if (this.comboTimer == -1 || !paused) {
         this.boardX = (GameCanvas.screenWidth - (this.tileSize << 3)) / 2;
      }

      this.boardY = this.tileSize / 2 + 2;
      // On screens narrower than 160 px, the board sits at the very top.
      if (GameCanvas.screenWidth < 160) {
         this.boardY = 0;
      }

   }

   /**
    * Starts a match: side is the player who moves first, seconds is the turn length, and board
    * holds the initial tile types.
    */
   public final void startGame(int side, int seconds, byte[][] board) {
      GameCanvas.closeAll();
      super.resetState();
      this.gameOver = false;
      this.selectedIndex = side;
      frameCounter = seconds;
      secondItem = null;
      thirdItem = null;
      this.activeSide = -1;
      // Turn deadline in ms; for example, seconds 15 puts it 15000 ms after now. onHide and
      // paintOverlay read it.
      elapsedTime = System.currentTimeMillis() + frameCounter * 1000;
      this.startTime2 = System.currentTimeMillis();
      if (GameMidlet.localPlayer.id == this.selectedIndex) {
         this.playerStarts = true;
      }

      // layoutSlots must run first, because placePlayers reads boardX, tileSize and barLength, and
      // dropInBoard reads tileSize.
      this.layoutSlots();
      this.placePlayers();
      paused = true;
      this.targetIndex = -1;
      this.dropInBoard(board);
      GameCanvas.repaintAll();
   }

   /**
    * Positions each seated avatar at the bottom edge: the local one on the left side of the board
    * span, the opponent on the right. It also loads opponents' graphics.
    */
   public final void placePlayers() {
      EffectLayer.getInstance().clear();
      int left = this.boardX;
      int span = this.tileSize << 3;
      // Short screens use a span of screen width minus 50 from x=25; for example, a 176 px wide
      // screen gives a span of 126 starting at 25.
      if (GameCanvas.screenHeight < 250) {
         span = GameCanvas.screenWidth - 50;
         left = 25;
      }

      for(int i = 0; i < maxPlayers; ++i) {
         Avatar avatar;
         if ((avatar = (Avatar)players.elementAt(i)).id != -1) {
            if (avatar.id != GameMidlet.localPlayer.id) {
               AvatarLoader.load(avatar);
            }

            avatar.y = avatar.posY = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - MainMenuScreen.fontHeight / 2;
            // When the avatar line sits above the board's bottom edge, left is moved to boardX -
            // barLength - 15*uiScale, and is clamped to 0 only when that value is negative.
            if (avatar.y < this.tileSize << 3 && (left = this.boardX - this.barLength - 15 * MainMenuScreen.uiScale) < 0) {
               left = 0;
            }

            if (GameCanvas.screenWidth < 160) {
               avatar.y = avatar.posY = GameCanvas.screenHeight - 10;
            }

            if (GameCanvas.layoutMode == 0 && GameCanvas.screenWidth > 200) {
               avatar.y = avatar.posY -= 10;
            }

            // Worked example with left 25, span 126, barLength 40 and uiScale 1: the local base is
            // 25+15+40=80 and the opponent base is 25+126-15-40=96. The bars are later drawn
            // outward from these bases.
            if (avatar.id == GameMidlet.localPlayer.id) {
               this.playerBaseX = left + 15 * MainMenuScreen.uiScale + this.barLength;
               avatar.x = avatar.posX = this.playerBaseX;
               avatar.lastFacing = 0;
               avatar.layer = 0;
            } else {
               this.enemyBaseX = left + span - 15 * MainMenuScreen.uiScale - this.barLength;
               avatar.x = avatar.posX = this.enemyBaseX;
               avatar.layer = avatar.lastFacing = MovingSprite.defaultLayer;
            }

            avatar.offsetY = 0;
            avatar.setStateOnly((byte)0);
            avatar.setFrameRow(avatar.moveState);
         }
      }

   }

   // Places a new board and lets every tile fall in from above.
   private void dropInBoard(byte[][] board) {
      // Each tile is created at its grid position, which is kept in restY, then lifted above the
      // board and given an upward start speed. onHide's fall step brings it back down.
      this.animating = true;

      // Start speed falls by 1 per column within a row: col 7 gets -20, col 6 -19, down to col 0
      // at -13. This staggers the landings.
      for(int row = 7; row >= 0; --row) {
         int fallSpeed = 20;

         for(int col = 7; col >= 0; --col) {
            this.tiles[row][col] = new AnimationState(col * this.tileSize, row * this.tileSize, board[row][col]);
            this.tiles[row][col].restY = this.tiles[row][col].y;
            this.tiles[row][col].velocityY = -fallSpeed;
            --fallSpeed;
            this.tiles[row][col].falling = true;
            // The start height depends on the column; for example, with 24 px tiles col 2 starts
            // at y=-72, and col 0 at -24.
            this.tiles[row][col].y = -(col * this.tileSize + 24);
         }
      }

   }

   /**
    * Per-step tick. When paused and ended are both false it only refreshes the buttons. Otherwise
    * it runs, in order: the turn timeout, swap slides, the match check, falling tiles, the square
    * clear, particles, fighters and bar counters, popups, and auto-play.
    */
   public final void onHide() {
      super.onHide();
      if (!paused && !ended) {
         updateButtons();
         return;
      }

      // Refreshes startTime with the clock; once the deadline has passed, it is cleared and a
      // local turn still waiting at the idle menu is ended by resetMenu.
      if (elapsedTime != 0L && (startTime = System.currentTimeMillis()) > elapsedTime) {
         elapsedTime = 0L;
         if (this.selectedIndex == GameMidlet.localPlayer.id && secondItem == this.idleState) {
            this.resetMenu();
         }
      }

      int stillMoving = 0;
      int settled = 0;

      // Swap slide: each tile with mode 1 moves half the remaining distance per call. With a 24 px
      // gap it moves 12, 6, 3, then snaps when the halved gap is ≤1. The following call finds it
      // at its target and sets mode 0.
      for(int i = 63; i >= 0; --i) {
         if (this.tiles[i / 8][i % 8] != null && ((AnimationState)this.tiles[i / 8][i % 8]).mode == 1) {
            AnimationState tile;
            int step;
            if ((tile = this.tiles[i / 8][i % 8]).x == tile.targetX && tile.y == tile.targetY) {
               step = -1;
            } else if (Math.abs((tile.targetX - tile.x) / 2) <= 1 && Math.abs((tile.targetY - tile.y) / 2) <= 1) {
               tile.x = tile.targetX;
               tile.y = tile.targetY;
               step = 0;
            } else {
               if (tile.x != tile.targetX) {
                  tile.x += (tile.targetX - tile.x) / 2;
               }

               if (tile.y != tile.targetY) {
                  tile.y += (tile.targetY - tile.y) / 2;
               }

               step = MathUtil.distance(tile.x, tile.y, tile.targetX, tile.targetY) <= tile.value / 5 ? 2 : 1;
            }

            int lastStep = step;
            if (step == -1) {
               ((AnimationState)this.tiles[i / 8][i % 8]).mode = 0;
               settled = 1;
            } else {
               stillMoving = 1;
            }
         }
      }

      // Runs when some slide reached its target during this call while a swap is pending.
      if (settled != 0 && this.pendingSwap) {
         if (!this.formsMatch(this.cursorIndex) && !this.formsMatch(this.targetIndex)) {
            // No match: swap the two tiles back.
            int previous = this.cursorIndex;
            this.cursorIndex = this.targetIndex;
            this.targetIndex = previous;
            // swapTiles sets pendingSwap again, but the two lines after this branch clear it, so
            // the reverse slide is never checked for a match or reported.
            this.swapTiles();
            secondItem = this.idleState;
            thirdItem = this.swapState;
         } else if (this.selectedIndex == GameMidlet.localPlayer.id) {
            // Only the side whose turn it is reports the kept swap; a replayed opponent swap sends
            // nothing.
            ClientPacketWriter.getInstance().sendPair(this.targetIndex, this.cursorIndex);
         }

         this.pendingSwap = false;
         this.targetIndex = -1;
      }

      // Falling runs only when no slide moved on this call. Velocity in x decays by 1 toward ±1,
      // and velocity in y gains 2 per call until the tile reaches restY.
      if (stillMoving == 0) {
         int falling = 0;

         for(int i = 63; i >= 0; --i) {
            if (this.tiles[i / 8][i % 8] != null && this.tiles[i / 8][i % 8].falling) {
               this.tiles[i / 8][i % 8].x += this.tiles[i / 8][i % 8].velocityX;
               if (this.tiles[i / 8][i % 8].velocityX > 1 || this.tiles[i / 8][i % 8].velocityX < -1) {
                  this.tiles[i / 8][i % 8].velocityX -= this.tiles[i / 8][i % 8].velocityX / MathUtil.abs(this.tiles[i / 8][i % 8].velocityX);
               }

               this.tiles[i / 8][i % 8].y += this.tiles[i / 8][i % 8].velocityY;
               this.tiles[i / 8][i % 8].velocityY += 2;
               if (this.tiles[i / 8][i % 8].y >= this.tiles[i / 8][i % 8].restY) {
                  this.tiles[i / 8][i % 8].y = this.tiles[i / 8][i % 8].restY;
                  this.tiles[i / 8][i % 8].falling = false;
               } else {
                  falling = 1;
               }
            }
         }

         // All tiles have landed after a drop or collapse. Who moves next is decided only for the
         // local player's turn, and animating is then cleared for every side.
         if (falling == 0 && this.animating) {
            if (this.selectedIndex == GameMidlet.localPlayer.id) {
               // Not a fresh board, so this is a cascade after the player's own move: matches are
               // looked for again only once the move has been echoed (pendingDone).
               if (!this.playerStarts) {
                  if (this.pendingDone) {
                     this.findMatches();
                  }
               } else if (this.hasAnyMove()) {
                  secondItem = this.idleState;
                  thirdItem = this.swapState;
                  this.awaitingHint = true;
               } else {
                  ClientPacketWriter.getInstance().sendRequestE();
               }

               this.playerStarts = false;
            }

            this.animating = false;
         }
      }

      // The square clear starts from the board centre and grows: at explosionStep 20, rows and
      // columns 2..5 are emptied, and at 40 the whole board is.
      if (this.explosionStep != -1) {
         if (this.explosionStep % 10 == 0) {
            GameBoard board = this;

            for(int row = 4 - this.explosionStep / 10; row < 4 + board.explosionStep / 10; ++row) {
               for(int col = 4 - board.explosionStep / 10; col < 4 + board.explosionStep / 10; ++col) {
                  board.spawnGemEffect(board.tiles[row][col].x + 12, board.tiles[row][col].y + 12, board.tiles[row][col].type);
                  board.tiles[row][col].type = -1;
               }
            }
         }

         this.explosionStep += 2;
         if (this.explosionStep >= 50) {
            this.collapseColumns();
            this.explosionStep = -1;
         }
      }

      // Particles fall into three kinds: flashes (life>0), which are removed after two calls;
      // falling sparks; and homing particles that fly to a target.
      for(int i = 0; i < this.particles.size(); ++i) {
         AnimationState particle;
         if ((particle = (AnimationState)this.particles.elementAt(i)).life > 0) {
            ++particle.life;
            if (particle.life == 3) {
               this.particles.removeElement(particle);
               continue;
            }
         }

         if (particle.falling) {
            particle.x += particle.velocityX;
            if (particle.velocityX > 1 || particle.velocityX < -1) {
               particle.velocityX -= particle.velocityX / MathUtil.abs(particle.velocityX);
            }

            particle.y += particle.velocityY;
            ++particle.velocityY;
            // restY is a spark frame counter that stops at 19; paintParticles shows frame restY/5,
            // so 0..3.
            if (particle.mode == 1 && particle.restY < 19) {
               ++particle.restY;
            }

            if (particle.y + this.boardY > GameCanvas.screenHeight) {
               this.particles.removeElement(particle);
            }
         } else {
            // Homing particle: turn towards the target, then speed up.
            int angle;
            // velocityY holds the heading here. The particle rotates by turnRate*mode until it is
            // within 10 of the bearing to its target, then locks on and gains 2 speed per call.
            if (MathUtil.abs((angle = MathUtil.angle(particle.targetX - particle.x, -(particle.targetY - particle.y))) - particle.velocityY) > 10) {
               particle.velocityY -= particle.turnRate * particle.mode;
               particle.velocityY = MathUtil.normalizeAngle(particle.velocityY);
            } else {
               particle.velocityY = angle;
               particle.speed = (byte)(particle.speed + 2);
            }

            // restY cycles 1..4, and paintParticles draws frame restY/2+1.
            if (particle.restY >= 4) {
               particle.restY = 0;
            }

            ++particle.restY;
            // The cos and sin results are shifted right by 10, so they are treated as scaled by
            // 1024. The y step is negated because screen y grows downward.
            int stepX = particle.speed * MathUtil.cos(particle.velocityY) >> 10;
            int stepY = -(particle.speed * MathUtil.sin(particle.velocityY)) >> 10;
            // A particle is removed once it is closer to its target than one step.
            if (MathUtil.distance(particle.x, particle.y, particle.targetX, particle.targetY) >= particle.speed) {
               particle.x += stepX;
               particle.y += stepY;
            } else {
               this.particles.removeElement(particle);
            }
         }
      }

      // Fighter combo state machine, which runs for an avatar once attackState is -1 and x is
      // within 10 of posX. The timer goes -1, then 20 (or 30), counts down, goes to -2, and resets
      // to -1 with attackState 0.
      for(int i = 0; i < 2; ++i) {
         Avatar avatar;
         if ((avatar = (Avatar)players.elementAt(i)).attackState == -1 && MathUtil.abs(avatar.x - avatar.posX) < 10) {
            // Combo finished: the acting side (activeSide) plays sprite state 10, the other
            // returns to moveState 0, and doubleTurn is consumed.
            if (this.comboTimer == -2) {
               this.comboTimer = -1;
               avatar.attackState = 0;
               if (avatar.id == this.activeSide) {
                  avatar.setState((byte)10);
                  avatar.setSpriteId(10);
               } else {
                  avatar.moveState = 0;
                  if (this.activeSide != -1) {
                     avatar.setSpriteId(9);
                  }
               }

               this.doubleTurn = false;
               if (avatar.id == GameMidlet.localPlayer.id) {
                  avatar.layer = 0;
               }
            } else if (avatar.attackState == -1) {
               if (avatar.charged && GameCanvas.frameCount % 6 == 3) {
                  this.spawnSparks(avatar.posX, avatar.y - avatar.spriteHeight, 0);
               }

               // The timer decreases once per qualifying avatar on each call. The step that takes
               // it from 0 to -1 turns it into -2 and snaps the avatar back to its base x.
               if (this.comboTimer != -1) {
                  if (this.comboTimer >= 0) {
                     --this.comboTimer;
                     if (this.comboTimer == -1) {
                        this.comboTimer = -2;
                        if (avatar.id == GameMidlet.localPlayer.id) {
                           avatar.x = this.playerBaseX;
                        } else {
                           avatar.x = this.enemyBaseX;
                        }
                     }
                  }
               } else {
                  // Combo start: the other avatar is put in sprite 20 with moveState 4, and both
                  // avatars are flagged inCombat.
                  for(int j = 0; j < 2; ++j) {
                     Avatar other;
                     if ((other = (Avatar)players.elementAt(j)).id != avatar.id) {
                        other.setSpriteId(20);
                        other.moveState = 4;
                        other.inCombat = true;
                        avatar.inCombat = true;
                     }
                  }

                  this.comboTimer = 20;
                  if (this.doubleTurn) {
                     this.comboTimer = 30;
                  }
               }
            }
         }

         // Move the shown hp and mp towards their pending values.
         if (avatar.hpDelta > 0) {
            // The displayed hp moves toward its target in steps of maxHealth/100+1. With maxHealth
            // 250 the step is 3, so an hpDelta of 7 is applied as 3, 3, 1.
            int amount = avatar.maxHealth / 100 + 1;
            if (avatar.hpDelta - amount < 0) {
               amount = avatar.hpDelta;
            }

            avatar.hpDelta -= amount;
            avatar.health += amount;
         } else if (avatar.hpDelta < 0) {
            int amount = avatar.maxHealth / 100 + 1;
            if (avatar.hpDelta + amount > 0) {
               amount = -avatar.hpDelta;
            }

            avatar.health -= amount;
            avatar.hpDelta += amount;
         }

         if (avatar.mpDelta > 0) {
            // The stamina step is also derived from maxHealth, not maxStamina.
            int amount = avatar.maxHealth / 100 + 1;
            if (avatar.mpDelta - amount < 0) {
               amount = avatar.mpDelta;
            }

            avatar.mpDelta -= amount;
            avatar.stamina += amount;
         } else if (avatar.mpDelta < 0) {
            int amount = avatar.maxHealth / 100 + 1;
            if (avatar.mpDelta + amount > 0) {
               amount = -avatar.mpDelta;
            }

            avatar.stamina -= amount;
            avatar.mpDelta += amount;
         }
      }

      // Each popup loses one life per call and is dropped at 0.
      for(int i = 0; i < this.scorePopups.size(); ++i) {
         AnimationState popup = (AnimationState)this.scorePopups.elementAt(i);
         AnimationState current = popup;
         --popup.life;
         if (current.life <= 0) {
            this.scorePopups.removeElement(current);
         }
      }

      // Auto-play only: once MenuCommand.scoreLimit + 1500 ms have passed since the board started, the
      // solver's move is played once.
      if (this.awaitingHint && MenuCommand.enabled && System.currentTimeMillis() - this.startTime2 >= MenuCommand.scoreLimit + 1500) {
         this.solver = new BoardSolver(this.tiles);
         if (this.solver.getTarget() != -1) {
            this.cursorIndex = this.solver.getSource();
            this.targetIndex = this.solver.getTarget();
            this.dragging = false;
            this.swapTiles();
         }

         this.awaitingHint = false;
         this.startTime2 = 0L;
      }

   }

   /**
    * Returns true if any cell has one of the 16 two-partner patterns around it in knightMovesA/B
    * with all three tiles of equal type. Every cell of the grid must be non-null.
    */
   private boolean hasAnyMove() {
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            for(int k = 0; k < this.knightMovesA.length; ++k) {
               // Example k=0: the partners are (row, col+1) and (row, col-2), so tiles at columns
               // 3, 4 and 1 of the same type make it true, since moving column 1 into column 2
               // completes a run.
               if (row + this.knightMovesB[k][0] >= 0 && row + this.knightMovesB[k][0] < 8 && row + this.knightMovesB[k][1] >= 0 && row + this.knightMovesB[k][1] < 8
                       && col + this.knightMovesA[k][0] >= 0 && col + this.knightMovesA[k][0] < 8 && col + this.knightMovesA[k][1] >= 0
                       && col + this.knightMovesA[k][1] < 8
                       && this.tiles[row][col].type == this.tiles[row + this.knightMovesB[k][0]][col + this.knightMovesA[k][0]].type
                       && this.tiles[row][col].type == this.tiles[row + this.knightMovesB[k][1]][col + this.knightMovesA[k][1]].type) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   /**
    * Turns a cleared tile at board-local (px,py) into effects. Types 0 and 4 burst into sparks,
    * types 1–3 send homing particles to the current player's avatar or bars, and type 5 or -1
    * gives nothing.
    */
   private void spawnGemEffect(int px, int py, int type) {
      Avatar avatar;
      if (type != -1 && (avatar = findPlayer(this.selectedIndex)) != null) {
         int targetX = 0;
         int targetY = 0;
         switch(type) {
         case 0:
            this.spawnSparks(px + this.boardX, py + this.boardY, 0);
            return;
         case 1:
            targetX = avatar.posX;
            targetY = avatar.y - avatar.spriteHeight / 2;
            // Type 1 flies at the avatar's mid-body, or at the shield icon beside its bars when
            // the avatar has a shield.
            if (avatar.shield > 0) {
               if (avatar.id == GameMidlet.localPlayer.id) {
                  targetX = this.playerBaseX - 20 - 7;
               } else {
                  targetX = this.enemyBaseX + 7 + 20;
               }

               targetY = avatar.y - 22;
            }
            break;
         case 2:
            if (avatar.id == GameMidlet.localPlayer.id) {
               // Type 2 flies to the current end of the health bar: for the local player at
               // playerBaseX-20-barLength plus the filled width.
               targetX = this.playerBaseX - 20 - this.barLength + avatar.health * this.barLength / avatar.maxHealth;
            } else {
               targetX = this.enemyBaseX + (this.barLength - avatar.health * this.barLength / avatar.maxHealth) + 20 - avatar.health * this.barLength / avatar.maxHealth;
            }

            targetY = avatar.y - 2 - 10 * MainMenuScreen.uiScale;
            break;
         case 3:
            if (avatar.id == GameMidlet.localPlayer.id) {
               targetX = this.playerBaseX - 20 - this.barLength + avatar.stamina * this.barLength / avatar.maxStamina;
            } else {
               targetX = this.enemyBaseX + (this.barLength - avatar.stamina * this.barLength / avatar.maxStamina) + 20 - avatar.health * this.barLength / avatar.maxHealth;
            }

            targetY = avatar.y - 5 * MainMenuScreen.uiScale;
            break;
         case 4:
            this.spawnSparks(px + this.boardX, py + this.boardY, 4);
            return;
         case 5:
            return;
         default:
            break;
         }

         AnimationState flash;
         (flash = new AnimationState(px + this.boardX, py + this.boardY)).life = 1;
         this.particles.addElement(flash);

         // Type 1 spawns one homing particle; other types spawn three.
         for(int i = 0; i < (type != 1 ? 3 : 1); ++i) {
            AnimationState particle;
            (particle = new AnimationState(px + this.boardX, py + this.boardY)).value = (short)type;
            particle.restY = MathUtil.random(3);
            // velocityX briefly holds the bearing to the target, and mode randomly picks -1, 0 or
            // 1. The particle launches 90 degrees to one side (or straight when mode is 0), 10 px
            // off the cell.
            particle.velocityX = MathUtil.angle(targetX - px, -(targetY - py));
            particle.mode = (byte)MathUtil.randomRange(-1, 1);
            particle.velocityY = MathUtil.normalizeAngle(particle.velocityX + particle.mode * 90);
            int offsetX = 10 * MathUtil.cos(particle.velocityY) >> 10;
            int offsetY = -(10 * MathUtil.sin(particle.velocityY)) >> 10;
            particle.targetX = (short)targetX;
            particle.targetY = (short)targetY;
            particle.x += offsetX;
            particle.y += offsetY;
            particle.restY = 0;
            particle.speed = (byte)(MathUtil.random(4) + 4);
            particle.turnRate = (short)(10 + MathUtil.random(5));
            this.particles.addElement(particle);
         }
      }

   }

   /**
    * Adds one flash plus three falling sparks at screen point (px,py). The speed value is stored
    * on each spark, and -1 spawns nothing.
    */
   private void spawnSparks(int px, int py, int speed) {
      if (speed != -1) {
         AnimationState flash;
         (flash = new AnimationState(px, py)).life = 1;
         this.particles.addElement(flash);

         for(int i = 0; i < 3; ++i) {
            int direction = MathUtil.randomRange(-1, 1);
            AnimationState spark;
            (spark = new AnimationState(px, py)).falling = true;
            spark.restY = MathUtil.random(3);
            // Horizontal speed is 0..9 in a random direction, or 0 when the direction is 0.
            // Vertical speed is 0..-9, that is, upward.
            spark.velocityX = direction * (MathUtil.random(100) / 10);
            spark.velocityY = -MathUtil.random(100) / 10;
            spark.speed = (byte)speed;
            spark.mode = 1;
            spark.life = 0;
            this.particles.addElement(spark);
         }
      }

   }

   /**
    * Tells whether the tile at index lies in a run of three, checking two cells to the left,
    * above, right or below, or one cell on each side horizontally or vertically. It always returns
    * false without a selected target or during animation.
    */
   private boolean formsMatch(int index) {
      if (this.targetIndex != -1 && !this.animating) {
         for(int k = 0; k < this.pieceOffsetsA.length; ++k) {
            if (index / 8 + this.pieceOffsetsB[k][0] >= 0 && index / 8 + this.pieceOffsetsB[k][0] < 8 && index / 8 + this.pieceOffsetsB[k][1] >= 0
                    && index / 8 + this.pieceOffsetsB[k][1] < 8 && index % 8 + this.pieceOffsetsA[k][0] >= 0 && index % 8 + this.pieceOffsetsA[k][0] < 8
                    && index % 8 + this.pieceOffsetsA[k][1] >= 0 && index % 8 + this.pieceOffsetsA[k][1] < 8 && this.tiles[index / 8][index % 8].type
                    == this.tiles[index / 8 + this.pieceOffsetsB[k][0]][index % 8 + this.pieceOffsetsA[k][0]].type && this.tiles[index / 8][index % 8].type
                    == this.tiles[index / 8 + this.pieceOffsetsB[k][1]][index % 8 + this.pieceOffsetsA[k][1]].type) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   /**
    * Turns pointer presses, drags and direction keys into swaps between cursorIndex and
    * targetIndex.
    */
   public final void update() {
      super.update();
      // A press inside the 8-tile square picks the cursor cell, but only while no target is set.
      if (GameCanvas.pointerPressed && GameCanvas.hitTest(this.boardX, this.boardY, this.tileSize << 3, this.tileSize << 3) && this.targetIndex == -1) {
         GameCanvas.pointerPressed = false;
         this.dragging = true;
         int col = (GameCanvas.pointerX - this.boardX) / this.tileSize;
         // Example: tileSize 24 and a press 50 px right of boardX and 50 px below boardY give col
         // 2 and row 2, so index 18.
         this.cursorIndex = ((GameCanvas.pointerY - this.boardY) / this.tileSize << 3) + col;
      }

      // Drags act only when no swap or animation is pending and the idle menu is showing.
      if (!this.pendingSwap && !this.animating && secondItem == this.idleState && secondItem != emptyItem && this.dragging) {
         if (GameCanvas.pointerDragged) {
            int dragX = GameCanvas.dragDeltaX();
            int dragY = GameCanvas.dragDeltaY();
            // Past half a tile, a negative x delta swaps with the right-hand cell (index+1) and a
            // positive one with the left-hand cell. A negative y delta swaps with the cell below
            // (+8) and a positive one with the cell above (-8). Each is guarded at the board
            // edges.
            if (dragX < -this.tileSize / 2) {
               if (this.cursorIndex % 8 < 7) {
                  this.targetIndex = this.cursorIndex++;
                  this.dragging = false;
                  this.swapTiles();
               }
            } else if (dragX > this.tileSize / 2) {
               if (this.cursorIndex % 8 > 0) {
                  this.targetIndex = this.cursorIndex--;
                  this.dragging = false;
                  this.swapTiles();
               }
            } else if (dragY < -this.tileSize / 2) {
               if (this.cursorIndex / 8 < 7) {
                  this.targetIndex = this.cursorIndex;
                  this.cursorIndex += 8;
                  this.dragging = false;
                  this.swapTiles();
               }
            } else if (dragY > this.tileSize / 2 && this.cursorIndex >= 8) {
               this.targetIndex = this.cursorIndex;
               this.cursorIndex -= 8;
               this.dragging = false;
               this.swapTiles();
            }
         }

         if (GameCanvas.pointerReleased) {
            GameCanvas.pointerReleased = false;
            this.dragging = false;
         }
      }

      // Keys 2, 4, 6 and 8 move the cursor one cell up, left, right or down, then call swapTiles,
      // which only acts if a target was selected first with command 20.
      if (paused && secondItem != emptyItem) {
         if (GameCanvas.isKeyPressed(2)) {
            if (!this.pendingSwap && !this.animating) {
               if (this.cursorIndex >= 8) {
                  this.cursorIndex -= 8;
               }

               this.swapTiles();
               return;
            }
         } else if (GameCanvas.isKeyPressed(4)) {
            if (!this.pendingSwap && !this.animating) {
               if (this.cursorIndex % 8 > 0) {
                  --this.cursorIndex;
               }

               this.swapTiles();
               return;
            }
         } else if (GameCanvas.isKeyPressed(6)) {
            if (!this.pendingSwap && !this.animating) {
               if (this.cursorIndex % 8 < 7) {
                  ++this.cursorIndex;
               }

               this.swapTiles();
               return;
            }
         } else if (GameCanvas.isKeyPressed(8) && !this.pendingSwap && !this.animating) {
            if (this.cursorIndex / 8 < 7) {
               this.cursorIndex += 8;
            }

            this.swapTiles();
         }
      }

   }

   /**
    * Starts a swap: it exchanges the types and current positions of the two tiles and puts both in
    * slide mode. Each tile then slides in onHide toward its own targetX and targetY.
    */
   private void swapTiles() {
      if (this.targetIndex != -1 && !this.animating) {
         // Hiding the menu blocks further drag and key input until onHide restores the idle menu
         // or the turn moves on.
         secondItem = emptyItem;
         thirdItem = null;
         this.pendingSwap = true;
         this.dragging = false;
         AnimationState cursorTile = this.tiles[this.cursorIndex / 8][this.cursorIndex % 8];
         AnimationState targetTile = this.tiles[this.targetIndex / 8][this.targetIndex % 8];
         int x = cursorTile.x;
         int y = cursorTile.y;
         int type = cursorTile.type;
         cursorTile.x = targetTile.x;
         cursorTile.y = targetTile.y;
         cursorTile.type = targetTile.type;
         targetTile.x = x;
         targetTile.y = y;
         targetTile.type = type;
         targetTile.mode = 1;
         cursorTile.mode = 1;
      }

   }

   // Marks every horizontal or vertical run of three or more equal tiles.
   private void findMatches() {
      // Marks every cell belonging to a run of three or more identical tiles, horizontal or
      // vertical, by scanning forward from each start cell. Cells of type -2 are not used as run
      // starts.
      int found = 0;

      for(int i = 0; i < 64; ++i) {
         if (this.tiles[i / 8][i % 8].type != -2) {
            int rowRun = 0;

            // Example: when cells 3, 4 and 5 share a type and cell 6 differs, rowRun becomes 2 and
            // cells 3..5 are marked. A count of 1 (a pair) marks nothing.
            for(int j = i + 1; j % 8 < 8 && j < 64 && j / 8 == i / 8
                    && this.tiles[i / 8][i % 8].type == this.tiles[j / 8][j % 8].type; ++j) {
               ++rowRun;
            }

            if (rowRun > 1) {
               for(int j = i; j < i + rowRun + 1; ++j) {
                  this.tiles[j / 8][j % 8].dirty = true;
                  found = 1;
               }
            }

            int columnRun = 0;

            for(int j = i + 8; j < 64 && j % 8 == i % 8
                    && this.tiles[i / 8][i % 8].type == this.tiles[j / 8][j % 8].type; j += 8) {
               ++columnRun;
            }

            if (columnRun > 1) {
               // The bound parses as i+((columnRun+1)*8). For example, i=10 with columnRun 2 marks
               // cells 10, 18 and 26.
               for(int j = i; j < i + (columnRun + 1 << 3); j += 8) {
                  this.tiles[j / 8][j % 8].dirty = true;
                  found = 1;
               }
            }
         }
      }

      // Any match sends the whole grid to the server. With no match, a pending end of turn is
      // completed through resetMenu.
      if (found != 0) {
         ClientPacketWriter.getInstance().sendGrid(this.tiles);
         return;
      }

      if (this.pendingEnd) {
         this.pendingEnd = false;
         this.resetMenu();
      }

   }

   // Lets tiles above each emptied cell drop down and refills the top row.
   private void collapseColumns() {
      // Fills each -1 cell by shifting the column above it down one row. The top cell becomes -2
      // and is lifted 24 px, and shifted tiles get growing upward kicks of -4, -5 and so on when
      // they are not already falling.
      for(int col = 0; col < 8; ++col) {
         for(int row = 7; row >= 0; --row) {
            if (this.tiles[((row << 3) + col) / 8][((row << 3) + col) % 8].type == -1) {
               int fallSpeed = 4;
               int index = (row << 3) + col;
               GameBoard board = this;
               this.animating = true;

               // Each shifted cell copies the type and current y of the cell above, keeps its own
               // row position in restY, and falls back to it.
               for(int j = index; j / 8 > 0; j -= 8) {
                  board.tiles[j / 8][j % 8].type = board.tiles[(j - 8) / 8][(j - 8) % 8].type;
                  board.tiles[j / 8][j % 8].restY = j / 8 * board.tileSize;
                  if (!board.tiles[j / 8][j % 8].falling) {
                     board.tiles[j / 8][j % 8].velocityY = -fallSpeed;
                     ++fallSpeed;
                     board.tiles[j / 8][j % 8].falling = true;
                  }

                  board.tiles[j / 8][j % 8].y = board.tiles[(j - 8) / 8][(j - 8) % 8].y;
               }

               board.tiles[0][index % 8].type = -2;
               board.tiles[0][index % 8].restY = 0;
               if (!board.tiles[0][index % 8].falling) {
                  board.tiles[0][index % 8].velocityY = -fallSpeed;
                  board.tiles[0][index % 8].falling = true;
                  board.tiles[0][index % 8].y = 0;
               }

               board.tiles[0][index % 8].y -= 24;
               // Re-examines the same row, since the tile just shifted into it may also be -1. Two
               // stacked empties in a column are therefore filled by two passes.
               ++row;
            }
         }
      }

   }

   /**
    * The overlay is painted before the base screen's render.
    */
   public final void render(Graphics graphics) {
      this.paintOverlay(graphics);
      super.render(graphics);
   }

   /**
    * Draws the title, then, only while paused is set, the board with popups, cursor, gems,
    * fighters, stats, countdown and particles. Otherwise only the fighters are drawn.
    */
   public final void paintOverlay(Graphics graphics) {
      super.paintOverlay(graphics);
      PopupText.scroll = 0;
      GameCanvas.titleFont.drawText(graphics, "PlaySpot.example", this.boardX + (this.tileSize << 3) / 2, 1, 2);
      if (!paused) {
         this.paintPlayers(graphics);
         return;
      }

      GameCanvas.paintOverlay(graphics);
      Graphics boardGraphics = graphics;
      GameBoard board = this;
      // From here on, tile x and y are board-local, because the origin is moved to the board's
      // top-left corner.
      graphics.translate(this.boardX, this.boardY);
      if (Database.getFrame(876).frameIndex != -1) {
         for(int i = 0; i < board.scorePopups.size(); ++i) {
            AnimationState popup = (AnimationState)board.scorePopups.elementAt(i);
            // The local player's popups line up from the left in 17 px steps; the opponent's line
            // up from the right edge.
            int popupX = i * 17 - board.tileSize / 2 + 8;
            if (popup.restY != GameMidlet.localPlayer.id) {
               popupX = (board.tileSize << 3) - i * 17 + board.tileSize / 2 - 8;
            }

            // The sprite sheet has a 16 px row per tile type. The popup's restY holds the scoring
            // player's id and its speed holds the count shown.
            int sourceY = popup.type << 4;
            int popupY = (board.tileSize << 3) + board.tileSize;
            boardGraphics.drawRegion(Database.getFrame(876).image, 0, sourceY, 16, 16, 0, popupX, popupY, 3);
            GameCanvas.smallFont.drawText(boardGraphics, String.valueOf(popup.speed), popupX, (board.tileSize << 3) + board.tileSize - MainMenuScreen.fontHeight / 2, 2);
         }
      }

      boardGraphics.setClip(-board.tileSize / 2, -board.tileSize / 2, (board.tileSize << 3) + board.tileSize, (board.tileSize << 3) + board.tileSize);
      FrameImage cursorImage;
      // On the local turn the cursor blinks off when frameCount%10 is 5. It switches between frame
      // rows 0 and 1 every 3 frames while a target is selected.
      if (board.cursorIndex >= 0 && board.tiles[board.cursorIndex / 8][board.cursorIndex % 8] != null && (board.selectedIndex != GameMidlet.localPlayer.id || GameCanvas.frameCount % 10 != 5)
              && (cursorImage = Database.getFrame(GameCanvas.screenHeight > 250 ? 878 : 879)).frameIndex != -1) {
         boardGraphics.drawRegion(cursorImage.image, 0, (board.targetIndex != -1 && GameCanvas.frameCount % 6 < 3 ? 1 : 0) * board.tileSize, board.tileSize, board.tileSize, 0,
                 board.tiles[board.cursorIndex / 8][board.cursorIndex % 8].x, board.tiles[board.cursorIndex / 8][board.cursorIndex % 8].y, 0);
      }

      FrameImage gemImage;
      // Only tiles with type ≥0 are drawn, each taken from row type of the gem sheet, so cleared
      // (-1) and placeholder (-2) cells are skipped.
      if ((gemImage = Database.getFrame(GameCanvas.screenHeight > 250 ? 875 : 876)).frameIndex != -1) {
         for(int row = 0; row < 8; ++row) {
            for(int col = 0; col < 8; ++col) {
               if (board.tiles[row][col] != null && board.tiles[row][col].type >= 0) {
                  boardGraphics.drawRegion(gemImage.image, 0, board.tiles[row][col].type * board.gemSize, board.gemSize, board.gemSize, 0,
                          board.tiles[row][col].x, board.tiles[row][col].y, 0);
               }
            }
         }
      }

      GameCanvas.paintOverlay(graphics);
      if (GameCanvas.screenWidth > 160) {
         this.paintPlayers(graphics);
      }

      // In auto-play the win and loss counts are listed under the board.
      if (MenuCommand.enabled) {
         GameCanvas.smallFont.drawText(graphics, new StringBuffer().append(Messages.texts[3]).append(MatchStats.wins).toString(),
                 this.playerBaseX - (10 + 10 * MainMenuScreen.uiScale + this.barLength) + this.barLength, this.boardY + (this.tileSize << 3) + GameCanvas.numberFont.getLineHeight() + 2, 1);
         GameCanvas.smallFont.drawText(graphics, new StringBuffer().append(Messages.texts[4]).append(MatchStats.losses).toString(),
                 this.playerBaseX - (10 + 10 * MainMenuScreen.uiScale + this.barLength) + this.barLength, this.boardY + (this.tileSize << 3) + GameCanvas.numberFont.getLineHeight() + 12, 1);
      }

      this.paintPlayerBars(graphics);
      GameCanvas.paintOverlay(graphics);
      String countdown = "";
      if (elapsedTime != 0L) {
         // While time remains, (startTime - elapsedTime) is negative. With 7500 ms left it divides to
         // -7, and the negation shows "7". startTime is only refreshed in update while a deadline is
         // set.
         long seconds = (startTime - elapsedTime) / 1000L;
         countdown = new StringBuffer().append(countdown).append(-seconds).toString();
      }

      GameCanvas.numberFont.drawText(graphics, countdown, this.boardX + (this.tileSize << 3) / 2, this.boardY + (this.tileSize << 3) + GameCanvas.numberFont.getLineHeight() + 2, 2);
      // The notice is hidden for 2 of every 10 frames, which makes it blink.
      if (MatchStats.highlight) {
         String notice = Messages.texts[5];
         if (GameCanvas.frameCount % 10 > 7) {
            notice = "";
         }

         GameCanvas.titleFont.drawText(graphics, notice, this.boardX + (this.tileSize << 3) / 2, this.boardY + (this.tileSize << 3) + GameCanvas.numberFont.getLineHeight() - 15, 2);
      } else {
         GameCanvas.titleFont.drawText(graphics,
                 new StringBuffer().append(Messages.texts[3].toUpperCase()).append(MatchStats.wins).append(" ")
                 .append(Messages.texts[4].toUpperCase()).append(MatchStats.losses).toString(), this.boardX + (this.tileSize << 3) / 2,
                 this.boardY + (this.tileSize << 3) + GameCanvas.numberFont.getLineHeight() - 15, 2);
      }

      this.paintParticles(graphics);
   }

   public final void paintBackground(Graphics graphics) {
      // Draws a 10×10 checkerboard starting one tile above and to the left of the board, clipped
      // to a half-tile margin, then frames the margin with two one-pixel rectangles.
      graphics.setClip(this.boardX - this.tileSize / 2, this.boardY - this.tileSize / 2, (this.tileSize << 3) + this.tileSize + 1, (this.tileSize << 3) + this.tileSize + 1);

      for(int i = 0; i < 10; ++i) {
         for(int j = 0; j < 10; ++j) {
            if (j % 2 == i % 2) {
               graphics.setColor(5197647);
            } else {
               graphics.setColor(2697513);
            }

            graphics.fillRect(this.boardX - this.tileSize + i * this.tileSize, this.boardY + j * this.tileSize - this.tileSize, this.tileSize, this.tileSize);
         }
      }

      graphics.setColor(0);
      graphics.drawRect(this.boardX - this.tileSize / 2, this.boardY - this.tileSize / 2, (this.tileSize << 3) + this.tileSize, (this.tileSize << 3) + this.tileSize);
      graphics.drawRect(this.boardX - this.tileSize / 2 + 1, this.boardY - this.tileSize / 2 + 1, (this.tileSize << 3) + this.tileSize - 2, (this.tileSize << 3) + this.tileSize - 2);
   }

   /**
    * Draws each fighter's combo flash, name, hp, stamina and shield figures, and the two bars. The
    * local bars fill from the left, and the opponent's fill from the right.
    */
   private void paintPlayerBars(Graphics graphics) {
      int hpOffset = 0;
      int mpOffset = 0;

      for(int i = 0; i < 2; ++i) {
         Avatar avatar = (Avatar)players.elementAt(i);
         FrameImage comboImage;
         // The combo frame flips between two 48*uiScale px rows every 3 frames while an idle
         // fighter is in a combo.
         if (this.comboTimer != -1 && avatar.attackState == -1 && avatar.moveState == 0 && (comboImage = Database.getFrame(this.doubleTurn ? 882 : 881)).frameIndex != -1) {
            graphics.drawRegion(comboImage.image, 0, 48 * MainMenuScreen.uiScale * (GameCanvas.frameCount % 6 < 3 ? 0 : 1), 48 * MainMenuScreen.uiScale, 48 * MainMenuScreen.uiScale, 0, avatar.posX,
                    avatar.y - avatar.spriteHeight / 2, 3);
         }

         int barX;
         int mpGainOffset;
         int hpGainOffset;
         int textDx;
         int align;
         int iconDx;
         int shieldTextDx;
         if (avatar.id == GameMidlet.localPlayer.id) {
            barX = this.playerBaseX - (10 + 10 * MainMenuScreen.uiScale + this.barLength);
            hpOffset = 0;
            mpGainOffset = 0;
            hpGainOffset = 0;
            mpOffset = 0;
            textDx = -2;
            align = 1;
            iconDx = this.barLength - 7;
            shieldTextDx = this.barLength - 16 * MainMenuScreen.uiScale;
            if (GameCanvas.screenWidth > 160) {
               GameCanvas.smallFont.drawText(graphics, new StringBuffer().append(avatar.name).append(" ").append(Strings.nameSuffix()).toString(),
                       barX + this.barLength, avatar.y, 1);
            }
         } else {
            // The opponent's fill is right-aligned by offsetting it by the empty part. With
            // barLength 40 and health 30 of 120, the fill is 10 px wide and starts 30 px in.
            barX = this.enemyBaseX + 10 + 10 * MainMenuScreen.uiScale;
            hpOffset += this.barLength - avatar.health * this.barLength / avatar.maxHealth;
            mpOffset += this.barLength - avatar.stamina * this.barLength / avatar.maxStamina;
            hpGainOffset = this.barLength - (avatar.health + avatar.hpDelta) * this.barLength / avatar.maxHealth;
            mpGainOffset = this.barLength - (avatar.stamina + avatar.mpDelta) * this.barLength / avatar.maxStamina;
            textDx = this.barLength + 2;
            iconDx = 8;
            align = 0;
            shieldTextDx = 16 * MainMenuScreen.uiScale;
            if (GameCanvas.screenWidth > 160) {
               GameCanvas.smallFont.drawText(graphics, new StringBuffer().append(avatar.name).append(" ").append(Strings.nameSuffix()).toString(),
                       barX, avatar.y, 0);
            }
         }

         GameCanvas.smallFont.drawText(graphics, String.valueOf(avatar.health), barX + textDx, avatar.y - (MainMenuScreen.fontHeight << 1) + 3 * MainMenuScreen.uiScale - MainMenuScreen.fontHeight / 2, align);
         GameCanvas.smallFont.drawText(graphics, String.valueOf(avatar.stamina), barX + textDx, avatar.y - MainMenuScreen.fontHeight + 3 * MainMenuScreen.uiScale - MainMenuScreen.fontHeight / 2, align);
         // The shield shows steadily when present; while shieldBlink is positive it shows every
         // other 3 frames and counts down once per paint.
         if (avatar.shield > 0 && avatar.shieldBlink <= 0 || avatar.shieldBlink > 0 && GameCanvas.frameCount % 6 < 3) {
            Database.drawIcon(graphics, 880, barX + iconDx, avatar.y - MainMenuScreen.fontHeight * 3, 3);
            GameCanvas.smallFont.drawText(graphics, String.valueOf(avatar.shield), barX + shieldTextDx, avatar.y - MainMenuScreen.fontHeight * 3 - MainMenuScreen.fontHeight / 2, align);
            if (avatar.shieldBlink > 0) {
               --avatar.shieldBlink;
            }
         }

         if (avatar.hpDelta != 0 && GameCanvas.frameCount % 6 >= 3) {
            graphics.setColor(1908254);
         } else {
            graphics.setColor(0);
         }

         graphics.fillRect(barX, avatar.y - (MainMenuScreen.fontHeight << 1), this.barLength, 6 * MainMenuScreen.uiScale);
         graphics.fillRect(barX, avatar.y - MainMenuScreen.fontHeight, this.barLength, 6 * MainMenuScreen.uiScale);
         // A gain preview spans health+hpDelta underneath; the current hp fill is drawn over it
         // afterwards.
         if (avatar.hpDelta > 0) {
            graphics.setColor(16583178);
            graphics.fillRect(barX + hpGainOffset, avatar.y - 4 - 10 * MainMenuScreen.uiScale, (avatar.health + avatar.hpDelta) * this.barLength / avatar.maxHealth, 6 * MainMenuScreen.uiScale);
         }

         if (avatar.hpDelta != 0 && GameCanvas.frameCount % 6 >= 3) {
            graphics.setColor(16734553);
         } else {
            graphics.setColor(16711680);
         }

         graphics.fillRect(barX + hpOffset, avatar.y - (MainMenuScreen.fontHeight << 1), avatar.health * this.barLength / avatar.maxHealth, 6 * MainMenuScreen.uiScale);
         graphics.setColor(14137273);
         graphics.drawRect(barX, avatar.y - (MainMenuScreen.fontHeight << 1), this.barLength, 6 * MainMenuScreen.uiScale);
         graphics.drawRect(barX, avatar.y - MainMenuScreen.fontHeight, this.barLength, 6 * MainMenuScreen.uiScale);
         if (avatar.mpDelta > 0) {
            graphics.setColor(3771903);
            graphics.fillRect(barX + mpGainOffset, avatar.y - MainMenuScreen.fontHeight + 1, (avatar.stamina + avatar.mpDelta) * this.barLength / avatar.maxStamina, 6 * MainMenuScreen.uiScale - 1);
         }

         // Stamina blinks between two colours every 3 frames while mpDelta is non-zero or the
         // fighter is charged.
         if (avatar.mpDelta == 0 && !avatar.charged || GameCanvas.frameCount % 6 < 3) {
            graphics.setColor(299247);
         } else {
            graphics.setColor(6799871);
         }

         graphics.fillRect(barX + mpOffset, avatar.y - MainMenuScreen.fontHeight + 1, avatar.stamina * this.barLength / avatar.maxStamina, 6 * MainMenuScreen.uiScale - 1);
      }

   }

   /**
    * Flashes use icon 877. Falling sparks use gem sheet frame restY/5, and homing particles use
    * restY/2+1.
    */
   private void paintParticles(Graphics graphics) {
      for(int i = 0; i < this.particles.size(); ++i) {
         AnimationState particle;
         if ((particle = (AnimationState)this.particles.elementAt(i)).life > 0) {
            Database.drawIcon(graphics, 877, particle.x, particle.y, 3);
         } else if (particle.falling) {
            this.gemSprites.drawTile(particle.restY / 5, particle.x, particle.y, 0, 3, graphics);
         } else if (particle.speed >= 0) {
            this.gemSprites.drawTile(particle.restY / 2 + 1, particle.x, particle.y, 0, 3, graphics);
         }
      }

   }

   /**
    * Applies a server clear: it marks the cleared cells, turns every marked cell into effects and
    * -1, collapses columns, writes the dropped types, shows the combo and messages, and starts the
    * attack.
    */
   public final void onTilesCleared(byte[] cleared, TileDrop[] drops, byte combo, Vector messages) {
      for(int i = 0; i < cleared.length; ++i) {
         this.tiles[cleared[i] / 8][cleared[i] % 8].dirty = true;
         // Only on screens taller than 300 px: a cleared tile adds 1 to the popup of its type and
         // extends it by 20, or opens a new one with count 1 and life 40.
         if (GameCanvas.screenHeight > 300) {
            int merged = 0;

            for(int j = 0; j < this.scorePopups.size(); ++j) {
               AnimationState popup;
               if ((popup = (AnimationState)this.scorePopups.elementAt(j)).type == this.tiles[cleared[i] / 8][cleared[i] % 8].type) {
                  popup.life += 20;
                  merged = 1;
                  ++popup.speed;
                  break;
               }
            }

            if (merged == 0) {
               AnimationState popup;
               (popup = new AnimationState()).type = this.tiles[cleared[i] / 8][cleared[i] % 8].type;
               popup.life = 40;
               popup.speed = 1;
               popup.restY = this.selectedIndex;
               this.scorePopups.addElement(popup);
            }
         }
      }

      GameBoard board = this;

      // Cells still marked by findMatches are cleared here too, not only the cells listed by the
      // server.
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            if (board.tiles[row][col].dirty) {
               board.tiles[row][col].dirty = false;
               board.spawnGemEffect(board.tiles[row][col].x + 12, board.tiles[row][col].y + 12, board.tiles[row][col].type);
               board.tiles[row][col].type = -1;
            }
         }
      }

      // The collapse must come before the drops, so that the drop indices refer to the board after
      // the columns have shifted.
      board.collapseColumns();

      for(int i = 0; i < drops.length; ++i) {
         int index = drops[i].index;
         this.tiles[index / 8][index % 8].type = drops[i].type;
      }

      if (combo > 1) {
         GameCanvas.showFloatingText(new StringBuffer().append(Messages.texts[6]).append(combo).toString(), GameCanvas.centerX, GameCanvas.halfHeight, 1, 20);
      }

      if (messages.size() > 0) {
         for(int i = 0; i < messages.size(); ++i) {
            // The messages are stacked 40 px below centre, with the last argument growing by 30
            // per message.
            GameCanvas.showFloatingText((String)messages.elementAt(i), GameCanvas.centerX, GameCanvas.halfHeight + 40, 1, i * 30);
         }
      }

      // For a defender with pendingDamage, the current player's avatar is sent toward it if not
      // already attacking, and its attackState becomes -1. That starts the combo sequence in
      // onHide; a shielded defender gets 20 blink paints.
      for(int i = 0; i < 2; ++i) {
         Avatar avatar;
         (avatar = (Avatar)players.elementAt(i)).setSpriteId(4);
         if (avatar.id != this.selectedIndex && avatar.pendingDamage > 0) {
            Avatar attacker;
            if ((attacker = findPlayer(this.selectedIndex)).attackState != -1) {
               attacker.moveTo(avatar.x, avatar.y);
            }

            attacker.attackState = -1;
            if (avatar.shield > 0) {
               avatar.shieldBlink = 20;
            }
         }
      }

      GameCanvas.repaintAll();
   }

   /**
    * Applies a server move. The local player's own move is only checked for matches, since it was
    * already animated. Other moves are replayed as a swap from one cell to the other.
    */
   public final void onMove(int side, int from, int to) {
      if (!this.gameOver) {
         Avatar avatar;
         if ((avatar = findPlayer(side)) != null && avatar.moveState == 4) {
            avatar.moveState = 0;
         }

         // The order matters: pendingEnd must be set before findMatches so that a move without a
         // match ends the turn, and pendingDone enables cascade checks after later falls.
         if (side == GameMidlet.localPlayer.id) {
            this.pendingEnd = true;
            this.findMatches();
            this.pendingDone = true;
            return;
         }

         secondItem = emptyItem;
         thirdItem = null;
         this.targetIndex = from;
         this.cursorIndex = to;
         this.swapTiles();
         // With side -1 the swap is shown but not checked or reported, because pendingSwap and the
         // target are cleared.
         if (side == -1) {
            this.pendingSwap = false;
            this.targetIndex = -1;
         }
      }

   }

   /**
    * Starts a turn for side and restarts its deadline. A local turn with no possible move
    * immediately sends request E; otherwise the swap menu is offered.
    */
   public final void onTurn(int side) {
      if (!this.gameOver) {
         this.targetIndex = -1;
         elapsedTime = System.currentTimeMillis() + frameCounter * 1000;
         this.selectedIndex = side;
         this.pendingDone = false;
         if (side == GameMidlet.localPlayer.id) {
            if (!this.hasAnyMove()) {
               ClientPacketWriter.getInstance().sendRequestE();
               return;
            }

            thirdItem = this.swapState;
            secondItem = this.idleState;
            // Auto-play waits scoreLimit ms when positive, then plays the solver's swap if it
            // found one.
            if (MenuCommand.enabled) {
               if (MenuCommand.scoreLimit > 0) {
                  GameUtils.pause(MenuCommand.scoreLimit);
               }

               this.solver = new BoardSolver(this.tiles);
               if (this.solver.getTarget() != -1) {
                  this.cursorIndex = this.solver.getSource();
                  this.targetIndex = this.solver.getTarget();
                  this.dragging = false;
                  this.swapTiles();
                  return;
               }
            }
         } else {
            this.pendingEnd = false;
            secondItem = null;
            thirdItem = null;
         }
      }

   }

   /**
    * Drops a new board. If the local player owns it, onHide offers a move after landing.
    */
   public final void onNewBoard(int side, byte[][] board) {
      this.selectedIndex = side;
      if (side == GameMidlet.localPlayer.id) {
         this.playerStarts = true;
      }

      this.dropInBoard(board);
   }

   /**
    * Leaves the match view: it clears paused and gameOver, hides the result dialog, and resets
    * every avatar's movement and sprite.
    */
   public final void endGame() {
      super.resetState();
      paused = false;
      this.gameOver = false;
      LinesScreen.getInstance().hide();
      this.activeSide = -1;

      for(int i = 0; i < players.size(); ++i) {
         Avatar avatar;
         (avatar = (Avatar)players.elementAt(i)).resetMovement();
         avatar.setSpriteId(4);
      }

   }

   /**
    * Sizes and places the result dialog above the bottom bar, gives it an OK item handled by this
    * screen, and ends the local turn state. Auto-play closes it by itself after 2000 ms.
    */
   public final void showResult(Vector lines) {
      LinesScreen dialog;
      (dialog = LinesScreen.getInstance()).title = "";
      dialog.titleWidth = GameCanvas.font.measureWidth(dialog.title) + 20 * MainMenuScreen.uiScale;
      if (dialog.titleWidth < 50 + 20 * MainMenuScreen.uiScale) {
         dialog.titleWidth = 50 + 20 * MainMenuScreen.uiScale;
      }

      dialog.lines = lines;
      dialog.height = dialog.lines.size() * MainMenuScreen.lineHeight + (MainMenuScreen.padding << 1) + 10 + GameCanvas.bottomBarHeight;
      dialog.width = 0;

      for(int i = 0; i < dialog.lines.size(); ++i) {
         String line = (String)dialog.lines.elementAt(i);
         if (GameCanvas.font.measureWidth(line) + 20 > dialog.width) {
            dialog.width = GameCanvas.font.measureWidth(line) + 20;
         }
      }

      // Example: a longest line of 150 px gives 170, which is raised to 176; on a screen at least
      // 240 px wide with uiScale 1 it becomes 240.
      if (dialog.width < 176) {
         dialog.width = 176;
      }

      if (GameCanvas.screenWidth >= 240 && dialog.width < 240 * MainMenuScreen.uiScale) {
         dialog.width = 240 * MainMenuScreen.uiScale;
      }

      dialog.x = (GameCanvas.screenWidth - dialog.width) / 2;
      dialog.y = GameCanvas.screenHeight - GameCanvas.bottomBarHeight - dialog.height - 10;
      LinesScreen.getInstance().secondItem = new MenuItem(Strings.okLabel, -1, this);
      secondItem = GameCanvas.closeItem;
      thirdItem = null;
      this.selectedIndex = -1;
      resetRoom();
      super.firstItem = null;
      this.gameOver = true;
      if (MenuCommand.enabled) {
         GameUtils.pause(2000);
         MatchStats.lastTime = 0L;
         this.endGame();
      }

   }

   /**
    * Overwrites the tile types in place, with no animation and no change to positions.
    */
   public final void setBoard(byte[][] board) {
      for(int row = 7; row >= 0; --row) {
         for(int col = 7; col >= 0; --col) {
            this.tiles[row][col].type = (short)board[row][col];
         }
      }

   }
}
