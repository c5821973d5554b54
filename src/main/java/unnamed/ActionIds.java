package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * The world screen and the state of the player in it: the selected character, the menu entries
 * the server adds, the seats of the mini game, flags of the auto tools. It also sends the
 * player's own world requests (moves, states, emotions), using the Commands packet with the
 * codes below. Typed text (StringCallback) goes out as a world chat line.
 */
public final class ActionIds extends GameScreen implements StringCallback {
    /**
     * Created lazily by getInstance; the constructor also sets mainScreen and loads the shared
     * images.
     */
    private static ActionIds instance;

    /** Command codes of the requests sent from here. */
    public static final byte CMD_EMOTION = -52;
    public static final byte CMD_MOVE = -53;
    public static final byte CMD_STATE = -54;
    public static final byte CMD_INTERACTION = -55;
    public static final byte CMD_KEEP_ALIVE = -56;
    public static final byte CMD_UPDATE_STATE = -57;

    /** The selected character (player or NPC); menus and auto tools act on it. */
    public static Avatar target;
    /** The character whose action menu is open. */
    public static Avatar menuAvatar;
    /** The owner of the items listed in the grid. */
    public static Avatar playerInfo;
    public static Avatar savedState;
    /** The item last tapped in the grid. */
    public static ItemPart selectedItem;

    /** Entries the server adds to the menus (TickerItem). */
    public static Vector items = new Vector();
    public static Vector extraItems = new Vector();
    /** Seats of the fishing mini game (Seat). */
    public static Vector seats = new Vector();

    /**
     * -1 means no pending action; clearAction puts it back to -1.
     */
    public static int pendingAction = -1;
    public static int currentAction;
    public static int actionState;
    public static byte actionCode;
    public static int save;
    public static int saveArg;
    public static int lockedId = -1;
    public static int lockedPartnerId = -1;
    public static boolean inputLocked;
    public static boolean altValueMode;
    public static boolean coinLimited;
    public static boolean confirmed;
    public static boolean showExtra;
    public static boolean skipPrompt;

    /** Screen that the story returns to. */
    public static GameScreen mainScreen;
    public static MovingSprite cursorSprite;
    public static FriendListScreen currentSession;
    public static String[] introLines = { "Chào mừng bạn đến nông trại!", "Hãy trồng cây và chăm sóc vật nuôi." };
    public static Image rowImage;
    public static Image targetIcon;
    /** Tiles of the world's maps, one per tile code. */
    public static TileSheet worldTiles;
    /** The banner a new player arrives on (ExtendedHandler.handleMap). */
    public static final TurnBanner banner = new TurnBanner();

    /** Soft keys of the world screen. */
    public MenuItem defaultItem;
    public MenuItem rightItem;
    public MenuItem menuItem;
    public MenuItem exitItem;

    public static ActionIds getInstance() {
        if (instance == null) {
            instance = new ActionIds();
        }
        return instance;
    }

    public ActionIds() {
        // Ids 0 and 1 are the kinds onPointerReleased switches on.
        this.defaultItem = new MenuItem(Strings.menu, 0);
        this.rightItem = new MenuItem(Strings.send, 1);
        // The player menu's chat entry (GridMenuScreen case 14): opens the chat screen.
        this.menuItem = new MenuItem(Strings.labelAlt, 14);
        this.exitItem = new MenuItem(Strings.exitLabel, new ExitAction());
        mainScreen = this;
        // Every loadImage and TileSheet.load below must run between load and release, which frees
        // the archive.
        ResourceArchive.load(Strings.imageArchive);
        rowImage = ResourceArchive.loadImage("row");
        targetIcon = ResourceArchive.loadImage("target");
        GameState.shadowImage = ResourceArchive.loadImage("shadow");
        // The pet's shadows (MonsterSprite): a small one under a flying pet, a full one under a walking one.
        MonsterSprite.frames[0] = ResourceArchive.loadImage("petFly");
        MonsterSprite.frames[1] = ResourceArchive.loadImage("petShadow");
        // The menu icons (TileMenuItem, SpriteMenuItem) and the world map's tiles.
        ScrollList.palette = TileSheet.load("menu", 20 * MainMenuScreen.uiScale, 20 * MainMenuScreen.uiScale);
        worldTiles = TileSheet.load("tile", GameState.tileSize * MainMenuScreen.uiScale, GameState.tileSize * MainMenuScreen.uiScale);
        ResourceArchive.release();
        // The avatar options the world is painted by (names shown or not), as the intro loaded them.
        AvatarPanel.getInstance().loadAvatar();
    }

    // ---- the world screen ----

    public final void activate() {
        // The base activation runs first, then the world's own soft keys are put back over
        // whatever it set.
        super.activate();
        this.onShow();
    }

    /** Puts the world's soft keys back. */
    public final void onShow() {
        this.firstItem = this.defaultItem;
        this.thirdItem = this.rightItem;
    }

    /**
     * Left key opens the hub, as the land's menu key does; its first entry (20) opens the player
     * menu. Right key opens the chat input.
     */
    public final void onPointerReleased(int kind, int param) {
        switch (kind) {
            case 0: {
                Vector items = new Vector();
                // Kind 20 is the one onItemSelected answers with the player menu.
                items.addElement(new MenuItem(Strings.closeMenuLabel, 20));
                MenuBuilder.buildMainMenu(items);
                ScrollList.getInstance().setListItems(items, 0);
                break;
            }
            case 1:
                ChatInputScreen.getInstance().open(0, this);
                break;
        }
    }

    /** The hub's first entry: the player menu. */
    public final void onItemSelected(int kind, int param) {
        if (kind == 20) {
            GridMenuScreen.getInstance().buildPlayerMenu();
        }
    }

    public final void accept(String text) {
        // Blank or whitespace-only lines are dropped, neither run as a command nor sent.
        if (text.trim().equals("")) {
            return;
        }
        // a chat command (CommandThread.handleCommand) acts; any other line is a world line
        if (!CommandThread.handleCommand(text)) {
            ChatManager.getInstance().sendChat(text);
        }
    }

    public final void handleKey(int key) {
        ChatInputScreen.getInstance().open(key, this);
    }

    /**
     * The chat key: a key typed in the world opens the chat input with it, as MiniGameScene
     * passes its keys; the walking keys 2, 4, 6, 8 type only once the input is open.
     */
    public final void onKey(int key) {
        // && binds tighter than ||: with the input closed, keys 2, 4, 6 and 8 are left for
        // walking; every other key, and every key once the input is open, goes to the chat input.
        if (ChatInputScreen.inputActive || key != Canvas.KEY_NUM2 && key != Canvas.KEY_NUM4 && key != Canvas.KEY_NUM6
                && key != Canvas.KEY_NUM8) {
            this.handleKey(key);
        }
    }

    /** Frame step of the world: every object on the map moves on, and the camera follows. */
    public final void onHide() {
        if (TurnBanner.active) {
            banner.update();
        }
        // The size is read again each pass, so an object added during an update is updated in the
        // same frame.
        for (int i = 0; i < GameState.objects.size(); ++i) {
            ((GameObject) GameState.objects.elementAt(i)).update();
        }
        // Without a target the camera stays where it is.
        if (Camera.getInstance().target != null) {
            Camera.getInstance().follow();
        }
    }

    /** Input while this screen is current; another screen on top only runs the world. */
    public final void update() {
        if (GameCanvas.currentScreen == this) {
            super.update();
            // Checked again because the base update may have switched screens or opened a popup.
            if (GameCanvas.currentScreen == this && GameCanvas.popup == null) {
                this.handleTap();
                this.walk();
            }
        } else {
            this.onHide();
        }
    }

    /**
     * Keys walk the player (Avatar's own key handling, which reports the move). Outside a path
     * the player's target point stays where it stands, so the frame step does not pull it back.
     */
    private void walk() {
        Avatar player = GameMidlet.player;
        GameCanvas.mapView.prepare();
        player.handleInput();
        // Mode 0 is the not-pathing case; the target point is pinned to the current position.
        if (player.mode == 0) {
            player.x = player.posX;
            player.y = player.posY + player.delay;
            player.lastFacing = player.layer;
        }
    }

    /**
     * A tap on an avatar opens its menu: the player's own menu on the player, the target menu on
     * another one. A tap elsewhere on the map walks the player there along a path.
     */
    private void handleTap() {
        // Taps on the bottom bar are left to it; a handled tap clears pointerPressed so it acts
        // only once.
        if (!GameCanvas.pointerPressed || GameCanvas.hitTest(0, GameCanvas.barSlots[0].y, GameCanvas.screenWidth - 1, GameCanvas.bottomBarHeight)) {
            return;
        }
        GameCanvas.pointerPressed = false;
        // Screen to world: pointer 100 with camera offset 60 gives 160; at uiScale 2 the avatar
        // test uses 80, while tiles and the walk target use 160.
        int x = GameCanvas.pointerX + Camera.getInstance().offsetX;
        int y = GameCanvas.pointerY + Camera.getInstance().offsetY;
        Avatar tapped = avatarAt(x / MainMenuScreen.uiScale, y / MainMenuScreen.uiScale);
        if (tapped == GameMidlet.player) {
            GridMenuScreen.getInstance().buildPlayerMenu();
        } else if (tapped != null) {
            select(tapped);
            menuAvatar = tapped;
            GameState.focus = tapped;
            GridMenuScreen.getInstance().buildMainMenu();
        } else if (GameState.mapId >= 14 && GameState.mapId <= 16 && isSeat(GameState.tileAt(x, y))) {
            // On a fishing map a seat is a fishing spot: the player sits and asks for it.
            MiniGameScene.getInstance().onTap(x, y);
        } else {
            GameMidlet.player.destination = new Coord(x, y);
            GameMidlet.player.beginPathing();
        }
    }

    /** The tile types the player sits on (Avatar.tryEnter). */
    private static boolean isSeat(int tile) {
        // The seat tile codes; any other tile is walked to.
        return tile == 79 || tile == 81 || tile == 54 || tile == 92;
    }

    /** The front-most shown avatar standing over world point (x, y), or null. */
    public static Avatar avatarAt(int x, int y) {
        // Scans from the end, so where avatars overlap the one added last wins.
        for (int i = GameState.objects.size() - 1; i >= 0; --i) {
            Object o = GameState.objects.elementAt(i);
            if (o instanceof Avatar) {
                Avatar a = (Avatar) o;
                // Hit box: 12 either side of posX, from spriteHeight above posY to 4 below. posX
                // 50, posY 100, height 30 takes x 38..62 and y 70..104.
                if (!a.hidden && MathUtil.abs(x - a.posX) <= 12 && y <= a.posY + 4 && y >= a.posY - a.spriteHeight) {
                    return a;
                }
            }
        }
        return null;
    }

    /** The map under the camera, the players on it and the texts floating over them. */
    public final void paint(Graphics g) {
        GameCanvas.paintOverlay(g);
        GameCanvas.mapView.paintBack(g);
        GameCanvas.mapView.paintTop(g);
        if (TurnBanner.active) {
            banner.paint(g);
        }
        GameCanvas.paintEffects(g);
        GameCanvas.paintOverlay(g);
    }

    public final void render(Graphics g) {
        this.paint(g);
        super.render(g);
    }

    public final void paintOverlay(Graphics g) {
        this.paint(g);
    }

    public final void refresh() {
        this.onShow();
        GameCanvas.closeDialog();
    }

    public final void open() {
        this.activate();
    }

    public final void goBack() {
        GameCanvas.closeDialog();
        this.activate();
    }

    public final void closeMenu() {
        GameCanvas.closeAll();
        this.activate();
    }

    public final void returnToMap() {
        GameCanvas.closeAll();
        this.activate();
    }

    /** Returns to the world, or to it through the world's reset when called statically. */
    public static void reset() {
        getInstance().activate();
    }

    // ---- menu entries ----

    public final void openMonsterInfo(Avatar avatar) {
        Commands.getInstance().sendCommand(7, avatar.id);
    }

    /** The chat screen: the world tab and the private tabs, back to the world. */
    public final void openChat() {
        ChatScreen.getInstance().open(this);
    }

    public final void openFriends() {
        FriendListScreen.getInstance().reset(false);
    }

    public final void openSettings() {
        AvatarPanel.getInstance().activate();
    }

    public final void openShop() {
        new ShowShopAction().perform();
    }

    public final void openPanel() {
        load(GameMidlet.player);
        GridMenuScreen.openTradeMenu();
    }

    public final void showDialog(int context) {
        ChatManager.getInstance().sendInvite(context);
    }

    /** The emotion picker's choice. */
    public final void changeScreen(int emotion) {
        send(emotion);
    }

    public final void handleAction(int code) {
        if (code == 4) {
            // "Về nhà" picked before the login: the own house is entered now
            Scene.getInstance().goHome();
            Scene.getInstance().enter();
            return;
        }
        ChatManager.getInstance().sendAction(code);
    }

    public final void addLog(String text) {
        GameCanvas.showMessage(text);
    }

    public final void useItem(ItemRecord item) {
        Commands.getInstance().useItem(item.itemId, (byte) 1);
    }

    public final void clearItem(short itemId) {
        Commands.getInstance().removeEntry(itemId, 0);
    }

    public static void execute(ItemPart item) {
        Commands.getInstance().sendItemAction(item.kind, -1);
    }

    public static void openCategory(int kind) {
        Commands.getInstance().buyItem(kind);
    }

    /**
     * Grid cells for the listed cells (CellRef). Sprites with priority 30 or 40 are left out, as
     * FilterListAction leaves them out when it maps the selection back. Each cell knows its place
     * in the grid, so its tooltip is built when it is the selected one.
     */
    public final Vector buildList(Vector entries, int ownerId, int mode) {
        Vector cells = new Vector();
        for (int i = 0; i < entries.size(); ++i) {
            ItemPart sprite = Database.getItem(((CellRef) entries.elementAt(i)).id);
            // Entries with no record, or of priority 30 or 40, get no cell.
            if (sprite == null || sprite.priority == 30 || sprite.priority == 40) continue;
            // a record of priority 100 is a lucky wheel: its action spins it
            Action action = sprite.priority == 100 ? (Action) new ActionTask(this, sprite, ((CellRef) entries.elementAt(i)).id, 100, null, -1, 0)
                    : new ItemDropAction(this, sprite);
            // The index is the count of cells kept so far, so it stays contiguous: with the first
            // of three entries skipped, the others get 0 and 1.
            cells.addElement(new BagItemButton(this, "", action, sprite, (byte) cells.size()));
        }
        return cells;
    }

    /** The player's own items, on the first tab. */
    public final Vector collectPending(Avatar player) {
        return this.buildList(player.items, player.id, 0);
    }

    /** The remove command for the cell selected in the grid. */
    public final MenuItem buildItem(Vector entries, int mode, int extra, boolean drop) {
        return new MenuItem(drop ? Strings.labelDrop : Strings.clearLabel, new FilterListAction(this, entries, mode, extra));
    }

    public final MenuItem buildItemList(Vector entries, int mode, int extra, boolean drop) {
        return this.buildItem(entries, mode, extra, drop);
    }

    // ---- tooltips and drawing ----

    public static String describeState() {
        // values[0] is the coin count shown.
        return Strings.coinsLabel + GameMidlet.player.values[0];
    }

    public static String tooltipText() {
        return describeState();
    }

    public static String buildTooltip() {
        return describeState();
    }

    /** A stat row: the bar image, then the label and the value. */
    public static void drawRow(Graphics g, String label, int x, int y, int value) {
        int textX = x;
        // Without the bar image the text starts at x; with it, 2 pixels past the image's right
        // edge.
        if (rowImage != null) {
            g.drawImage(rowImage, x, y, 0);
            textX += rowImage.getWidth() + 2;
        }
        GameCanvas.font.drawText(g, label + value, textX, y, 0);
    }

    // ---- selection and state ----

    public static void select(Avatar avatar) {
        target = avatar;
    }

    public static void select(ItemPart item) {
        selectedItem = item;
    }

    public static void collect(ItemPart item) {
        select(item);
    }

    public static void load(Avatar player) {
        playerInfo = player;
    }

    public static void apply(int value) {
        currentAction = value;
    }

    public static void setAction(byte code) {
        actionState = code;
    }

    public static void clearActions() {
        actionState = 0;
    }

    public static void clearAction() {
        pendingAction = -1;
    }

    public static void clearFlags() {
        inputLocked = false;
        confirmed = false;
        skipPrompt = false;
    }

    public static void clearTargets() {
        target = null;
    }

    /** Before the editor stamps every object again, the map's object list is emptied. */
    public static void resetState() {
        GameState.mapObjects.removeAllElements();
    }

    /** Both boxes of the form must be filled. */
    public static boolean isValid(Panel[] boxes) {
        // Needs at least two boxes; a box with only spaces still counts as filled.
        return !boxes[0].getText().equals("") && !boxes[1].getText().equals("");
    }

    public static boolean validate(Panel[] boxes) {
        return isValid(boxes);
    }

    /** A slide has started: held direction keys no longer walk. */
    public static void haltMotion() {
        GameCanvas.clearInput();
    }

    /** The local player leaves the path it was following. */
    public static void onBlocked() {
        // -1 is the no-path index.
        GameMidlet.player.pathIndex = -1;
    }

    // ---- session ----

    /** Leaves the world for the map list (screen -1). */
    public static void startSession() {
        Commands.getInstance().sendCommand(8);
    }

    public static void stopSession() {
        clearTargets();
        clearAction();
        inputLocked = false;
    }

    public static void logout() {
        NetworkClient.getInstance().disconnect();
        clearTargets();
    }

    public static void exitGame() {
        NetworkClient.getInstance().disconnect();
        // The connection is closed before the MIDlet ends.
        GameMidlet.midlet.destroyApp(true);
    }

    // ---- requests ----

    /** Shows emotion n over the player. */
    public static void send(int emotion) {
        // start opens the packet and flush sends it; the writes in between are its body, in the
        // order the server reads it.
        Packet packet = Commands.getInstance();
        packet.start(CMD_EMOTION);
        packet.writeByte(emotion);
        packet.flush();
    }

    public static void fire(int emotion) {
        send(emotion);
    }

    public static void performAction(int emotion) {
        send(emotion);
    }

    public static void dispatch(byte emotion) {
        send(emotion);
    }

    public static void trigger(byte emotion) {
        send(emotion);
    }

    /** Repeats the current action. */
    public static void performAction() {
        ChatManager.getInstance().sendAction(currentAction);
    }

    public static void sendMove(int x, int y, int layer, int delay) {
        Packet packet = Commands.getInstance();
        packet.start(CMD_MOVE);
        // Body: x and y as shorts, the layer as one byte, the delay as a short, 7 bytes in all.
        packet.writeShort(x);
        packet.writeShort(y);
        packet.writeByte(layer);
        packet.writeShort(delay);
        packet.flush();
    }

    public static void sendState(byte state) {
        Packet packet = Commands.getInstance();
        packet.start(CMD_STATE);
        packet.writeByte(state);
        packet.flush();
    }

    /** The paired action with another avatar. */
    public static void sendInteraction(Avatar other) {
        Packet packet = Commands.getInstance();
        packet.start(CMD_INTERACTION);
        packet.writeInt(other.id);
        packet.flush();
    }

    public static void sendKeepAlive() {
        Packet packet = Commands.getInstance();
        packet.start(CMD_KEEP_ALIVE);
        packet.flush();
    }

    /** Reports the game state's counter. */
    public static void updateState() {
        Packet packet = Commands.getInstance();
        packet.start(CMD_UPDATE_STATE);
        // The counter goes out as a 4-byte int.
        packet.writeInt(GameMidlet.gameState.counter);
        packet.flush();
    }
}
