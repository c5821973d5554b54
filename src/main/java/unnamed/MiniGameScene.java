package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class MiniGameScene extends GameScreen {
   private static MiniGameScene instance;
   private MenuItem idleSprite;
   private MenuItem missSprite;
   private MenuItem hitSprite;
   public Image fireworkImage;
   public TileSheet spriteSheet;
   private Seat playerSlot = new Seat();
   private int drawX;
   private int drawY;
   private Image[] frames;
   private int inputIndex = 0;
   private byte[] inputSequence;
   private long lastInputTime;
   private short pendingIndex;
   private int timer;
   private int startX;
   private int startY;
   
   public static MiniGameScene getInstance() {
      return instance == null?(instance = new MiniGameScene()):instance;
   }

   public final void onPointerReleased(int action, int param) {
      switch(action) {
      case 0:
         if(((MovingSprite)GameMidlet.player).moveState != 2 && ((MovingSprite)GameMidlet.player).moveState != 13) {
            ActionIds.getInstance().reset();
         }

         Packet packet;
         (packet = ChatManager.getInstance()).start((byte)82);
         packet.flush();
         GameCanvas.repaintAll();
         this.firstItem = ActionIds.getInstance().defaultItem;
         super.thirdItem = ActionIds.getInstance().rightItem;
         break;
      case 1:
         ChatManager.getInstance().reelIn();
         GameCanvas.repaintAll();
         break;
      case 2:
         this.finishRound();
         ChatManager.getInstance().reelIn();
      }

   }

   public MiniGameScene() {
      this.idleSprite = new MenuItem(Strings.idleLabel, 0);
      this.hitSprite = new MenuItem(Strings.hitLabel, 1);
      this.missSprite = new MenuItem(Strings.missLabel, 2);
      this.firstItem = this.idleSprite;
      ResourceArchive.load(Strings.sceneArchive);
      this.fireworkImage = ResourceArchive.loadImage("cucphao");
      this.spriteSheet = TileSheet.load("ca", 14 * MainMenuScreen.uiScale, 14 * MainMenuScreen.uiScale);
      ResourceArchive.release();
   }

   // Steps the player off the spot, drops the local seat and resets the menu.
   private void finishRound() {
      GameMidlet.player.resetMovement();
      if(GameMidlet.player.layer == 0) {
         GameMidlet.player.posX -= 18;
      } else {
         GameMidlet.player.posX += 18;
      }

      GameMidlet.player.posY -= 10;
      Camera.setJitter(GameCanvas.screenWidth / 10);
      ActionIds.seats.removeElement(this.playerSlot);
      ActionIds.getInstance().reset();
   }

   public final boolean onTap(int x, int y) {
      this.startY = GameCanvas.screenHeight - GameCanvas.screenHeight / 4;
      if(this.startY > GameCanvas.screenHeight - 70 * MainMenuScreen.uiScale) {
         this.startY = GameCanvas.screenHeight - 70 * MainMenuScreen.uiScale;
      }

      this.startX = 60;
      if(this.startX < (GameCanvas.screenWidth - GameState.mapWidth * 24) / 2 + 50 * MainMenuScreen.uiScale) {
         this.startX = (GameCanvas.screenWidth - GameState.mapWidth * 24) / 2 + 50 * MainMenuScreen.uiScale;
      }

      this.inputIndex = 0;
      int cell = GameState.indexAt(x, y);
      // For these tile codes the player faces the other way and the start position is mirrored.
      if(GameState.tileCodes[cell + 1] != 100 && GameState.tileCodes[cell + 1] != 16 && GameState.tileCodes[cell + 1] != 13) {
         GameMidlet.player.layer = MovingSprite.defaultLayer;
      } else {
         GameMidlet.player.layer = 0;
         this.startX = GameCanvas.screenWidth - this.startX;
      }

      GameMidlet.player.tryEnter(x, y);
      Packet packet;
      (packet = ChatManager.getInstance()).start((byte)86);
      packet.flush();
      GameCanvas.repaintAll();
      this.secondItem = this.missSprite;
      GameCanvas.clearInput();
      return true;
   }

   public final void onHide() {
      ActionIds.getInstance().update();
      if(this.playerSlot.active && !this.playerSlot.finished) {
         if(this.inputIndex < this.inputSequence.length && System.currentTimeMillis() - this.lastInputTime < 0L) {
            this.recordInput(0);
         }

         if(((MovingSprite)GameMidlet.player).moveState == 2) {
            --this.timer;
            if(this.timer < 0) {
               this.timer = 0;
               this.playerSlot.setState(1);
            }
         }
      }

   }

   public final void onKey(int key) {
      if(this.playerSlot.active && !this.playerSlot.finished) {
         switch(key) {
         case 50:
            GameCanvas.keyPressed[2] = true;
            break;
         case 52:
            GameCanvas.keyPressed[4] = true;
            break;
         case 54:
            GameCanvas.keyPressed[6] = true;
            break;
         case 56:
            GameCanvas.keyPressed[8] = true;
         }

      } else {
         ActionIds.getInstance().handleKey(key);
      }
   }

   public final void update() {
      if(this.playerSlot.active && !this.playerSlot.finished) {
         if(GameCanvas.isKeyPressed(2)) {
            this.recordInput(2);
         } else if(GameCanvas.isKeyPressed(4)) {
            this.recordInput(1);
         } else if(GameCanvas.isKeyPressed(6)) {
            this.recordInput(3);
         } else if(GameCanvas.isKeyPressed(8)) {
            this.recordInput(4);
         }
      }

      super.update();
   }

   public final void recordInput(int direction) {
      this.lastInputTime = System.currentTimeMillis();
      if(this.inputIndex < this.inputSequence.length) {
         this.inputSequence[this.inputIndex] = (byte)direction;
         RemoteValueLoader.storeValue(this.inputIndex, direction);
      }

      ++this.inputIndex;
      if(((MovingSprite)GameMidlet.player).moveState != 2) {
         this.playerSlot.setState(0);
         this.timer = 2;
      }

      if(this.inputIndex >= this.inputSequence.length) {
         this.playerSlot.setState(0);
         this.playerSlot.finished = true;
         ChatManager.getInstance().sendSequence(this.inputSequence);
         GameCanvas.repaintAll();
      }

   }

   public final void render(Graphics graphics) {
      ActionIds.getInstance().paintOverlay(graphics);
      GameCanvas.font.drawText(graphics, (new StringBuffer()).append(Strings.coinsLabel).append(MessageFilter.skipCount).toString(), 2, 0, 0);
      GameCanvas.font.drawText(graphics, (new StringBuffer()).append("Số mồi đã mua: ").append(AutoPlayer.failCount).toString(), 2, 15, 0);
      if(this.playerSlot.active && !this.playerSlot.finished && this.pendingIndex != -1) {
         Graphics g = graphics;
         MiniGameScene scene = this;
         GameCanvas.paintOverlay(graphics);
         graphics.translate(-Camera.getInstance().offsetX, -Camera.getInstance().offsetY);
         if(RemoteValueLoader.syncing) {
            GameCanvas.font.drawText(g, Messages.syncingText, scene.drawX, scene.drawY * MainMenuScreen.uiScale, 0);
         } else {
            g.setColor(8575990);
            if(scene.frames != null && scene.inputIndex < scene.frames.length) {
               if(System.currentTimeMillis() - scene.lastInputTime > 50L) {
                  g.setColor(1423411);
               } else {
                  g.setColor(15612731);
               }

               g.fillRoundRect(scene.drawX - 1, scene.drawY * MainMenuScreen.uiScale - 1, scene.frames[scene.inputIndex].getWidth() + 2, scene.frames[scene.inputIndex].getHeight() + 2, 5, 5);
               g.drawImage(scene.frames[scene.inputIndex], scene.drawX, scene.drawY * MainMenuScreen.uiScale, 0);
            }
         }
      }

      super.render(graphics);
   }

   public final void attachPlayer(int avatarId) {
      Avatar found;
      if((found = GameState.findAvatar(avatarId)) != null) {
         Avatar avatar = found;
         MiniGameScene scene = this;
         Seat oldSeat;
         if((oldSeat = findSlot(avatar.id)) != null) {
            ActionIds.seats.removeElement(oldSeat);
         }

         Seat seat = new Seat();
         if(avatar.id == GameMidlet.player.id) {
            GameCanvas.closeAll();
            scene.playerSlot = seat;
         } else {
            seat = new Seat();
         }

         ActionIds.seats.addElement(seat);
         if(avatar.moveState != 2) {
            if(avatar.id != GameMidlet.player.id) {
               seat.occupant = avatar;
               seat.remote = true;
            }

         } else {
            seat.attach(avatar);
         }
      }
   }

   public final void onSequenceStart(int playerId, int code, short pending, byte[][] images) {
      Seat seat;
      Seat found = seat = findSlot(playerId);
      if(MessageFilter.handleItemResult(this, seat, code, pending)) {
         return;
      }

      if(found == null || seat.seatType == 0) {
         return;
      }

      if(((MovingSprite)seat.occupant).moveState != 13 && ((MovingSprite)seat.occupant).moveState != 2 || seat.active) {
         return;
      }

      seat.active = true;
      seat.setState(0);
      ((MovingSprite)seat.occupant).moveState = 2;
      seat.itemCode = code;
      if(pending != -1) {
         GameCanvas.showFloatingText(Strings.successText, seat.occupant.posX, seat.occupant.posY - 60, 1, -1);
      }

      if(playerId == GameMidlet.player.id) {
         this.lastInputTime = System.currentTimeMillis();
         this.inputIndex = 0;
         this.timer = 2;
         this.frames = new Image[images.length];
         this.inputSequence = new byte[images.length];

         for(int i = 0; i < this.frames.length; ++i) {
            this.frames[i] = MathUtil.decodeImage(images[i]);
         }

         this.pendingIndex = pending;
         this.drawX = this.playerSlot.slots[this.playerSlot.count - 2].x;
         this.drawY = this.playerSlot.slots[this.playerSlot.count - 2].y - 30;
         RemoteValueLoader.setKeys(images);
         if(pending == -1) {
            this.recordInput(0);
         }
      }

   }

   public final void onPlayerHit(int playerId, int code) {
      Seat seat;
      if((seat = findSlot(playerId)) != null) {
         if(((MovingSprite)seat.occupant).moveState != 2 && ((MovingSprite)seat.occupant).moveState != 13) {
            ActionIds.seats.removeElement(seat);
         } else {
            if(code < 0) {
               GameCanvas.showFloatingText(Strings.failText, seat.occupant.posX, seat.occupant.posY - 60, 1, -1);
            }

            MessageFilter.onRoomEvent(playerId, code);
            seat.itemCode = code;
            seat.finished = true;
            seat.setState(0);
            if(seat.occupant.id == GameMidlet.player.id) {
               this.secondItem = this.hitSprite;
               GameCanvas.closeAll();
               this.onPointerReleased(1, 0);
            }

         }
      }
   }

   public static Seat findSlot(int playerId) {
      for(int i = 0; i < ActionIds.seats.size(); ++i) {
         Seat seat;
         if((seat = (Seat)ActionIds.seats.elementAt(i)).occupant.id == playerId) {
            return seat;
         }
      }

      return null;
   }

   public final void onPlayerLeft(int playerId) {
      Seat seat = findSlot(playerId);
      if(playerId == GameMidlet.player.id) {
         this.firstItem = this.idleSprite;
         this.secondItem = this.missSprite;
         GameCanvas.closeAll();
         if(seat != null) {
            this.onPointerReleased(0, 0);
         }
      }

      if(seat != null) {
         ItemPart item;
         // Show the item's icon above the leaving occupant.
         if(seat.itemCode > 0 && (item = (ItemScreen)Database.getItem((short)seat.itemCode)) != null) {
            SpriteFrame frame;
            Image image = Image.createImage(Database.getFrame((frame = Database.frames[item.imageIndex]).imageId).image, frame.srcX * MainMenuScreen.uiScale, frame.srcY * MainMenuScreen.uiScale, frame.width * MainMenuScreen.uiScale, frame.height * MainMenuScreen.uiScale, 0);
            GameCanvas.showImageGain(1, seat.occupant.posX, seat.occupant.posY + seat.occupant.spriteHeight - 50, image, -1);
         }

         ActionIds.seats.removeElement(seat);
      }
   }

   public final void onConfirm(boolean accepted, String message) {
      if(accepted) {
         this.playerSlot.reset();
         this.firstItem = this.idleSprite;
         this.activate();
         Camera.setJitter(GameCanvas.screenWidth / 3);
         GameCanvas.closeAll();
         this.onPointerReleased(0, 0);
      } else {
         GameCanvas.showConfirm(message, 0, this);
      }
   }

   public final void onPointerPressed(int x, int y) {
   }

   public final void onPointerMoved(int action) {
      switch(action) {
      case 0:
         this.finishRound();
         return;
      default:
      }
   }
}
