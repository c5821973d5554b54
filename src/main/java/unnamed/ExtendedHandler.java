package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

/**
 * Singleton listening to the connection (NetworkClient's listener, set when the program starts):
 * the login reply, the map the player enters and the server's SMS request are read here or by
 * their owners; every other packet goes to the handler of the current mode (resultHandler). It
 * also holds the readers for the replies that several handlers share: the buy and sell results
 * (76, 77) and the player list of a map or house.
 */
public final class ExtendedHandler implements Lifecycle, PacketListener, Action {
    /** Incoming: the map the player enters, with the players on it. */
    public static final byte CMD_MAP = -28;
    /** Incoming: the server asks the player to send an SMS (read by AutoPlayer). */
    public static final byte CMD_SMS = -6;
    /**
     * Incoming world packets: a player comes onto the map (as readVector reads one entry), a
     * player leaves it (id), the item records the bag and the shop show, and the bag itself.
     * Another player's move and state come back under the codes the player's own go out with
     * (ActionIds.CMD_MOVE, CMD_STATE), led by that player's id.
     */
    public static final byte CMD_PLAYER_JOIN = -59;
    public static final byte CMD_PLAYER_LEAVE = -60;
    public static final byte CMD_ITEMS = -62;
    public static final byte CMD_BAG = -64;
    /**
     * Incoming: the avatar part records (AnimFrame) the avatars and the emotion grid draw, as
     * readParts reads them. The answer to Commands.CMD_PLAYER_ACTIONS (the gift and title entries)
     * is the player's bag as CMD_BAG carries it, shown in the item grid; another player's emotion
     * comes back under ActionIds.CMD_EMOTION, led by that player's id.
     */
    public static final byte CMD_PARTS = -63;
    /** Incoming: the result of a purchase, as ExtendedHandler.handleBuy reads it. */
    public static final byte CMD_BUY_RESULT = 76;
    /**
     * Incoming: a list from the server (the answer to the friend-list request, ClientPacketWriter's
     * -18, and to the choices the lists offer): its key, then the list as FriendListScreen reads it.
     */
    public static final byte CMD_LIST = -18;
    /** Incoming: the house items for sale (Database.items), sent before a house is entered. */
    public static final byte CMD_HOUSE_ITEMS = -49;

    /**
     * Incoming on a fishing map (14 to 16, where 82 and 86 are not the farm's), for MiniGameScene:
     * the answer to taking a seat (86: accepted, then the reason when not), a player's line out
     * (82: id), a bite (CMD_BITE: id, the fish's code, -1 when it is caught with no arrows to
     * press or 0, then the arrows as a byte count and per arrow a short length and a PNG), the
     * pressed arrows' result (118: id, the fish's code, below 0 a miss) and a line come in (119: id).
     */
    public static final byte CMD_BITE = 120;

    /**
     * Created by getInstance on first use; the listener and the static helpers share it.
     */
    private static ExtendedHandler instance;

    /** The handler incoming packets go to; null when none is set. */
    public ResultHandler resultHandler;

    /** The SMS the server last asked for, sent when the player confirms. */
    private String smsAddress;
    private String smsText;

    public static ExtendedHandler getInstance() {
        if (instance == null) {
            instance = new ExtendedHandler();
        }
        return instance;
    }

    /**
     * Hands an incoming packet to the code that reads its command: the login reply, the map, the
     * SMS request; anything else to the current handler, and without one it is dropped.
     */
    public final void handle(ByteStream stream) {
        // the auto farm's watchdog counts from the last packet; the bots' waits end on the answers
        // they wait for (true drops the packet)
        TimeoutWatchdog.lastActivity = System.currentTimeMillis();
        // The watchdog time is set before this check, so even a dropped packet counts as activity.
        if (GameUtils.handleEvent(stream.type)) {
            return;
        }
        try {
            // Fishing maps are checked first because there 82 and 86 are fishing packets;
            // readFishing reads nothing and returns false for other types, so those still reach
            // the switch.
            if (GameState.mapId >= 14 && GameState.mapId <= 16 && readFishing(stream)) {
                return;
            }
            // Every listed case returns, so only unlisted types reach the current handler below.
            switch (stream.type) {
                case MessageEvent.CMD_LOGIN:
                    MessageEvent.getInstance().onLoginReply(stream);
                    return;
                case CMD_MAP:
                    // The objects are replaced between two frames of the canvas, as the world packets are.
                    synchronized (GameCanvas.instance) {
                        handleMap(stream);
                    }
                    return;
                case CMD_SMS:
                    AutoPlayer.handleSmsPacket(stream);
                    return;
                case Commands.CMD_START:
                    // a new player's first login: the outfit is dealt before the first map
                    synchronized (GameCanvas.instance) {
                        StartGameScreen.getInstance().activate();
                    }
                    return;
                case Commands.CMD_COMMAND: {
                    // The answer to a bare command. With a handler set (the farm, the rooms, the
                    // house) MessageRouter acts on it; the world has none, and there 10 takes the
                    // player to the farm (enterFarm) and 12 to the rooms (enterRooms).
                    byte command = stream.getDataInput().readByte();
                    // Captured before handleMessage runs, so a handler it may set does not change
                    // whether the answer counts as coming from the world.
                    boolean world = this.resultHandler == null;
                    MessageRouter.handleMessage(command);
                    if (world && command == 10) {
                        enterFarm();
                    } else if (world && command == 12) {
                        enterRooms();
                    }
                    return;
                }
                case ActionIds.CMD_MOVE:
                case ActionIds.CMD_STATE:
                case CMD_PLAYER_JOIN:
                case CMD_PLAYER_LEAVE:
                case CMD_ITEMS:
                case CMD_BAG:
                case CMD_PARTS:
                case ActionIds.CMD_EMOTION:
                case Commands.CMD_PLAYER_ACTIONS:
                case ChatManager.CMD_TRADE:
                case Commands.CMD_COMMAND_ARG:
                    handleWorld(stream);
                    return;
                case CMD_BUY_RESULT:
                    // Read the same way whichever handler is current (the farm's and the house's do too).
                    handleBuy(stream);
                    return;
                case ChatManager.CMD_CHAT:
                    readChat(stream, true);
                    return;
                case Commands.CMD_CHAT:
                    readChat(stream, false);
                    return;
                case CMD_LIST:
                    readList(stream);
                    return;
                case CMD_HOUSE_ITEMS:
                    readHouseItems(stream.getDataInput());
                    return;
                case Commands.CMD_ACTION:
                    readSpin(stream.getDataInput());
                    return;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Unlisted types with no handler set are dropped silently.
        if (this.resultHandler != null) {
            this.resultHandler.handle(stream);
        }
    }

    public final void onStart() {
    }

    public final void onStop() {
    }

    /** The connection dropped: a running auto farm goes on with its next account (launchGame). */
    public final void onDisconnected() {
        // The handler is dropped first, so nothing arriving later is routed to the old mode.
        this.resultHandler = null;
        GameCanvas.showMessage("Mất kết nối với máy chủ");
        AutoFarmer.launchGame();
    }

    public final void onConnectionFailed() {
        GameCanvas.showMessage("Không thể kết nối tới máy chủ");
    }

    /**
     * Drops the handler and the connection, so the game has to log in again; a running auto farm
     * goes on with its next account, as after a dropped connection.
     */
    public final void stop() {
        this.resultHandler = null;
        NetworkClient.getInstance().disconnect();
        AutoFarmer.launchGame();
    }

    /** Asks the player to send the SMS the server requests. */
    public final void handleSms(int code, String address, String text) {
        // A new request overwrites the stored one; only the latest address and text are sent on
        // confirmation.
        this.smsAddress = address;
        this.smsText = text;
        GameCanvas.showConfirm(text, this);
    }

    /** Sends the confirmed SMS on its own thread. */
    public final void perform() {
        // Sending may block, so it runs off the thread that confirmed the dialog.
        new Thread(new SmsSender("sms://" + this.smsAddress, this.smsText)).start();
    }

    /**
     * Reads the players of a house: a short count, then per player its id, name, the item ids it
     * wears (byte count, then shorts) and its position.
     */
    public static Vector readVector(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        Vector avatars = new Vector();
        // A count of zero or below reads no players and returns an empty Vector.
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            Avatar avatar = new Avatar();
            avatar.id = in.readInt();
            avatar.setName(in.readUTF());
            // A signed byte: up to 127 items; a count byte of 128 or more reads as negative and no
            // items are read.
            byte itemCount = in.readByte();
            avatar.items = new Vector();
            for (int j = 0; j < itemCount; j++) {
                avatar.addItem(new CellRef(in.readShort()));
            }
            avatar.x = in.readShort();
            avatar.y = in.readShort();
            avatars.addElement(avatar);
        }
        return avatars;
    }

    /**
     * The map the player enters (CMD_MAP): map id and zone bytes, width and height in cells (shorts),
     * one tile code byte per cell row by row, then the players on it as readVector reads them. The
     * entry with the player's own id places the player's avatar; the world screen opens on it.
     */
    public static void handleMap(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        int mapId = in.readByte();
        int zone = in.readByte();
        // For a land the packet ends after the two bytes: width, height and players are not read,
        // and the layout comes from the CityScreen fields stored before.
        if ((mapId == 24 || mapId == 53) && CityScreen.plots != null) {
            // A land (24 the player's own, 53 a friend's) follows its state (61): the land screen
            // lays it out on the farm's map it is entered from, between two frames of the canvas,
            // then the land is the current map.
            synchronized (GameCanvas.instance) {
                CityScreen.getInstance().enterCity(CityScreen.cityId, CityScreen.plots, CityScreen.units, CityScreen.secondExpansion,
                        CityScreen.firstExpansion, CityScreen.rank, CityScreen.cooldown);
                GameState.mapId = mapId;
                GameState.zoneIndex = zone;
                GameCanvas.closeDialog();
            }
            return;
        }
        short width = in.readShort();
        short height = in.readShort();
        // One code per cell, e.g. a 30 by 20 map reads 600 bytes.
        short[] codes = new short[width * height];
        for (int i = 0; i < codes.length; i++) {
            // Masked to 0..255, so a byte read as -1 becomes code 255.
            codes[i] = (short) (in.readByte() & 0xFF);
        }
        // The players follow the tile codes, so all the codes must be read first.
        Vector avatars = readVector(stream);
        // Cleared before the new map and players are loaded, so nothing from the previous map
        // remains.
        GameState.clear();
        GameCanvas.mapView.setMode(mapId);
        GameState.zoneIndex = zone;
        GameState.mapWidth = width;
        GameState.mapHeight = height;
        GameState.loadMap(codes, mapId, false);
        Avatar player = GameMidlet.player;
        for (int i = 0; i < avatars.size(); i++) {
            Avatar avatar = (Avatar) avatars.elementAt(i);
            // The existing player object is kept and only its name, items and position are copied
            // over, so references to GameMidlet.player stay valid.
            if (avatar.id == player.id) {
                player.setName(avatar.name);
                player.items = avatar.items;
                player.setPosition(avatar.x, avatar.y);
                GameState.addPlayer(player);
            } else {
                // readVector only stores x and y; setPosition applies them to the avatar.
                avatar.setPosition(avatar.x, avatar.y);
                GameState.addPlayer(avatar);
            }
        }
        // Set even when no entry matched the player's id, in which case the player is not added to
        // the map.
        Camera.getInstance().target = player;
        // The path buffers are sized to the map; the world's tiles are painted under it.
        player.walkable = null;
        GameState.tileSheet = ActionIds.worldTiles;
        Camera.getInstance().updateLimits(mapId + 1);
        ActionIds.getInstance().activate();
        if (GameCanvas.startRequested) {
            // the new player's first arrival: the banner brings the player in, the tutorial follows
            GameCanvas.startRequested = false;
            StoryScreen.resetProgress();
            TurnBanner.targetPoint = new Coord(player.x, player.y);
            ActionIds.banner.start((byte) 1);
        }
        // Closed only after the map, players and camera are set up.
        GameCanvas.closeDialog();
        // the settings the map's NPCs carry
        SettingsSync.applyUpdates(avatars);
    }

    /**
     * The world packets (see CMD_PLAYER_JOIN). They change the objects on the map and the bag, so
     * they are applied between two frames of the canvas. Another player's move is queued on its
     * avatar, which walks there (Avatar.updateState); its state is queued behind its moves.
     */
    public static void handleWorld(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        // All world changes happen inside the canvas lock, so a frame never sees the map half
        // updated.
        synchronized (GameCanvas.instance) {
            switch (stream.type) {
                case ActionIds.CMD_MOVE: {
                    Avatar avatar = GameState.findAvatar(in.readInt());
                    // Read in wire order: x and y shorts, then a direction byte, then the state
                    // short.
                    Coord step = new Coord(in.readShort(), in.readShort(), in.readByte());
                    step.state = in.readShort();
                    // The player's own moves sent back are read in full and dropped.
                    if (avatar != null && avatar != GameMidlet.player) {
                        avatar.moveQueue.addElement(step);
                    }
                    break;
                }
                case ActionIds.CMD_STATE: {
                    Avatar avatar = GameState.findAvatar(in.readInt());
                    byte state = in.readByte();
                    if (avatar != null && avatar != GameMidlet.player) {
                        avatar.setState(state);
                    }
                    break;
                }
                case CMD_PLAYER_JOIN: {
                    Vector avatars = readVector(stream);
                    for (int i = 0; i < avatars.size(); i++) {
                        Avatar avatar = (Avatar) avatars.elementAt(i);
                        // readVector only stores x and y; setPosition applies them before the
                        // avatar is registered.
                        avatar.setPosition(avatar.x, avatar.y);
                        GameState.registerAvatar(avatar);
                    }
                    break;
                }
                case CMD_PLAYER_LEAVE: {
                    Avatar avatar = GameState.findAvatar(in.readInt());
                    if (avatar != null) {
                        GameState.removeAvatar(avatar);
                        // A leaving avatar that is the current target also clears the targets, so
                        // the target menu no longer points at a removed avatar.
                        if (ActionIds.target == avatar) {
                            ActionIds.clearTargets();
                        }
                    }
                    break;
                }
                case CMD_ITEMS:
                    readItems(in);
                    break;
                case CMD_BAG:
                    readBag(in);
                    break;
                case CMD_PARTS:
                    readParts(in);
                    break;
                case ActionIds.CMD_EMOTION: {
                    Avatar avatar = GameState.findAvatar(in.readInt());
                    byte emotion = in.readByte();
                    if (avatar != null && avatar != GameMidlet.player) {
                        avatar.setSpriteId(emotion);
                    }
                    break;
                }
                // Both codes carry a bag in CMD_BAG's layout; the panel opens only after the bag
                // is read.
                case Commands.CMD_PLAYER_ACTIONS:
                case ChatManager.CMD_TRADE:
                    readBag(in);
                    ActionIds.getInstance().openPanel();
                    break;
                case Commands.CMD_COMMAND_ARG:
                    // Only sub-code 7 is read; for any other code the rest of the packet stays
                    // unread.
                    if (in.readShort() == 7) {
                        readInfo(in);
                    }
                    break;
            }
        }
    }

    /**
     * The answer to the target menu's info entry (Commands.sendCommand(7, id), answered under
     * Commands.CMD_COMMAND_ARG after the 7): the player's id, its attack bonus (int flat, byte
     * percent), defence bonus (byte flat, int percent), its pet's bar percent (short), a line of
     * text, then its stats as bytes (level, experience percent, strength, agility, wisdom,
     * vitality, luck). The item grid shows the player with its pet and bonuses on the first tab
     * (ItemInfoPanel) and its stats on the second (StatsPanel).
     */
    private static void readInfo(DataInputStream in) throws IOException {
        Avatar avatar = GameState.findAvatar(in.readInt());
        // For an avatar not on the map the rest of the packet is skipped and no grid opens.
        if (avatar == null) {
            return;
        }
        avatar.hundreds = in.readInt();
        avatar.percent = in.readByte();
        avatar.level = in.readByte();
        avatar.spriteIndex = in.readInt();
        avatar.extra = in.readShort();
        String text = in.readUTF();
        Stats stats = new Stats();
        stats.level = in.readByte();
        stats.spirit = in.readByte();
        stats.strength = in.readByte();
        stats.agility = in.readByte();
        stats.wisdom = in.readByte();
        stats.vitality = in.readByte();
        stats.luck = in.readByte();
        Vector panels = new Vector();
        panels.addElement(new ItemInfoPanel(avatar, GameState.findPet(avatar.id), new TickerItem(text, GameCanvas.font.measureWidth(text))));
        panels.addElement(new StatsPanel(stats));
        // Set before setItems, so the grid is laid out in compact form.
        GridScreen.getInstance().compact = true;
        GridScreen.getInstance().setItems(new String[] { Strings.labelInfo, Strings.labelStats }, new Vector[] { null, null }, panels);
        // An open grid is filled again without being activated a second time.
        if (GameCanvas.currentScreen != GridScreen.getInstance()) {
            GridScreen.getInstance().activate();
        }
    }

    /**
     * The lucky wheel's result (the answer to LoveEventManager.queueOrSend, Commands.CMD_ACTION):
     * the spinner's id, the text offset for another player's, a byte count of rewards, then per
     * reward its kind (1 an item: id and name; 2 coins, 3 experience, 4 gems: an int).
     */
    private static void readSpin(DataInputStream in) throws IOException {
        int id = in.readInt();
        int offset = in.readInt();
        Vector rewards = new Vector();
        // Counts down from a signed byte, so a count of zero or above 127 reads no rewards.
        for (int count = in.readByte(); count > 0; count--) {
            PlayerRecord reward = new PlayerRecord();
            reward.status = in.readByte();
            // A kind outside 1 to 4 reads nothing more, yet is still added to the rewards.
            switch (reward.status) {
                case 1:
                    reward.seatId = in.readShort();
                    reward.nickname = in.readUTF();
                    break;
                case 2:
                    reward.score = in.readInt();
                    break;
                case 3:
                    reward.level = in.readInt();
                    break;
                case 4:
                    reward.coins = in.readInt();
                    break;
            }
            rewards.addElement(reward);
        }
        // The rewards are read outside the lock; only handing them over happens between two
        // frames.
        synchronized (GameCanvas.instance) {
            LoveEventManager.getInstance().handleEvents(id, offset, rewards);
        }
    }

    /** A fishing packet handed to MiniGameScene between two frames; false for any other packet. */
    private static boolean readFishing(ByteStream stream) throws IOException {
        // Nothing is read for other types, so the caller's switch starts on an unread stream.
        DataInputStream in = stream.getDataInput();
        MiniGameScene scene = MiniGameScene.getInstance();
        synchronized (GameCanvas.instance) {
            switch (stream.type) {
                case 86:
                    scene.onConfirm(in.readBoolean(), in.readUTF());
                    return true;
                case 82:
                    scene.attachPlayer(in.readInt());
                    return true;
                case CMD_BITE: {
                    int id = in.readInt();
                    short code = in.readShort();
                    short pending = in.readShort();
                    // The arrow count is a byte; each arrow is a short length followed by that
                    // many bytes of PNG data.
                    byte[][] arrows = new byte[in.readByte()][];
                    for (int i = 0; i < arrows.length; i++) {
                        arrows[i] = new byte[in.readShort()];
                        in.readFully(arrows[i]);
                    }
                    scene.onSequenceStart(id, code, pending, arrows);
                    return true;
                }
                case ChatManager.CMD_SEQUENCE:
                    scene.onPlayerHit(in.readInt(), in.readShort());
                    return true;
                case ChatManager.CMD_REEL:
                    scene.onPlayerLeft(in.readInt());
                    return true;
            }
        }
        return false;
    }

    /**
     * Item records (CMD_ITEMS): a short count, then per record its id, kind, priority, image,
     * price in coins and in gems, and name. Each is kept in Database under its id.
     */
    private static void readItems(DataInputStream in) throws IOException {
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            ItemScreen item = new ItemScreen();
            short id = in.readShort();
            item.kind = in.readShort();
            item.priority = in.readByte();
            item.imageIndex = in.readShort();
            // offset[0] holds the price in coins and offset[1] the price in gems.
            item.offset[0] = in.readInt();
            item.offset[1] = in.readInt();
            item.label = in.readUTF();
            // Grows the table to fit the id, e.g. a length of 100 and id 150 give a new length of
            // 151, with the first 100 entries copied over.
            if (id >= Database.entries.length) {
                ItemPart[] grown = new ItemPart[id + 1];
                System.arraycopy(Database.entries, 0, grown, 0, Database.entries.length);
                Database.entries = grown;
            }
            Database.entries[id] = item;
        }
    }

    /**
     * The house items (CMD_HOUSE_ITEMS), in shop order: a short count, then per item its type, its
     * name ("group:name"), price and currency (0 coins), category (2 and 4 hang on a wall), kind,
     * the x and y offset it is drawn at, its image id, and the cells it takes from its own (a byte
     * count, then x and y bytes).
     */
    private static void readHouseItems(DataInputStream in) throws IOException {
        Vector items = new Vector();
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            ShopItem item = new ShopItem();
            item.minDamage = in.readShort();
            item.name = in.readUTF();
            item.price = in.readInt();
            item.priceType = in.readByte();
            item.category = in.readByte();
            item.kind = in.readByte();
            item.critChance = in.readShort();
            item.dodgeChance = in.readShort();
            item.maxDamage = in.readShort();
            item.options = new Vector();
            // Each cell is a pair of signed bytes relative to the item's own cell.
            int cells = in.readByte();
            for (int j = 0; j < cells; j++) {
                item.options.addElement(new Coord(in.readByte(), in.readByte()));
            }
            items.addElement(item);
        }
        // The whole list is replaced, not merged with an earlier one.
        Database.items = items;
    }

    /**
     * Avatar parts (CMD_PARTS): a short count, then per record its id, kind, priority, frame type,
     * a byte count of frames and per frame its region (an image id for kinds from 2000) and x and
     * y offsets, then its name. Each is kept in Database under its id.
     */
    private static void readParts(DataInputStream in) throws IOException {
        short count = in.readShort();
        for (int i = 0; i < count; i++) {
            AnimFrame part = new AnimFrame();
            short id = in.readShort();
            part.kind = in.readShort();
            part.priority = in.readByte();
            part.frameType = in.readByte();
            // At least one frame is expected: the first frame's region becomes the part's image
            // index.
            int frames = in.readByte();
            part.regionIds = new short[frames];
            part.offsetX = new byte[frames];
            part.offsetY = new byte[frames];
            for (int j = 0; j < frames; j++) {
                part.regionIds[j] = in.readShort();
                part.offsetX[j] = in.readByte();
                part.offsetY[j] = in.readByte();
            }
            part.imageIndex = part.regionIds[0];
            part.label = in.readUTF();
            // Grows the table to fit the id, as readItems does; parts and item records share
            // Database.entries and overwrite each other on the same id.
            if (id >= Database.entries.length) {
                ItemPart[] grown = new ItemPart[id + 1];
                System.arraycopy(Database.entries, 0, grown, 0, Database.entries.length);
                Database.entries = grown;
            }
            Database.entries[id] = part;
        }
    }

    /**
     * The bag (CMD_BAG): the player's coins, the ids of the items the player has (byte count, then
     * shorts) and of the items the shop offers. An open item grid is filled again.
     */
    private static void readBag(DataInputStream in) throws IOException {
        Avatar player = GameMidlet.player;
        // Slot 0 of values holds the coins.
        player.values[0] = in.readInt();
        // the balance as the server has it, which "Khôi phục cài đặt" (RestoreSettingsAction) puts back
        ActionIds.savedState = new Avatar();
        // Copied, not shared, so later changes to the player's values leave the saved balance as
        // the server sent it.
        System.arraycopy(player.values, 0, ActionIds.savedState.values, 0, player.values.length);
        player.items = readIds(in);
        player.collectItems();
        // the bag's refs, as the item tools count and use them
        GameMidlet.cellRefs = player.items;
        GameMidlet.itemTypes = readIds(in);
        // Set after the balance and items change, so the next frame draws them anew.
        GameCanvas.dirtyFlag = 1;
        // Only an open item grid is refreshed; otherwise the new bag is shown when the grid next
        // opens.
        if (GameCanvas.currentScreen == GridScreen.instance) {
            GridMenuScreen.openTradeMenu();
        }
    }

    static Vector readIds(DataInputStream in) throws IOException {
        Vector ids = new Vector();
        // A signed byte: at most 127 ids; a count byte of 128 or more reads none.
        byte count = in.readByte();
        for (int i = 0; i < count; i++) {
            ids.addElement(new CellRef(in.readShort()));
        }
        return ids;
    }

    /**
     * A chat line, world (the code of ChatManager's world line) or private (the code of Commands'
     * line to a player): the sender's id and name, then the text. A world line goes to the world
     * tab, the auto reply (ChatFilter) and the bots' quiz readers, a private one to the sender's
     * tab. The chat screen, when open, filters it through sendMessage; otherwise a line with a
     * blocked word is dropped.
     */
    public static void readChat(ByteStream stream, boolean world) throws IOException {
        DataInputStream in = stream.getDataInput();
        int senderId = in.readInt();
        String name = in.readUTF();
        String text = in.readUTF();
        if (ChatScreen.instance == null) {
            // The first line makes the chat screen, whose tabs take their height from the list
            // frame: it gets the size the chat screen opens with.
            ItemList.getInstance().init(Strings.worldChatTitle, GameCanvas.screenWidth - 20,
                    GameCanvas.screenHeight - GameCanvas.titleHeight - GameCanvas.bottomBarHeight - 10, 1);
        }
        ChatScreen chat = ChatScreen.getInstance();
        // A private line is filed under the sender's id, so each sender gets its own tab.
        int tab = world ? chat.worldChat.id : senderId;
        if (world) {
            // These run for every world line, even one later dropped for a blocked word.
            ChatFilter.filterChat(name, text);
            AnswerProcessor.handleInput(name, text);
            AutoPlayer.checkWelcome(name, text);
        }
        // On the chat screen the blocked-word check below is not applied here; sendMessage gets
        // the line as it came.
        if (GameCanvas.currentScreen == chat) {
            chat.sendMessage(tab, name, text);
        } else if (!AutoPlayer.getInstance().containsBlockedWord(name + ": " + text)) {
            chat.receiveMessage(tab, name, text);
            if (!world) {
                // Outside the chat screen a private line also shows as a short notice.
                GameCanvas.showText(name + ": " + text);
            }
        }
    }

    /** A server list (CMD_LIST): kept under its key, then shown by FriendListScreen. */
    public static void readList(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        String key = in.readUTF();
        // Everything after the key is kept raw; available() has to report the bytes left in this
        // packet.
        byte[] data = new byte[in.available()];
        in.readFully(data);
        FriendListScreen.cache.put(key, data);
        FriendListScreen.getInstance().loadCached(key);
    }

    /**
     * Buy result (76): a result byte; 0 carries the reason text, otherwise the currency slot, the
     * new balance and the text to show.
     */
    public static void handleBuy(ByteStream stream) throws IOException {
        readResult(stream);
    }

    /**
     * The answer to command 10, the farm, as MessageRouter's case 10 reads it (MessageRouter is out
     * of the build): the farm's packets go to ServerMessageHandler from now on, and its data is
     * asked for with the session id; the answer (60) takes the player onto the land, as on each
     * entry to the farm.
     */
    static void enterFarm() {
        GameData.loadState = 0;
        // Created once and reused on every later entry to the farm.
        if (ServerMessageHandler.instance == null) {
            ServerMessageHandler.instance = new ServerMessageHandler();
        }
        getInstance().resultHandler = ServerMessageHandler.instance;
        // Without a login id the farm data is asked for with the session id; otherwise the queued
        // actions are flushed or the land is reloaded.
        if (Assets.loginId == -1) {
            Packet p = ActionQueue.getInstance();
            p.start((byte) 51);
            p.writeInt(DataTable.sessionId);
            p.send();
        } else if (CityScreen.collectedItems == null) {
            ActionQueue.getInstance().flush();
        } else {
            ChatManager.getInstance().sendCommand(25, 0);
            CityScreen.loadSprites();
            CityScreen.getInstance().reloadLand(GameMidlet.player.id, false);
        }
    }

    /**
     * The answer to command 12, the rooms, as MessageRouter's case 12 reads it: the rooms' packets
     * go to MenuHandler from now on, and the list of rooms is asked for.
     */
    static void enterRooms() {
        if (MenuHandler.instance == null) {
            MenuHandler.instance = new MenuHandler();
        }
        getInstance().resultHandler = MenuHandler.instance;
        Packet p = ChatService.getInstance();
        // Open screens are closed before the room list is requested.
        GameCanvas.closeAll();
        p.start((byte) 1);
        p.send();
    }

    /** Sell result (77): the same layout as the buy result. */
    public static void handleSell(ByteStream stream) throws IOException {
        readResult(stream);
    }

    private static void readResult(ByteStream stream) throws IOException {
        DataInputStream in = stream.getDataInput();
        // A result of 0 shows only the reason; the balance stays unchanged.
        if (in.readByte() == 0) {
            GameCanvas.showMessage(in.readUTF());
            return;
        }
        byte currency = in.readByte();
        // The currency byte indexes the player's values, e.g. 0 updates the coins, as readBag's
        // slot 0.
        GameMidlet.player.values[currency] = in.readInt();
        // Set after the balance changes, so the next frame shows the new amount.
        GameCanvas.dirtyFlag = 1;
        GameCanvas.showText(in.readUTF());
    }
}
