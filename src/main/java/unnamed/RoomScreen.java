/*
 * Runs the room (lobby) screen of a multiplayer table. It keeps the shared room state in static
 * fields: a Vector of Avatar seats where id -1 marks an empty seat, plus the owner id, pieces,
 * bombs and score. assignSeats maps each seat to one of four screen slots, and layoutPlayers,
 * drawPlayerIcon and the paint methods read that mapping. Menu entries carry integer action codes
 * that onPointerReleased and onPointerPressed dispatch, and room actions end in ClientPacketWriter
 * sends. setupRoom must run before anything that indexes players, and updateButtons re-derives the
 * ready and start soft keys on every call.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * Most state is static, so every instance shares one room; instance and current point at the
 * screen activated most recently, which is how the static helpers reach instance members.
 */
public abstract class RoomScreen extends GameScreen implements StringCallback {
   public static RoomScreen instance;
   public static boolean paused;
   public static boolean ended;
   public static boolean waiting;
   /**
    * One Avatar per seat, read at indexes 0 to maxPlayers-1 and cast without checks. The hidden
    * flag is used here as the ready flag.
    */
   public static Vector players;
   public int turnIndex;
   public int roundNumber;
   /**
    * pieces and bombs are shown as "P: n - B: m", the pieces value is sent by onPointerMoved, and
    * both are compared in isSameState.
    */
   public static byte pieces;
   public static byte bombs;
   public static int ownerId;
   private static int score;
   /**
    * Seat index of the local player, set by setupRoom; assignSeats rotates the table around it.
    */
   public static byte myIndex;
   public static long elapsedTime;
   public static long startTime;
   public static int frameCounter;
   /**
    * Set to 100 when a ready request is sent and decremented once per onHide call; while it is
    * above zero, a ready non-owner gets no second soft key.
    */
   public static int cooldown;
   /**
    * Maps seat index to an index into slots; it is rebuilt by assignSeats.
    */
   public static int[] slotPositions = new int[4];
   public int rowHeight = 10;
   public static int slotWidth;
   public static int slotHeight;
   public int selectedIndex = -1;
   private static MenuItem idleItem;
   private static MenuItem readyItem;
   public static MenuItem cancelItem;
   public static MenuItem kickItem;
   private static MenuItem waitItem;
   public static MenuItem emptyItem;
   private static Image[] marks;
   /**
    * Four anchors: 0 top centre, 1 bottom left, 2 bottom centre, 3 bottom right.
    */
   public static Coord[] slots;
   private static Vector menuItems = new Vector();
   public static Image backgroundImage;
   public static int maxPlayers = 4;
   public static Vector eventQueue = new Vector();
   public static Vector messages = new Vector();
   /**
    * Room-wide bubble used by showMessage for playerId -1; onHide drops it once its update returns
    * true.
    */
   private static MessageBubble popup;
   public static RoomScreen current;

   /**
    * Each tick goes through onStartGame, which either starts directly or asks for confirmation.
    */
   public final void tick() {
      this.onStartGame();
   }

   /**
    * Dialogs are closed before the parent activation, and the static references are set afterwards
    * so static callers reach this screen.
    */
   public void activate() {
      GameCanvas.closeAll();
      super.activate();
      instance = this;
      current = this;
   }

   /**
    * Slots are laid out before any menu item exists; items get the fixed action codes 0 to 6, and
    * the one with code 1 is built but not kept.
    */
   public RoomScreen() {
      this.layoutSlots();
      idleItem = new MenuItem(Strings.labelIdle, 0);
      new MenuItem(Strings.labelAlt, 1);
      readyItem = new MenuItem(Strings.labelReady, 2);
      cancelItem = new MenuItem(Strings.labelCancel, 3);
      kickItem = new MenuItem(Strings.labelKick, 4);
      waitItem = new MenuItem(Strings.labelWait, 5);
      emptyItem = new MenuItem(Strings.labelEmpty, 6);
   }

   public void layoutSlots() {
      // Example at screenWidth 240 and uiScale 1: slot 0 is at (120, 53), slot 1 at (13,
      // screenHeight-20) and slot 3 at (227, screenHeight-20).
      slots = new Coord[]{new Coord(GameCanvas.centerX, (30 + 23 * MainMenuScreen.uiScale), 2), new Coord(13 * MainMenuScreen.uiScale, GameCanvas.screenHeight - 20, 0), new Coord(GameCanvas.centerX, GameCanvas.screenHeight - 28, 2), new Coord(GameCanvas.screenWidth - 13 * MainMenuScreen.uiScale, GameCanvas.screenHeight - 20, 1)};
      // On screens narrower than 200 px, the bottom-centre slot sits above the bottom bar
      // (bottomBarHeight+5) instead of a fixed 28 px up.
      if (GameCanvas.screenWidth < 200) {
         slotWidth = 26;
         slotHeight = 32;
         slots = new Coord[]{new Coord(GameCanvas.centerX, 30 + 23 * MainMenuScreen.uiScale, 2), new Coord(13 * MainMenuScreen.uiScale, GameCanvas.screenHeight - 20, 0), new Coord(GameCanvas.centerX, GameCanvas.screenHeight - GameCanvas.bottomBarHeight - 5, 2), new Coord(GameCanvas.screenWidth - 13 * MainMenuScreen.uiScale, GameCanvas.screenHeight - 20, 1)};
      } else {
         slotWidth = 54;
         slotHeight = 72;
      }

      // uiScale 2 overrides both size branches above.
      if (MainMenuScreen.uiScale == 2) {
         slotWidth = 144;
         slotHeight = 194;
      }

      // Avatars are only moved onto the new anchors while paused or ended; otherwise the next
      // layoutPlayers call picks them up.
      if (paused || ended) {
         this.layoutPlayers();
      }

      // Drops the cached snapshot image after the geometry has changed.
      GameScreen.snapshotImage = null;
   }

   /**
    * Clears the menu item list, recentres the camera, then shows the LinesScreen instance.
    */
   protected static void resetRoom() {
      menuItems.removeAllElements();
      centerCamera();
      LinesScreen.getInstance().show();
   }

   /**
    * Clears the first two soft keys. The confirm text runs the reset path (action 50) at once, and
    * any other text shows a confirmation that reports back with action 50.
    */
   public final void handleCommand(String command) {
      firstItem = null;
      secondItem = null;
      if (command.equals(Strings.confirmText)) {
         this.onPointerReleased(50, 0);
      } else {
         GameCanvas.showConfirm(command, 50);
      }

   }

   /**
    * The request is ignored while the local avatar's moveState is 1. It also fails when coin
    * limiting is on and score exceeds settings.values[3].
    */
   protected void tryLeave() {
      if (((MovingSprite)findPlayer(GameMidlet.settings.id)).moveState == 1) {
         return;
      }

      if (ActionIds.coinLimited && score > GameMidlet.settings.values[3]) {
         TableChoiceScreen.getInstance().showWarning();
      } else {
         boolean readyState;
         // The sent value is the inverse of the current ready flag, so each call asks the server
         // to toggle readiness; only a request to become ready starts the cooldown.
         if (readyState = !((Avatar)players.elementAt(myIndex)).hidden) {
            cooldown = 100;
         }

         resetSelection();
         GameCanvas.closeDialog();
         ClientPacketWriter.getInstance().sendBoolean(readyState);
      }
   }

   public static void resetSelection() {
      instance.secondItem = emptyItem;
      instance.thirdItem = null;
   }

   protected void playSelection() {
   }

   /**
    * Start requires not paused, the coin limit passing, at least one other seated player ready and
    * no other seated player unready. Example: seats [me, A ready, empty, B unready] give
    * readyCount 1 and notReadyCount 1, so the no-players message is shown instead.
    */
   private static void tryStart() {
      if (paused) {
         return;
      }

      if (ActionIds.coinLimited && score > GameMidlet.settings.values[3]) {
         TableChoiceScreen.getInstance().showWarning();
         return;
      }
      int readyCount = 0;
      int notReadyCount = 0;
      for(int i = 0; i < maxPlayers; ++i) {
         Avatar player;
         // The local seat and empty seats (id -1) are left out of both counts.
         if ((player = (Avatar) players.elementAt(i)).id != GameMidlet.settings.id && player.id != -1) {
            if (player.hidden) {
               ++readyCount;
            } else {
               ++notReadyCount;
            }
         }
      }

      if (readyCount != 0 && notReadyCount <= 0) {
         // The soft keys are reset only when this screen is in front; otherwise whatever dialog is
         // open is closed.
         if (instance == GameCanvas.currentScreen) {
            instance.secondItem = emptyItem;
            instance.thirdItem = null;
         } else {
            GameCanvas.closeDialog();
         }

         GameScreen.renderSnapshot();
         ClientPacketWriter writer = ClientPacketWriter.getInstance();

         try {
            // An IOException from the header is swallowed and flush still runs.
            writer.beginHeader((byte)20);
         } catch (IOException ignored) {
         }

         writer.flush();
      } else {
         GameCanvas.showMessage(Strings.noPlayersMessage);
      }

   }

   /** A list pick goes to the room menu's actions (onPointerPressed). */
   public final void onItemSelected(int action, int value) {
      this.onPointerPressed(action, value);
   }

   /**
    * Codes 1 to 5 open room submenus or run room actions, 10 to 12 come from the option list built
    * in case 1, and 13 to 15 carry a seat index or list index in value.
    */
   public final void onPointerPressed(int action, int value) {
      switch (action) {
         case 1:
            Vector options = new Vector();
            MenuItem firstOption = new MenuItem(Strings.optionOne, 10);
            MenuItem secondOption = new MenuItem(Strings.optionTwo, 11);
            MenuItem thirdOption = new MenuItem(Strings.optionThree, 12);
            options.addElement(firstOption);
            // The second option is offered only when GameState.variant is 61.
            if (GameState.variant == 61) {
               options.addElement(secondOption);
            }

            options.addElement(thirdOption);
            ScrollList.getInstance().setListItems(options, 0);
            break;
         case 2:
            buildTransferMenu();
            break;
         case 3:
            buildKickMenu();
            break;
         case 4:
            ChatScreen.getInstance().open(instance);
            break;
         case 5:
            this.onStartGame();
            break;
         case 10:
            GameCanvas.messagePopup.showMessage(Strings.inputPrompt, 100, 1);
            break;
         case 11:
            buildChoiceMenu();
            break;
         case 12:
            GameCanvas.messagePopup.showMessage(Strings.optionThree, 101, 3);
            break;
         case 13:
            // value is a seat index from buildKickMenu; the target is passed to ActionIds after
            // clearing its previous selection.
            if (value < players.size()) {
               Avatar target = (Avatar)players.elementAt(value);
               ActionIds.reset();
               ActionIds.select(target);
            }
            break;
         case 14:
            // value is a seat index from buildTransferMenu, and the target's id is what gets sent.
            if (value >= 0 && value < players.size()) {
               MovingSprite target = (Avatar) players.elementAt(value);
               ClientPacketWriter.getInstance().sendLevel(target.id);
            }
            break;
         case 15:
            // Choice list indexes 0 to 2 go out as 2 to 4.
            ClientPacketWriter.getInstance().sendSmallValue(value + 2);
            break;
      }

   }

   /**
    * Clears timers, the paused, ended and waiting flags, and ChatMessageFilter's detected flag
    * before a new start.
    */
   protected void resetState() {
      startTime = 0L;
      elapsedTime = 0L;
      paused = false;
      ended = false;
      waiting = false;
      ChatMessageFilter.detected = false;
   }

   private static void centerCamera() {
      // Centres the map: offset = (mapTiles * tileSize * uiScale - screen) / 2, and target is set
      // to the same value. Example: 20 tiles of 16 px at scale 1 on a 240 px screen gives
      // (320-240)/2 = 40.
      Camera.getInstance().offsetY = Camera.getInstance().targetY = (GameState.mapHeight * GameState.tileSize * MainMenuScreen.uiScale - GameCanvas.screenHeight) / 2;
      Camera.getInstance().offsetX = Camera.getInstance().targetX = (GameState.mapWidth * GameState.tileSize * MainMenuScreen.uiScale - GameCanvas.screenWidth) / 2;
   }

   public final void refreshSlots() {
      this.layoutPlayers();
   }

   /**
    * Seat mapping is recomputed before layout because layoutPlayers reads slotPositions.
    */
   public final void setPlayer(int index, Avatar player) {
      players.setElementAt(player, index);
      this.assignSeats();
      this.layoutPlayers();
   }

   public void onResize() {
      centerCamera();
      GameScreen.renderSnapshot();
   }

   /**
    * With a nonzero layoutMode the soft keys go straight to the painter and the parent update is
    * skipped.
    */
   public void update() {
      if (GameCanvas.layoutMode != 0) {
         GameCanvas.painter.setSoftKeys(firstItem, secondItem, thirdItem);
      } else {
         super.update();
      }
   }

   /**
    * Called repeatedly. It counts down cooldown, sets the idle soft key and steps the camera
    * spring while not paused, updates every occupied avatar, and retires the popup when it
    * finishes.
    */
   public void onHide() {
      if (cooldown > 0) {
         --cooldown;
      }

      if (!paused) {
         firstItem = idleItem;
         Camera.getInstance().stepSpring();
      }
      int i = 0;
      for (;i<maxPlayers;i++) {
         Avatar avatar;
         if ((avatar = (Avatar)players.elementAt(i)).id != -1) {
            avatar.updateState();
         }
      }

      if (popup != null && popup.update()) {
         popup = null;
      }
   }

   /**
    * The owner branch shows the ready key and starts the game automatically. The other branch
    * shows a wait or unready key depending on the local ready flag.
    */
   public final void updateButtons() {
      if (ownerId == GameMidlet.settings.id) {
         // emptyItem is set by resetSelection after a request is sent, and it is left in place
         // here.
         if (secondItem != emptyItem) {
            secondItem = readyItem;
            readyItem.label = Strings.labelReady;
         }

         // every seat is taken and every other player is ready
         boolean allReady = true;
         for (int i = 0; i < maxPlayers; i++) {
            Avatar avatar;
            if ((avatar = (Avatar) players.elementAt(i)).id == -1) {
               allReady = false;
            } else if (avatar.id != GameMidlet.settings.id && !avatar.hidden) {
               allReady = false;
            }
         }

         // frameCount % 10 > 7 is true on 2 of every 10 frames (8 and 9), blanking the label to
         // make it blink.
         if (allReady && GameCanvas.frameCount % 10 > 7) {
            readyItem.label = "";
         }

         // allReady also needs every seat occupied, so auto-start never fires with an empty seat
         // even if tryStart alone would allow it.
         if (allReady && MenuCommand.enabled) {
            tryStart();
         }
      } else {
         secondItem = waitItem;
         waitItem.label = Strings.labelWait;
         for (int i = 0; i < maxPlayers; i++) {
            Avatar avatar;
            if ((avatar = (Avatar) players.elementAt(i)).id == GameMidlet.settings.id) {
               // Not ready: the wait label blinks, and ChatMessageFilter's timer is checked when
               // MenuCommand is enabled.
               if (!avatar.hidden) {
                  if (GameCanvas.frameCount % 10 > 7) {
                     waitItem.label = "";
                  }

                  if (MenuCommand.enabled) {
                     ChatMessageFilter.checkTimer();
                  }
               } else {
                  waitItem.label = Strings.labelUnready;
                  // Ready: the unready key only returns once the cooldown set in tryLeave has run
                  // out.
                  if (cooldown == 0) {
                     secondItem = waitItem;
                  } else {
                     secondItem = null;
                  }
               }
            }
         }
      }
   }

   /**
    * Each key first goes to the chat input screen with this screen as the target, then to the
    * parent handler.
    */
   public final void onKey(int keyCode) {
      ChatInputScreen.getInstance().open(keyCode, this);
      super.onKey(keyCode);
   }

   /**
    * Order matters: popup first, soft keys or the parent render next, and GameState painted last
    * so it lies on top.
    */
   public void render(Graphics graphics) {
      if (popup != null) {
         popup.paint(graphics);
      }

      if (GameMenu.active3) {
         GameMenu.paintSoftKeys(graphics, firstItem, secondItem, thirdItem);
      } else {
         super.render(graphics);
      }

      GameState.paint(graphics);
   }

   public void paintPlayers(Graphics graphics) {
      GameCanvas.paintOverlay(graphics);
      for(int i = 0; i < maxPlayers; ++i) {
         Avatar player;
         if ((player = (Avatar)players.elementAt(i)).id != -1) {
            player.paintName(graphics, player.posX, player.posY);
            // The mark sits 50 px above the avatar, plus 10*uiScale more when not paused and no
            // focus is set. Example: uiScale 2 puts it at posY-70.
            drawMark(graphics, player.posX, player.posY - 50 - (!paused && GameState.focusIndex == -1 ? 10 * MainMenuScreen.uiScale : 0), player);
            player.paintAt(graphics, player.posX, player.posY, false);
         }
      }

   }

   /**
    * Loops over players.size() rather than maxPlayers and paints only bubbles of occupied seats.
    */
   public static void paintPopups(Graphics graphics) {
      for (int i = 0; i < players.size(); i++) {
         MovingSprite player;
         if ((player = (Avatar)players.elementAt(i)).id != -1 && player.currentBubble != null) {
            player.currentBubble.paint(graphics);
         }
      }
   }

   /**
    * The clip is widened to cover the bottom bar. Paused, ended or an active GameMenu show the
    * status view; otherwise the map is drawn under a camera translation.
    */
   public void paintOverlay(Graphics graphics) {
      GameCanvas.paintOverlay(graphics);
      graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomBarHeight);
      if (paused || ended) {
         paintStatus(graphics);
      } else {
         GameCanvas.paintOverlay(graphics);
         if (GameMenu.active3) {
            paintStatus(graphics);
         } else {
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomBarHeight);
            graphics.setColor(0);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight + GameCanvas.bottomBarHeight);
            // The map is painted in world coordinates by shifting the origin by the camera offset.
            graphics.translate(-Camera.getInstance().offsetX, -Camera.getInstance().offsetY);
            GameCanvas.mapView.paint(graphics);
            if (GameCanvas.screenWidth > 150) {
               // Adding the camera offset back cancels the translation, so the room name, counts
               // and score stay at fixed screen positions; they are drawn only on screens wider
               // than 150 px.
               GameCanvas.titleFont.drawText(graphics, RoomListScreen.roomName, Camera.getInstance().offsetX + GameCanvas.centerX, Camera.getInstance().offsetY + GameCanvas.screenHeight - MainMenuScreen.buttonSize - MainMenuScreen.buttonSize / 2 - 5, 2);
               GameCanvas.titleFont.drawText(graphics, new StringBuffer("P: ").append(pieces).append(" - B: ").append(bombs).toString(), Camera.getInstance().offsetX + GameCanvas.centerX, Camera.getInstance().offsetY + GameCanvas.screenHeight - MainMenuScreen.buttonSize / 2 - 5, 2);
               GameCanvas.font.drawText(graphics, (new StringBuffer(String.valueOf(score))).append(Strings.scoreSuffix()).toString(), Camera.getInstance().offsetX + GameCanvas.centerX, Camera.getInstance().offsetY + GameCanvas.screenHeight - 5 + MainMenuScreen.buttonSize / 2, 2);
               paintPopups(graphics);
            }
         }
      }

   }

   /**
    * Not paused shows counts and score centred on the screen; when paused, only the GameBoard
    * background is painted, and only when that board is the current screen.
    */
   private static void paintStatus(Graphics graphics) {
      GameCanvas.painter.drawBackdrop(graphics);
      if (!paused) {
         GameCanvas.titleFont.drawText(graphics, new StringBuffer("P: ").append(pieces).append(" - B: ").append(bombs).toString(), GameCanvas.centerX, GameCanvas.screenHeight / 2 - 10 * MainMenuScreen.uiScale, 2);
         GameCanvas.font.drawText(graphics, (new StringBuffer(String.valueOf(score))).append(Strings.scoreSuffix()).toString(), GameCanvas.centerX, GameCanvas.screenHeight / 2 + 10 * MainMenuScreen.uiScale, 2);
      } else if (GameCanvas.currentScreen == GameBoard.instance2) {
         GameBoard.instance2.paintBackground(graphics);
      }
   }

   /**
    * Anchor 3 is HCENTER|VCENTER, so marks are centred on (x, y). The owner mark takes precedence
    * over the ready mark, and nothing is drawn while paused. marks must have been loaded by
    * setupRoom.
    */
   public static void drawMark(Graphics graphics, int x, int y, Avatar player) {
      if (paused) {
         return;
      }

      if (player.id == ownerId) {
         graphics.drawImage(marks[1], x, y, 3);
      } else if (player.hidden) {
         graphics.drawImage(marks[0], x, y, 3);
      }

   }

   /**
    * Starts directly (action 0) when not paused, or when ended or waiting; otherwise it asks for
    * confirmation with this screen as the callback.
    */
   private void onStartGame() {
      if (!paused || ended || waiting) {
         onPointerMoved(0);
      } else {
         GameCanvas.showConfirm(Strings.startPrompt, 0, this);
      }
   }

   /**
    * Action 0 resets local state, sends header 15 and then the pieces value, passes an empty
    * command to handleCommand on two-seat tables, recentres the camera and closes dialogs. Other
    * actions are ignored.
    */
   public final void onPointerMoved(int action) {
      switch (action) {
         case 0:
            GameCanvas.pendingAction = 0;
            this.resetState();
            ClientPacketWriter writer = ClientPacketWriter.getInstance();

            try {
               // As in tryStart, a header failure is swallowed and the flush still happens.
               writer.beginHeader((byte)15);
            } catch (IOException ignored) {
            }

            writer.flush();
            ClientPacketWriter.getInstance().sendByteValue(pieces);
            if (maxPlayers == 2) {
               this.handleCommand("");
            }

            centerCamera();
            GameCanvas.closeDialog();
            return;
         default:
      }
   }

   /**
    * Action 0 builds the room menu, 1 to 5 run room actions on instance, 50 performs the confirmed
    * reset, 100 sends a typed amount and 101 sends typed text.
    */
   public void onPointerReleased(int action, int value) {
      switch (action) {
         case 0:
            MenuItem setupItem = new MenuItem(Strings.optionSetup, 1);
            MenuItem startItem = new MenuItem(Strings.labelStart, 2);
            int playerCount = 0;

            // Counts occupied seats. Example: two players seated gives playerCount 2, enabling
            // start for the owner and the transfer entry.
            for(int i = 0; i < maxPlayers; ++i) {
               if (((Avatar)players.elementAt(i)).id != -1) {
                  ++playerCount;
               }
            }

            Vector items = new Vector();
            // Setup and start are offered only to the owner and only while not paused; back and
            // leave are always added.
            if (ownerId == GameMidlet.settings.id && !paused) {
               items.addElement(setupItem);
               if (playerCount > 1) {
                  items.addElement(startItem);
               }
            }

            if (playerCount > 1) {
               items.addElement(new MenuItem(Strings.labelTransfer, 3));
            }

            items.addElement(new MenuItem(Strings.labelBack, 4));
            items.addElement(new MenuItem(Strings.labelLeave, 5));
            ScrollList.getInstance().setListItems(items, 0);
            return;
         case 1:
            resetRoom();
            return;
         case 2:
            tryStart();
            return;
         case 3:
            instance.onResize();
            return;
         case 4:
            instance.playSelection();
            return;
         case 5:
            instance.tryLeave();
            return;
         case 6:
            return;
         case 50:
            this.onResize();
            resetRoom();
            // The reset clears paused and the selection, and restarts frameCounter at 0.
            paused = false;
            this.selectedIndex = -1;
            frameCounter = 0;
            break;
         case 100:
            try {
               MessagePopup input;
               int amount;
               // A negative amount returns early. A non-numeric text makes parseInt throw, which
               // the catch below turns into a silent return, so clearInput only runs for a valid
               // amount.
               if ((amount = Integer.parseInt((input = GameCanvas.messagePopup).panel.getText())) < 0) {
                  return;
               }

               GameCanvas.clearInput();
               // The amount is refused when coin limiting is on and it exceeds settings.values[3].
               if (ActionIds.coinLimited && amount > GameMidlet.settings.values[3]) {
                  TableChoiceScreen.getInstance().showWarning();
                  return;
               }

               ClientPacketWriter.getInstance().sendInt(amount);
               return;
            } catch (Exception ignored) {
               return;
            }
         case 101:
            MessagePopup nameInput;
            // Sends the popup text unchecked and confirms with limitSetMessage.
            ClientPacketWriter.getInstance().sendName((nameInput = GameCanvas.messagePopup).panel.getText());
            GameCanvas.showMessage(Strings.limitSetMessage);
            break;
         default:
      }
   }

   /**
    * Lists optionLabels 0 to 2 with code 15 and the index as value.
    */
   private static void buildChoiceMenu() {
      Vector items = new Vector();

      for(int i = 0; i < 3; ++i) {
         items.addElement(new MenuItem(Strings.optionLabels[i], 15, i));
      }

      ScrollList.getInstance().setListItems(items, 0);
   }

   /**
    * Lists every occupied seat except the local one by name, with code 14 and the seat index as
    * value.
    */
   private static void buildTransferMenu() {
      Vector items = new Vector();

      for(int i = 0; i < maxPlayers; ++i) {
         Avatar player;
         if ((player = (Avatar)players.elementAt(i)).id != GameMidlet.settings.id && player.id != -1) {
            items.addElement(new MenuItem(player.name, 14, i));
         }
      }

      ScrollList.getInstance().setListItems(items, 0);
   }

   /**
    * Same candidates labelled by label with code 13; a single candidate is activated immediately
    * and the list is still shown.
    */
   private static void buildKickMenu() {
      Vector items = new Vector();

      for(int i = 0; i < maxPlayers; ++i) {
         MovingSprite player;
         if ((player = (Avatar)players.elementAt(i)).id != GameMidlet.settings.id && player.id != -1) {
            items.addElement(new MenuItem(player.label, 13, i));
         }
      }

      if (items.size() == 1) {
         ((MenuItem)items.elementAt(0)).activate();
      }

      ScrollList.getInstance().setListItems(items, 0);
   }

   /**
    * The message is shown before the id is cleared because showMessage locates the bubble by id.
    * The seat is then emptied and unmarked ready, and unknown ids only trigger the reseat.
    */
   public final void removePlayer(int playerId) {
      Avatar avatar;
      if ((avatar = findPlayer(playerId)) != null) {
         showMessage(avatar.label + Strings.leftRoomSuffix, 30, avatar.id);
         avatar.id = -1;
         avatar.setName("");
         avatar.setExperience(0);
         avatar.hidden = false;
      }

      this.assignSeats();
      if (paused || ended) {
         this.layoutPlayers();
      }
   }

   /**
    * The owner's hidden flag is set, so the owner counts as ready and gets the owner mark.
    */
   public static void setOwner(int newOwnerId) {
      ownerId = newOwnerId;
      Avatar avatar;
      if ((avatar = findPlayer(ownerId)) != null) {
         avatar.hidden = true;
      }
   }

   /**
    * Loads the two mark images once; on IOException the stack trace is printed and the entries
    * stay null. It then replaces the room fields and the seat vector.
    */
   public void setupRoom(byte pieces, byte bombs, int ownerId, int score, Vector players) {
      if (marks == null) {
         marks = new Image[2];

         try {
            marks[0] = Image.createImage(Strings.getBasePath() + "/on/ready.on");
            marks[1] = Image.createImage(Strings.getBasePath() + "/on/owner.on");
         } catch (IOException ex) {
            ex.printStackTrace();
         }
      }
      RoomScreen.pieces = pieces;
      RoomScreen.bombs = bombs;
      RoomScreen.score = score;
      if (RoomScreen.players != null) {
         RoomScreen.players.removeAllElements();
      }

      RoomScreen.players = players;
      // Must run after players is replaced because findPlayer searches the new vector.
      setOwner(ownerId);
      // The loop stops at the local player's seat and records its index in myIndex; seats after it
      // are not touched here.
      for(int i = 0; i < maxPlayers; i++) {
         Avatar avatar;
         (avatar = (Avatar) RoomScreen.players.elementAt(i)).layer = 0;
         avatar.setStateOnly((byte) 2);
         avatar.setFrameRow(avatar.moveState);
         if (avatar.id == GameMidlet.settings.id) {
            myIndex = (byte) i;
            break;
         }
      }

      this.assignSeats();
      if (maxPlayers > 2) {
         GameMenu.clearCache();
      }
   }

   /**
    * Clears every seat's ready flag, the owner's included.
    */
   public static void clearReady() {
      for(int i = 0; i < maxPlayers; ++i) {
         ((Avatar)players.elementAt(i)).hidden = false;
      }

   }

   /**
    * A new score resets all readiness through clearReady.
    */
   public static void setScore(int newScore) {
      score = newScore;
      clearReady();
   }

   public static void setReady(int playerId, boolean ready) {
      Avatar player;
      if ((player = findPlayer(playerId)) != null) {
         player.hidden = ready;
      }

   }

   /**
    * Blank or whitespace-only text is dropped; other text is sent and echoed in the local player's
    * bubble.
    */
   public final void accept(String text) {
      if (!text.trim().equals("")) {
         ClientPacketWriter.getInstance().sendString(text);
         showChat(GameMidlet.settings.id, text);
      }
   }

   /**
    * The bubble is chosen by the sender's id, so an unknown sender or empty seat shows nothing.
    * The copied position only moves the temporary anchor avatar.
    */
   public static void showChat(int playerId, String text) {
      Avatar source = findPlayer(playerId);
      Avatar anchor = new Avatar();
      if (source != null) {
         anchor.posX = source.posX;
         anchor.posY = source.posY;
         anchor.id = source.id;
         if (anchor.id != -1) {
            if (paused && TableChoiceScreen.mode == 0) {
               anchor.posX = GameCanvas.centerX;
               if (anchor.id != GameMidlet.settings.id) {
                  anchor.posY = 30;
               } else {
                  anchor.posY = GameCanvas.screenHeight - 40;
               }
            }

            showMessage(text, 50, anchor.id);
         }

      }
   }

   /**
    * A zero amount shows nothing. When not paused, the value appears at the seat's slot anchor;
    * when paused, it appears at the avatar's own position.
    */
   public static void drawPlayerIcon(int playerId, int amount) {
      if (amount == 0) {
         return;
      }

      if (!paused) {
         int index = indexOfPlayer(playerId);
         GameCanvas.showValueAt(amount, slots[slotPositions[index]].x, slots[slotPositions[index]].y, -1);
      } else {
         Avatar player = findPlayer(playerId);
         GameCanvas.showValueAt(amount, player.posX, player.posY, -1);
      }

   }

   /**
    * True only when both counts match the current room.
    */
   public static boolean isSameState(byte otherPieces, byte otherBombs) {
      if (pieces == otherPieces && bombs == otherBombs) {
         return true;
      }
      return false;
   }

   public final void refreshLayout() {
      this.assignSeats();
   }

   /**
    * An existing bubble gets new text and duration; a new one is placed 45 px above the avatar.
    * playerId -1 targets the shared popup near the bottom centre.
    */
   public static void showMessage(String text, int duration, int playerId) {
      if (playerId != -1) {
         Avatar player;
         for (int i = 0; i < players.size(); ++i) {
            if ((player = (Avatar) players.elementAt(i)).id == playerId) {
               if (player.currentBubble == null) {
                  player.currentBubble = new MessageBubble(duration, text, (byte) 0);
                  player.currentBubble.setPosition(player.posX, player.posY - 45);
               } else {
                  player.currentBubble.setText(duration, text);
               }
            }
         }
      } else {
         if (popup == null) {
            popup = new MessageBubble(duration, text, (byte) 0);
            popup.setPosition(GameCanvas.centerX, GameCanvas.screenHeight - 20);
         } else {
            popup.setText(duration, text);
         }
      }

   }

   /**
    * Resets every seat's state and counts occupied seats, remembering the last seat held by
    * someone else.
    */
   public void assignSeats() {
      int playerCount = 0;
      int lastOtherIndex = 0;
      int i;
      for (i = 0; i < maxPlayers; ++i) {
         Avatar player = (Avatar)players.elementAt(i);
         player.setStateOnly((byte) 0);
         if (player.id != -1) {
            ++playerCount;
            if (player.id != GameMidlet.settings.id) {
               lastOtherIndex = i;
            }
         }
      }
      int[] positions = new int[maxPlayers];
      // Example with maxPlayers 4 and myIndex 1: seat 1 gets slot 2 (bottom), seat 2 slot 3, seat
      // 3 slot 0 (after wrapping), and seat 0 slot 1.
      if (playerCount != 2) {
         // own seat goes to the bottom slot, the others follow around the table
         i = myIndex;
         for (int slot = 2; i < myIndex + maxPlayers; i++) {
            positions[i > maxPlayers - 1 ? i - maxPlayers : i] = slot++;
            if (slot >= maxPlayers) {
               slot = 0;
            }
         }
      } else {
         // With exactly two players, the local seat is at the bottom and the other seat faces it
         // at the top; unoccupied seats keep slot 0.
         positions[myIndex] = 2;
         positions[lastOtherIndex] = 0;
      }

      slotPositions = positions;
   }

   /**
    * Returns the first seat with that id, or null. Passing -1 returns the first empty seat.
    */
   public static Avatar findPlayer(int playerId) {
      for(int i = 0; i < maxPlayers; ++i) {
         Avatar player;
         if ((player = (Avatar)players.elementAt(i)).id == playerId) {
            return player;
         }
      }

      return null;
   }

   /**
    * Returns the seat index of that id, or -1 when no seat has it.
    */
   public static int indexOfPlayer(int playerId) {
      for(int i = 0; i < maxPlayers; ++i) {
         if (((Avatar)players.elementAt(i)).id == playerId) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Places each occupied seat at its slot anchor, setting both x and posX and both y and posY.
    * Bottom and right slots (2, 3) use MovingSprite.defaultLayer for facing and layer, while top and
    * left use 0.
    */
   public void layoutPlayers() {
      Camera.getInstance().reset();

      for(int i = 0; i < maxPlayers; ++i) {
         Avatar player;
         if ((player = (Avatar)players.elementAt(i)).id != -1) {
            // Clears any vertical offset and movement state before the avatar snaps to its anchor.
            player.offsetY = 0;
            player.setStateOnly((byte) 0);
            player.setFrameRow(player.moveState);
            player.x = player.posX = slots[slotPositions[i]].x;
            player.y = player.posY = slots[slotPositions[i]].y;
            if (slotPositions[i] != 2 && slotPositions[i] != 3) {
               player.lastFacing = 0;
               player.layer = 0;
            } else {
               player.lastFacing = MovingSprite.defaultLayer;
               player.layer = player.lastFacing;
            }
         }
      }

   }
}
