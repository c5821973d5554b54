/*
 * Decodes server packets for the city and land screens: handle switches on the packet type, reads
 * that packet's fields in wire order from the stream's DataInput, and then writes them into static
 * state on CityScreen, GameData and the player, or opens menus and messages through GameCanvas.
 * Several prompt packets share one shape: a leading byte of 0 carries a question or message text,
 * and any other value carries the charge to apply. Three private helpers hold the shared decoding:
 * readEntityUpdate for plots, readUnitUpdate for units, and readStateSnapshot for a whole city,
 * with the first two also used by single-update packets. Fields carry no tags, so a missing or
 * extra read shifts every later field of that packet.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import main.GameMidlet;

public final class ServerMessageHandler extends Packet implements ResultHandler {
    public static ServerMessageHandler instance;

    /**
     * Every case reads its packet's fields in the order the server writes them. Any exception,
     * including an IOException from a short packet or a cast or index failure, is caught and
     * printed at the bottom, and any state the case had already changed stays changed.
     */
    public final void handle(ByteStream stream) {
        try {
            switch (stream.type) {
                case 51: {
                    // The count is a signed byte and sizes both arrays. Each step reads a pair of
                    // shorts: the first goes to routeTimes and the second to routeValues.
                    byte routeLength = stream.getDataInput().readByte();
                    short[] routeTimes = new short[routeLength];
                    short[] routeValues = new short[routeLength];
                    for (int i = 0; i < routeLength; i++) {
                        routeTimes[i] = stream.getDataInput().readShort();
                        routeValues[i] = stream.getDataInput().readShort();
                    }
                    // The two ints are read only after every pair has been consumed, because Java
                    // evaluates the arguments left to right.
                    GameData.setRoute(routeLength, routeValues, stream.getDataInput().readInt(), stream.getDataInput().readInt());
                    break;
                }
                case 54: {
                    short routeStartX = stream.getDataInput().readShort();
                    short routeStartY = stream.getDataInput().readShort();
                    // An unsigned short, so the tile buffer can hold from 0 to 65535 bytes, one
                    // byte per tile.
                    int tileCount = stream.getDataInput().readUnsignedShort();
                    byte[] tileData = new byte[tileCount];
                    for (int i = 0; i < tileCount; i++) tileData[i] = stream.getDataInput().readByte();
                    GameData.setTiles(routeStartX, routeStartY, tileData);
                    break;
                }
                case 55: {
                    // Takes every byte still available in the packet as the chunk body, so the
                    // chunk must be the last thing in its packet.
                    byte[] chunkData = new byte[stream.getDataInput().available()];
                    stream.getDataInput().read(chunkData);
                    GameData.applyChunk(chunkData);
                    break;
                }
                case 56: {
                    byte[] blobData = new byte[stream.getDataInput().available()];
                    stream.getDataInput().read(blobData);
                    GameData.applyBlob(blobData);
                    break;
                }
                case 60: {
                    // This packet has five sections in a fixed order: city items, extra items,
                    // player fields, store items, pending items, followed by the level, an unused
                    // int and a flag.
                    byte cityItemCount = stream.getDataInput().readByte();
                    Vector cityItems = new Vector();
                    Vector storeItems = new Vector();
                    for (int i = 0; i < cityItemCount; i++) {
                        ItemRecord record = new ItemRecord();
                        record.itemId = stream.getDataInput().readByte();
                        record.value = stream.getDataInput().readShort();
                        // The item id is read as a signed byte, so only ids from 101 to 127 count
                        // as store items. Those are held back and appended to the store list after
                        // the store section has been read, so server store entries come first.
                        if (record.itemId > 100) {
                            storeItems.addElement(record);
                        } else {
                            cityItems.addElement(record);
                        }
                    }
                    byte extraItemCount = stream.getDataInput().readByte();
                    Vector extraItems = new Vector();
                    for (int i = 0; i < extraItemCount; i++) {
                        ItemRecord record = new ItemRecord();
                        record.itemId = stream.getDataInput().readByte();
                        record.value = stream.getDataInput().readShort();
                        extraItems.addElement(record);
                    }
                    GameMidlet.player.values[0] = stream.getDataInput().readInt();
                    GameMidlet.player.zone = stream.getDataInput().readByte();
                    GameMidlet.player.tier = stream.getDataInput().readByte();
                    byte storeCount = stream.getDataInput().readByte();
                    Vector store = new Vector();
                    for (int i = 0; i < storeCount; i++) {
                        ItemRecord record = new ItemRecord();
                        // Store and pending entries carry short ids, whereas the city and extra
                        // sections above use byte ids.
                        record.itemId = stream.getDataInput().readShort();
                        record.value = stream.getDataInput().readShort();
                        store.addElement(record);
                    }
                    byte pendingCount = stream.getDataInput().readByte();
                    Vector pending = new Vector();
                    for (int i = 0; i < pendingCount; i++) {
                        ItemRecord record = new ItemRecord();
                        record.itemId = stream.getDataInput().readShort();
                        record.value = stream.getDataInput().readShort();
                        pending.addElement(record);
                    }
                    byte cityLevel = stream.getDataInput().readByte();
                    // An int that is read only to keep the stream aligned; its value is not used.
                    stream.getDataInput().readInt();
                    boolean isKnight = stream.getDataInput().readBoolean();
                    CityScreen.getInstance();
                    for (int i = 0; i < storeItems.size(); i++) {
                        store.addElement(storeItems.elementAt(i));
                    }
                    CityScreen.loadCityData(cityItems, extraItems, store, pending, cityLevel, isKnight);
                    // The land is rebuilt only when GameData.loadState is 0 and the current map is
                    // neither 24 nor 53 (which is what isAllowedState checks) and is not already
                    // 25. Otherwise the new data is stored without switching maps.
                    if (GameData.loadState == 0 && isAllowedState() && GameState.mapId != 25) {
                        GameData.reset();
                        ChatManager.getInstance().switchTo(25, 0);
                        CityScreen.loadSprites();
                        CityScreen.getInstance().reloadLand(GameMidlet.player.id, false);
                    }
                    break;
                }
                case 61: {
                    readStateSnapshot(stream);
                    break;
                }
                case 62: {
                    ItemRecord grant = new ItemRecord();
                    grant.itemId = stream.getDataInput().readShort();
                    // Unlike the other item packets, the quantity here is a single byte, not a
                    // short.
                    grant.value = stream.getDataInput().readByte();
                    int reward = stream.getDataInput().readInt();
                    byte purchaseType = stream.getDataInput().readByte();
                    CityScreen.getInstance();
                    CityScreen.addItem(grant, reward, purchaseType);
                    break;
                }
                case 63: {
                    int cityId = stream.getDataInput().readInt();
                    int shopId = stream.getDataInput().readInt();
                    short itemId = stream.getDataInput().readShort();
                    CityScreen.getInstance().onItemSold(cityId, shopId, itemId);
                    break;
                }
                case 64: {
                    // A leading int is skipped; only the two byte coordinates are used for the
                    // placement.
                    stream.getDataInput().readInt();
                    byte placementX = stream.getDataInput().readByte();
                    byte placementY = stream.getDataInput().readByte();
                    CityScreen.getInstance().plantSeed(placementX, placementY);
                    break;
                }
                case 65: {
                    // Removes one unit of the item from the local store, but only when the id has
                    // an item definition and a matching store record exists. A record whose count
                    // reaches 0 or less is removed, so a count of 1 disappears after one packet.
                    stream.getDataInput().readByte();
                    short itemId = stream.getDataInput().readShort();
                    if (CityScreen.findItemDef(itemId) != null) {
                        ItemRecord record = ItemRecord.findById(CityScreen.storeItems, itemId);
                        if (record != null) {
                            record.value--;
                            if (record.value <= 0) CityScreen.storeItems.removeElement(record);
                        }
                    }
                    break;
                }
                case 66: {
                    byte harvestType = stream.getDataInput().readByte();
                    short payload = stream.getDataInput().readShort();
                    CityScreen.getInstance();
                    CityScreen.collectPlot(harvestType, payload);
                    break;
                }
                case 67: {
                    CityScreen.getInstance();
                    // The int is read so that the packet is fully consumed before leaving the
                    // land.
                    stream.getDataInput().readInt();
                    CityScreen.getInstance().leaveLand();
                    break;
                }
                case 69: {
                    CityScreen.getInstance();
                    CityScreen.showDialog(stream.getDataInput().readUTF());
                    break;
                }
                case 70: {
                    int zoneX = stream.getDataInput().readInt();
                    int zoneY = stream.getDataInput().readInt();
                    byte playerCount = stream.getDataInput().readByte();
                    String zoneName = stream.getDataInput().readUTF();
                    CityScreen.getInstance();
                    CityScreen.onOpenLand(zoneX, zoneY, playerCount, zoneName);
                    break;
                }
                case 71: {
                    ItemRecord unitRecord = new ItemRecord();
                    unitRecord.itemId = stream.getDataInput().readByte();
                    int reward = stream.getDataInput().readInt();
                    byte purchaseType = stream.getDataInput().readByte();
                    CityScreen.getInstance();
                    CityScreen.addItem(unitRecord, reward, purchaseType);
                    break;
                }
                case 72: {
                    byte messageIndex = stream.getDataInput().readByte();
                    String message = stream.getDataInput().readUTF();
                    CityScreen.getInstance().showConfirm(messageIndex, message);
                    break;
                }
                case 73: {
                    stream.getDataInput().readInt();
                    byte action = stream.getDataInput().readByte();
                    int shopId = stream.getDataInput().readInt();
                    CityScreen.getInstance();
                    CityScreen.onUnitSold(action, shopId);
                    break;
                }
                case 74: {
                    byte productionKind = stream.getDataInput().readByte();
                    short slotValue = stream.getDataInput().readShort();
                    CityScreen.getInstance();
                    CityScreen.collectFrom(productionKind, slotValue);
                    break;
                }
                case 75: {
                    int tierId = stream.getDataInput().readInt();
                    int balance = stream.getDataInput().readInt();
                    // The tier arrives as an int but is stored as a byte, so only its low eight
                    // bits are kept.
                    GameMidlet.player.tier = (byte) tierId;
                    GameMidlet.player.values[1] = balance;
                    GameCanvas.showText(stream.getDataInput().readUTF());
                    break;
                }
                case 76: {
                    ExtendedHandler.handleBuy(stream);
                    break;
                }
                case 77: {
                    ExtendedHandler.handleSell(stream);
                    break;
                }
                case 78: {
                    // The early break is the reverse of case 60's test: plot updates are applied
                    // only while the map is 24 or 53, and on any other map the rest of the packet
                    // is left unread.
                    if (isAllowedState()) break;
                    byte entityIndex = stream.getDataInput().readByte();
                    // The index comes straight from the packet and picks an existing plot; the new
                    // item id is set before the shared plot fields are read.
                    SeatMarker entity = (SeatMarker) CityScreen.plots.elementAt(entityIndex);
                    entity.itemId = stream.getDataInput().readByte();
                    readEntityUpdate(entity, stream);
                    CityScreen.getInstance().updatePlotFrame(entityIndex);
                    break;
                }
                case 79: {
                    if (isAllowedState()) break;
                    byte streamStart = stream.getDataInput().readByte();
                    byte itemType = stream.getDataInput().readByte();
                    // An item type of -1 stops the update before the unit is looked up, so its
                    // remaining fields are not read.
                    if (itemType == -1) break;
                    Creature entity = CityScreen.findUnit(streamStart);
                    entity.type = itemType;
                    readUnitUpdate(entity, stream);
                    CityScreen.getInstance();
                    CityScreen.updateUnits();
                    break;
                }
                case 80: {
                    // A leading 0 opens a yes/no/cancel menu whose choices send codes 3 and 4 back
                    // to CityScreen. Any other value is the result, and the cost is subtracted
                    // from values[0] when the currency kind is 0 and from values[2] otherwise.
                    if (stream.getDataInput().readByte() == 0) {
                        String question = stream.getDataInput().readUTF();
                        Vector options = new Vector();
                        options.addElement(new MenuItem(Strings.yesLabel, 3, CityScreen.instance));
                        options.addElement(new MenuItem(Strings.noLabel, 4, CityScreen.instance));
                        options.addElement(GameCanvas.cancelItem);
                        GameCanvas.showMenu(question, options);
                    } else {
                        byte currencyKind = stream.getDataInput().readByte();
                        short cost = stream.getDataInput().readShort();
                        // The cost is shown as a negative amount floating at the player's position
                        // before the balances change.
                        GameCanvas.showValueAt(-cost, GameMidlet.player.posX, GameMidlet.player.posY, -1);
                        if (currencyKind == 0) {
                            GameMidlet.player.values[0] -= cost;
                        } else {
                            GameMidlet.player.values[2] -= cost;
                        }
                        // The land is reloaded with true as its second argument and CityScreen is
                        // flagged for a rebuild, so the screen is redrawn with the new state.
                        GameCanvas.dirtyFlag = 1;
                        CityScreen.getInstance().reloadLand(GameMidlet.player.id, true);
                        CityScreen.needsRebuild = true;
                    }
                    break;
                }
                case 81: {
                    // Confirm / cancel prompt with currency cost.
                    if (stream.getDataInput().readByte() == 0) {
                        String question = stream.getDataInput().readUTF();
                        Vector options = new Vector();
                        // Same layout as case 80, except that the menu choices send codes 5 and 6.
                        options.addElement(new MenuItem(Strings.yesLabel, 5, CityScreen.instance));
                        options.addElement(new MenuItem(Strings.noLabel, 6, CityScreen.instance));
                        options.addElement(GameCanvas.cancelItem);
                        GameCanvas.showMenu(question, options);
                    } else {
                        byte currencyKind = stream.getDataInput().readByte();
                        short cost = stream.getDataInput().readShort();
                        GameCanvas.showValueAt(-cost, GameMidlet.player.posX, GameMidlet.player.posY, -1);
                        if (currencyKind == 0) {
                            GameMidlet.player.values[0] -= cost;
                        } else {
                            GameMidlet.player.values[2] -= cost;
                        }
                        GameCanvas.dirtyFlag = 1;
                        CityScreen.getInstance().reloadLand(GameMidlet.player.id, true);
                        CityScreen.needsRebuild = true;
                    }
                    break;
                }
                case 82: {
                    // Custom sprite frame payload.
                    short frameKey = stream.getDataInput().readShort();
                    // The length prefix is a signed short, so the image body can hold at most
                    // 32767 bytes.
                    byte[] imageData = new byte[stream.getDataInput().readShort()];
                    stream.getDataInput().read(imageData);
                    // The frame key is turned into a decimal string, so key 12 is stored under
                    // "12" in the sprite table.
                    GameData.sprites.put(frameKey + "", new FrameImage(MathUtil.decodeImage(imageData)));
                    break;
                }
                case 83: {
                    // Only a true flag is followed by a new type id; the level then goes up by
                    // exactly one.
                    if (stream.getDataInput().readBoolean()) {
                        CityScreen.playerState.typeId = stream.getDataInput().readShort();
                        CityScreen.playerState.level++;
                    }
                    break;
                }
                case 84: {
                    // 0 shows a message that sends code 7 back to CityScreen. Otherwise the int
                    // cost is taken from values[0] and the timer is restarted from the server's
                    // duration: for example, 3 gives timeLeft 180.
                    if (stream.getDataInput().readByte() == 0) {
                        GameCanvas.showMessage(stream.getDataInput().readUTF(), 7, CityScreen.instance);
                    } else {
                        int cost = stream.getDataInput().readInt();
                        short minutes = stream.getDataInput().readShort();
                        GameMidlet.player.values[0] -= cost;
                        CityScreen.playerState.timeLeft = minutes * 60;
                        // The current time is recorded together with the new timeLeft, so that
                        // later countdowns measure from the moment the packet arrived.
                        CityScreen.playerState.lastTickMs = System.currentTimeMillis();
                        GameCanvas.showValueAt(-cost, GameMidlet.player.posX, GameMidlet.player.posY, -1);
                    }
                    break;
                }
                case 85: {
                    short reward = stream.getDataInput().readShort();
                    short duration = stream.getDataInput().readShort();
                    CityScreen.getInstance();
                    CityScreen.onRewardCollected(reward, duration);
                    break;
                }
                case 86: {
                    if (stream.getDataInput().readByte() == 0) {
                        // The message here sends code 8. The paid branch charges the cost through
                        // setSecondary using values[2] minus the cost, clears the timer and raises
                        // the level by one.
                        GameCanvas.showMessage(stream.getDataInput().readUTF(), 8, CityScreen.instance);
                    } else {
                        int cost = stream.getDataInput().readInt();
                        CityScreen.playerState.typeId = stream.getDataInput().readShort();
                        GameCanvas.showValueAt(-cost, GameMidlet.player.posX, GameMidlet.player.posY, -1);
                        GameMidlet.player.setSecondary(GameMidlet.player.values[2] - cost);
                        CityScreen.playerState.timeLeft = 0;
                        CityScreen.playerState.level++;
                    }
                    break;
                }
                case 90: {
                    // Unlike cases 80 and 81, currency kind 1 charges values[0] here and every
                    // other kind charges values[2]. The menu choices send codes 9 and 10.
                    if (stream.getDataInput().readByte() == 0) {
                        String question = stream.getDataInput().readUTF();
                        Vector options = new Vector();
                        options.addElement(new MenuItem(Strings.yesLabel, 9, CityScreen.instance));
                        options.addElement(new MenuItem(Strings.noLabel, 10, CityScreen.instance));
                        options.addElement(GameCanvas.cancelItem);
                        GameCanvas.showMenu(question, options);
                    } else {
                        byte currencyKind = stream.getDataInput().readByte();
                        int cost = stream.getDataInput().readInt();
                        byte plotIndex = stream.getDataInput().readByte();
                        if (currencyKind == 1) {
                            GameMidlet.player.values[0] -= cost;
                        } else {
                            GameMidlet.player.values[2] -= cost;
                        }
                        GameCanvas.showText(stream.getDataInput().readUTF());
                        ((SeatMarker) CityScreen.plots.elementAt(plotIndex)).level++;
                        // The city is entered again with its current static fields, so the
                        // upgraded plot is rebuilt on screen.
                        CityScreen.getInstance().enterCity(CityScreen.cityId, CityScreen.plots, CityScreen.units, CityScreen.secondExpansion, CityScreen.firstExpansion, CityScreen.rank, CityScreen.cooldown);
                    }
                    break;
                }
                case 91: {
                    short rank = stream.getDataInput().readShort();
                    // A rank of -1 clears the rank, and then no cooldown follows in the packet.
                    // Any other rank is followed by a cooldown scaled by 60: for example, 5
                    // becomes 300.
                    if (rank == (short) -1) {
                        CityScreen.rank = 0;
                    } else {
                        short cooldown = stream.getDataInput().readShort();
                        CityScreen.rank = rank;
                        CityScreen.cooldown = cooldown * 60;
                    }
                    // Both branches end in a full repaint so that the rank display updates.
                    GameCanvas.repaintAll();
                    break;
                }
                case 92: {
                    // The drop is chosen from the current rank. A pending record that already
                    // exists gains one, and otherwise a new record with value 1 is added to
                    // pendingItems.
                    ItemDrop drop = GameData.findDrop(CityScreen.rank);
                    ItemDef def = CityScreen.findItemDef(drop.itemId);
                    ItemRecord reward = CityScreen.findReward(drop.itemId);
                    if (reward != null) {
                        reward.value++;
                    } else {
                        reward = new ItemRecord();
                        reward.itemId = drop.itemId;
                        reward.value = 1;
                        CityScreen.pendingItems.addElement(reward);
                    }
                    GameCanvas.showIconGain(0, CityScreen.pendingCountA, CityScreen.pendingCountB, def.spriteId);
                    // The rank is cleared only after it has been used to look up the drop, so the
                    // same reward is not granted twice.
                    CityScreen.rank = 0;
                    break;
                }
                case 93: {
                    if (stream.getDataInput().readByte() == 0) {
                        // The message sends code 11. The paid branch charges values[2] and clears
                        // the cooldown right away.
                        GameCanvas.showMessage(stream.getDataInput().readUTF(), 11, CityScreen.instance);
                    } else {
                        int cost = stream.getDataInput().readInt();
                        GameMidlet.player.values[2] -= cost;
                        CityScreen.cooldown = 0;
                    }
                    break;
                }
                case 94: {
                    // The menu choices send codes 13 and 14. Currency kind 1 charges values[0] and
                    // every other kind charges values[2], as in case 90.
                    if (stream.getDataInput().readByte() == 0) {
                        String question = stream.getDataInput().readUTF();
                        Vector options = new Vector();
                        options.addElement(new MenuItem(Strings.yesLabel, 13, CityScreen.instance));
                        options.addElement(new MenuItem(Strings.noLabel, 14, CityScreen.instance));
                        options.addElement(GameCanvas.cancelItem);
                        GameCanvas.showMenu(question, options);
                    } else {
                        byte currencyKind = stream.getDataInput().readByte();
                        int cost = stream.getDataInput().readInt();
                        if (currencyKind == 1) {
                            GameMidlet.player.values[0] -= cost;
                        } else {
                            GameMidlet.player.values[2] -= cost;
                        }
                        stream.getDataInput().readInt(); // unusedServerValue
                        // The count goes up before enterCity so that the rebuilt city uses it.
                        // secondExpansion and firstExpansion sit in the positions that
                        // readStateSnapshot fills with the city level and the city type.
                        CityScreen.firstExpansion++;
                        GameCanvas.showText(stream.getDataInput().readUTF());
                        CityScreen.getInstance().enterCity(CityScreen.cityId, CityScreen.plots, CityScreen.units, CityScreen.secondExpansion, CityScreen.firstExpansion, CityScreen.rank, CityScreen.cooldown);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True on any map other than 24 and 53. Case 60 needs it to be true before reloading the land,
     * while cases 78 and 79 skip their updates when it is true.
     */
    private static boolean isAllowedState() {
        return GameState.mapId != 24 && GameState.mapId != 53;
    }

    /**
     * Reads one plot's shared fields in wire order: time left, health percent, completion,
     * highlight and two icon flags. The old and new time and health values are both passed to
     * showGainText before the fields are overwritten, so that the change can be displayed.
     */
    private static void readEntityUpdate(SeatMarker entity, ByteStream stream) throws IOException {
        short timeLeft = stream.getDataInput().readShort();
        CityScreen.showGainText(entity.timeLeft, timeLeft, entity, null);
        entity.timeLeft = timeLeft;
        // startTime is the new timeLeft scaled by 60, so a timeLeft of 4 gives 240.
        entity.startTime = entity.timeLeft * 60;
        byte healthPercent = stream.getDataInput().readByte();
        CityScreen.showGainText(entity.healthPercent, healthPercent, entity, null);
        entity.healthPercent = healthPercent;
        entity.completion = stream.getDataInput().readByte();
        entity.highlighted = stream.getDataInput().readBoolean();
        boolean newIconLeft = stream.getDataInput().readBoolean();
        int sheetIndex = -1;
        // A sub-image is chosen only when an icon flag goes from true to false. If both icons go
        // off at once, the top icon's row replaces the left one: with uiScale 2, the row becomes
        // 18.
        if (!newIconLeft && entity.hasIconLeft) sheetIndex = 0;
        entity.hasIconLeft = newIconLeft;
        boolean newIconTop = stream.getDataInput().readBoolean();
        if (!newIconTop && entity.hasIconTop) sheetIndex = 9 * MainMenuScreen.uiScale;
        entity.hasIconTop = newIconTop;
        if (sheetIndex >= 0) {
            // The cut is 13 by 9 units scaled by uiScale, taken from the worker sprite sheet, and
            // shown 11 pixels to the right of the plot's tile origin.
            GameCanvas.showImageGain(0, entity.gridX * GameState.tileSize + 11, entity.gridY * GameState.tileSize,
                MathUtil.createSubImage(0, sheetIndex, 13 * MainMenuScreen.uiScale, 9 * MainMenuScreen.uiScale, CityScreen.workerSprite.image), -1);
        }
    }

    /**
     * Reads one unit's fields in wire order: elapsed time, hp percent, a skipped byte, wait ticks,
     * the moving flag and two icon flags. The old hp is passed to showGainText before it is
     * replaced.
     */
    private static void readUnitUpdate(Creature unit, ByteStream stream) throws IOException {
        unit.elapsedTime = stream.getDataInput().readInt();
        byte hpValue = stream.getDataInput().readByte();
        CityScreen.showGainText(unit.hpPercent, hpValue, null, unit);
        unit.hpPercent = hpValue;
        stream.getDataInput().readByte();
        unit.waitTicks = stream.getDataInput().readByte();
        unit.isMoving = stream.getDataInput().readBoolean();
        boolean icon0 = stream.getDataInput().readBoolean();
        boolean icon1 = stream.getDataInput().readBoolean();
        int sheetIndex = -1;
        if (!icon0 && unit.showIcons[0]) sheetIndex = 0;
        // As with plots, an icon counts only when its flag goes from true to false, and the second
        // icon wins when both go off. Its row is 13 times uiScale, and the cut is 9 by 13 scaled
        // units of the info sprite sheet, drawn at the unit's position raised by its timer.
        if (!icon1 && unit.showIcons[1]) sheetIndex = 13 * MainMenuScreen.uiScale;
        if (sheetIndex >= 0) {
            GameCanvas.showImageGain(0, unit.posX, unit.posY - unit.timer,
                MathUtil.createSubImage(0, sheetIndex, 9 * MainMenuScreen.uiScale, 13 * MainMenuScreen.uiScale, CityScreen.infoSprite.image), -1);
        }
        // The flags are stored only after the comparison above, because comparing after storing
        // would never find an icon that went off.
        unit.showIcons[0] = icon0;
        unit.showIcons[1] = icon1;
    }

    /**
     * Builds new plot and unit lists from a full snapshot, fills playerState, and hands everything
     * to enterCity. A city id of -1 means that no plot or unit sections follow, and plotCount
     * stays 0.
     */
    private static void readStateSnapshot(ByteStream stream) throws IOException {
        int cityId = stream.getDataInput().readInt();
        Vector plots = new Vector();
        Vector units = new Vector();
        byte plotCount = 0;
        if (cityId != -1) {
            plotCount = stream.getDataInput().readByte();
            for (int i = 0; i < plotCount; i++) {
                SeatMarker entity = new SeatMarker();
                entity.itemId = stream.getDataInput().readByte();
                // An empty plot, with item id -1, is kept in its position in the list but has no
                // further fields on the wire.
                if (entity.itemId == -1) {
                    plots.addElement(entity);
                } else {
                    readEntityUpdate(entity, stream);
                    plots.addElement(entity);
                }
            }
            byte unitLoadCount = stream.getDataInput().readByte();
            // Unit counters and the shared unit list are cleared unless the map is 24 and the
            // snapshot belongs to the player's own city. In that case the existing units can be
            // reused below.
            if (GameState.mapId != 24 || GameMidlet.player.id != cityId) {
                HeroSprite.count = 0;
                MountedUnit.instanceCount = 0;
                PlayerUnit.count = 0;
                CityScreen.units.removeAllElements();
            }
            for (int i = 0; i < unitLoadCount; i++) {
                Creature animated = null;
                byte unitType = stream.getDataInput().readByte();
                int currentSize = CityScreen.units.size();
                // Existing units are reused, position by position, only on map 24 when the current
                // list is non-empty and holds exactly as many units as the snapshot sends.
                // Otherwise a new unit is built from the definition's level: 1 is PlayerUnit, 2
                // HeroSprite, 3 MountedUnit and 4 Enemy.
                if (GameState.mapId == 24 && currentSize != 0 && currentSize == unitLoadCount) {
                    CityScreen.findUnit(i);
                    animated = (Creature) CityScreen.units.elementAt(i);
                } else {
                    PlayerData data = GameData.getUnitDef(unitType);
                    if (unitType != -1) {
                        switch (data.level) {
                            case 1:
                                animated = new PlayerUnit(i, unitType);
                                break;
                            case 2:
                                animated = new HeroSprite(i, unitType);
                                break;
                            case 3:
                                animated = new MountedUnit(i, unitType);
                                break;
                            case 4:
                                animated = new Enemy(i, unitType);
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Fields are read only for entries with a type other than -1 and a unit object.
                // Any other entry ends after its type byte and is not added to the list.
                if (unitType != -1 && animated != null) {
                    animated.type = unitType;
                    readUnitUpdate(animated, stream);
                    units.addElement(animated);
                }
            }
        }
        // The level and type read here become the fourth and fifth arguments of enterCity.
        byte cityLevel = stream.getDataInput().readByte();
        byte cityType = stream.getDataInput().readByte();
        CityScreen.playerState = new Monster();
        CityScreen.playerState.level = stream.getDataInput().readShort();
        CityScreen.playerState.typeId = stream.getDataInput().readShort();
        CityScreen.playerState.spriteId = stream.getDataInput().readShort();
        CityScreen.playerState.shakeLevel = stream.getDataInput().readShort();
        // Two shorts are skipped to keep the stream aligned.
        stream.getDataInput().readShort();
        stream.getDataInput().readShort();
        // The stored timer is scaled by 60 and stamped with the current time, as in case 84.
        CityScreen.playerState.timeLeft = stream.getDataInput().readShort() * 60;
        CityScreen.playerState.lastTickMs = System.currentTimeMillis();
        // One level byte follows for each plot, including empty ones, in the order the plots were
        // read. When the city id is -1 there are no level bytes.
        for (int i = 0; i < plotCount; i++) {
            ((SeatMarker) plots.elementAt(i)).level = stream.getDataInput().readByte();
        }
        short rank = 0;
        int cooldown = 0;
        // Rank and cooldown are optional trailing fields; when the packet has ended, both stay 0.
        // The cooldown is scaled by 60, as in case 91.
        if (stream.getDataInput().available() > 0) {
            rank = stream.getDataInput().readShort();
            cooldown = stream.getDataInput().readShort() * 60;
        }
        CityScreen.getInstance().enterCity(cityId, plots, units, cityLevel, cityType, rank, cooldown);
    }

}
