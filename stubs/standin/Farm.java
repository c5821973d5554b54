/*
 * The farm on the stand-in server: each account's land kept in memory while the stand-in runs (its
 * plots with the crop planted and when, the coins and gems, the seeds, the harvested stock and the
 * store of tools), and the answers to the farm's requests, in the packets ServerMessageHandler
 * reads. Crops grow with the stand-in's clock: a minute is MINUTE milliseconds (the system property
 * standin.minute, 60000 by default), and passTime moves the clock on, so a test or a demonstration
 * can let a crop ripen quickly.
 *
 * The way in: the game picker's "Nông trại" (GameServer answers its command 3 with the friend list
 * and the place it then asks for, 1, as command 10), or the client's command 10, answered by
 * GameServer (its code back); the client then
 * asks for the farm's data with 51 and gets the definitions (56), the crops' picture (55) and its
 * stock (60); it joins the farm's map 25 and opens its land (61), which answers the land's state
 * and then puts the player on it (the land's map, 24 for the player's own, 53 for another's).
 *
 * Animals (unit kinds from 50, sent with the definitions) are bought (71), fed from the store
 * (99, or 65 for feed thrown to them), lay a product to collect (74), and once grown are sold
 * (73), a sold one's place left empty; the house is upgraded for coins over time (84), finished by the client's countdown (83)
 * or at once for gems (86). A hungry animal's health falls on the clock; below half it is sick and the
 * medicine (122, given by 99) makes it well. The house lays up a reward every HOUSE_REWARD_MINUTES,
 * collected with 85. The pictures the land's code draws (the house's, its reward's, the animals')
 * go with the land as packets 82. The two pastures of the animals are widened a column at a time
 * (94 the first, 81 the second), for coins or gems; the widths go with the land's state.
 */
package standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

public final class Farm {
    /* requests, as the client's ActionQueue and ChatManager write them */
    static final byte DATA = 51;         // the farm's data, with the session id
    static final byte OPEN_LAND = 61;    // a land's state: the land's id
    static final byte BUY = 62;          // item id, count, currency (1 coins, 2 gems)
    static final byte USE = 65;          // land, plot, item: a tool on a plot
    static final byte HARVEST = 66;      // land, plot
    static final byte SELL = 77;         // land, item: the whole harvested stock of it
    static final byte PLANT = 78;        // land, plot, seed (-1 clears the plot)
    static final byte BUY_LAND = 80;     // step 0 and the land's id asks the price, step 1 and the currency buys
    static final byte UPGRADE = 90;      // step, currency (1 coins, 2 gems): the next plot's land made better
    static final byte ORDER = 91;        // the build level (from 1): its goods are taken, it builds for a while
    static final byte COLLECT = 92;      // the built level's reward, once built
    static final byte HURRY = 93;        // step: the build finished at once, for gems
    static final byte JOIN = 108;        // ChatManager.CMD_JOIN: map id, zone
    static final byte BUY_UNIT = 71;     // an animal: its kind, currency (1 coins, 2 gems)
    static final byte SELL_UNIT = 73;    // land, animal: a grown animal sold (ActionQueue.queueFeed)
    static final byte COLLECT_UNIT = 74; // land, animal: its product to the stock
    static final byte UNIT_INFO = 79;    // land, animal: its state
    static final byte USE_ON_UNIT = 99;  // land, animal, item: feed or medicine given to an animal
    static final byte HOUSE = 84;        // step: 0 asks the house upgrade's price, 1 pays it in coins and starts it
    static final byte HOUSE_HURRY = 86;  // step: 0 asks, 1 finishes the running house upgrade for gems
    static final byte HOUSE_DONE = 83;   // the client's countdown of the house upgrade has run out
    static final byte HOUSE_REWARD = 85; // the house's waiting rewards collected
    static final byte WIDEN_FIRST = 94;  // step, currency (1 coins, 2 gems): the first pasture a column wider
    static final byte WIDEN_SECOND = 81; // step, currency (0 coins, 1 gems): the second pasture a column wider

    /* answers, as ServerMessageHandler reads them */
    static final byte IMAGE = 55;        // one picture of the farm (PNG)
    static final byte DEFS = 56;         // the definitions, as GameData.applyBlob reads them
    static final byte STOCK = 60;        // seeds, harvested stock, coins, store, rewards
    static final byte PLANTED = 64;      // land, plot, seed
    static final byte MESSAGE = 70;      // land, balance, its slot (0 coins), text: CityScreen.onOpenLand
    static final byte ITEM_USED = 65;    // plot, item: one of the item is gone from the store
    static final byte HARVESTED = 66;    // plot, amount
    static final byte SOLD = 63;         // coins got, new balance, item: CityScreen.onItemSold
    static final byte PLOT = 78;         // plot, seed, the plot's state
    static final byte BUY_RESULT = 76;   // ExtendedHandler.handleBuy: 0 and the reason
    static final byte MAP = -28;         // ExtendedHandler.CMD_MAP
    static final byte UNIT_BOUGHT = 71;  // kind, new balance, 2 if paid in gems: CityScreen.addItem
    static final byte UNIT_SOLD = 73;    // land, animal, new coins: CityScreen.onUnitSold
    static final byte UNIT_COLLECTED = 74; // animal, amount: CityScreen.collectFrom
    static final byte UNIT = 79;         // animal, kind, its state
    static final byte PICTURE = 82;      // a picture by id: id, length, PNG (GameData.sprites)
    static final byte REWARD_COLLECTED = 85; // the reward item, how many: CityScreen.onRewardCollected

    /** The farm's map (joined from the world) and the lands laid out from it. */
    static final int FARM_MAP = 25;
    static final int OWN_LAND = 24;
    static final int OTHER_LAND = 53;

    /** The land's map: 26 cells by 14, four blocks of 3 by 4 plot cells from (1, 2), 4 cells apart. */
    static final int WIDTH = 26;
    static final int HEIGHT = 14;
    static final int GRASS = 0;
    static final int PLOT_CELL = 34;
    static final int MAX_PLOTS = 48;
    /** Where the player stands on arriving: left of the first plot. */
    static final int START_X = 12;
    static final int START_Y = 2 * 24 + 12;

    /** Crops by id: name, hours to ripen, hours a ripe crop keeps, seed price in coins and gems, price of one harvested. */
    static final String[] CROPS = { "Cà rốt", "Bắp cải", "Dâu tây" };
    static final int[] GROW_HOURS = { 1, 2, 4 };
    static final int[] KEEP_HOURS = { 2, 2, 1 };
    static final int[] SEED_COINS = { 10, 20, 40 };
    static final int[] SEED_GEMS = { 0, 0, 2 };
    static final int[] SELL_COINS = { 25, 50, 100 };

    /**
     * The store's tools, by id: name, kind (how the land uses it: 2 waters, 1 feeds the crop, 7
     * takes the bugs, 3 the weeds) and price in coins.
     */
    static final int WATER = 111;
    static final int FERTILISER = 112;
    static final int PESTICIDE = 124;
    static final int WEEDKILLER = 123;
    /** The animals' feed (FirstNeedAction gives it to a hungry one). */
    static final int FEED = 121;
    /** The medicine for a sick animal (LowHealthAction gives it to one below half health). */
    static final int MEDICINE = 122;
    static final int[] TOOLS = { WATER, FERTILISER, PESTICIDE, WEEDKILLER, FEED, MEDICINE };
    static final String[] TOOL_NAMES = { "Bình tưới", "Phân bón", "Thuốc sâu", "Thuốc cỏ", "Thức ăn", "Thuốc thú y" };
    static final int[] TOOL_KINDS = { 2, 1, 7, 3, 0, 0 };
    static final int[] TOOL_COINS = { 5, 15, 10, 10, 5, 10 };
    /** Sent by the client when the flag of a plot is taken off by hand. */
    static final int HAND = 100;
    /** Minutes of growth the fertiliser gives; health lost per minute is one in HEALTH_MINUTES. */
    static final int FERTILISER_MINUTES = 30;
    static final int HEALTH_MINUTES = 3;

    /**
     * Build levels (from 1): the reward item each gives and the harvested crop (3 of it) it takes;
     * a build takes BUILD_MINUTES, and hurrying it costs HURRY_GEMS.
     */
    static final int[] REWARDS = { 200, 201, 202 };
    static final String[] REWARD_NAMES = { "Giỏ cà rốt", "Giỏ bắp cải", "Giỏ dâu tây" };
    static final int[] NEEDS = { 0, 1, 2 };
    static final int NEED_COUNT = 3;
    static final int BUILD_MINUTES = 30;
    static final int HURRY_GEMS = 1;
    /** A plot's better land (type 2) costs this many coins or one gem. */
    static final int UPGRADE_COINS = 30;

    /**
     * Animals by kind (ids from 50, as the client numbers unit kinds; the product's id is the
     * kind's): name, minutes to grow up, price in coins and gems, the product and its price, the
     * price a grown animal sells for. A fed animal gives one product LAY_MINUTES later, and is
     * hungry again once it is collected.
     */
    static final int[] UNIT_KINDS = { 50 };
    static final String[] UNIT_NAMES = { "Gà" };
    static final int[] UNIT_MINUTES = { 60 };
    static final int[] UNIT_COINS = { 50 };
    static final int[] UNIT_GEMS = { 1 };
    static final String[] PRODUCT_NAMES = { "Trứng" };
    static final int[] PRODUCT_COINS = { 30 };
    static final int[] UNIT_SELL_COINS = { 80 };
    static final int LAY_MINUTES = 30;
    /** A hungry animal's health falls one point every UNIT_HEALTH_MINUTES; below SICK it is sick. */
    static final int UNIT_HEALTH_MINUTES = 2;
    static final int SICK = 50;
    /** An animal's picture: one row (subType) of UNIT_PICTURE_SIZE pixels; its stages' ids from UNIT_PICTURE. */
    static final int UNIT_ROWS = 1;
    static final int UNIT_PICTURE_SIZE = 24;
    static final int UNIT_PICTURE = 20;

    /**
     * The house: from level 1 to MAX_HOUSE; the next level costs HOUSE_COINS for each level held
     * and takes HOUSE_MINUTES, or HOUSE_HURRY_GEMS to finish at once. Its picture is its level less one.
     */
    static final int MAX_HOUSE = 5;
    static final int HOUSE_COINS = 100;
    static final int HOUSE_MINUTES = 60;
    static final int HOUSE_HURRY_GEMS = 2;
    /**
     * The house lays up one reward (item HOUSE_REWARD_ITEM) every HOUSE_REWARD_MINUTES, at most
     * HOUSE_REWARD_MAX waiting; its picture is HOUSE_REWARD_PICTURE, the house's HOUSE_PICTURE_SIZE.
     */
    static final int HOUSE_REWARD_ITEM = 203;
    static final String HOUSE_REWARD_NAME = "Quà của nhà";
    static final int HOUSE_REWARD_MINUTES = 60;
    static final int HOUSE_REWARD_MAX = 5;
    static final int HOUSE_REWARD_PICTURE = 10;
    static final int HOUSE_PICTURE_SIZE = 48;

    /** Each pasture is widened at most MAX_WIDEN columns, the next for WIDEN_COINS times the columns held plus one, or WIDEN_GEMS. */
    static final int MAX_WIDEN = 3;
    static final int WIDEN_COINS = 100;
    static final int WIDEN_GEMS = 2;

    static final int START_COINS = 200;
    static final int START_GEMS = 5;
    static final int START_PLOTS = 8;
    /** One more plot costs this many coins for each plot held. */
    static final int LAND_PRICE = 10;

    public static final String TOO_FEW_COINS = "Bạn không đủ xu!";
    public static final String TOO_FEW_GEMS = "Bạn không đủ lượng!";
    public static final String PLOT_TAKEN = "Ô đất này đã có cây!";
    public static final String NO_SEED = "Bạn không có hạt giống này!";
    public static final String NOT_RIPE = "Cây chưa chín!";
    public static final String NO_TOOL = "Bạn không có vật phẩm này!";
    public static final String NOT_YOURS = "Đây không phải đất của bạn!";
    public static final String NOTHING_TO_SELL = "Không có gì để bán!";
    public static final String FULL_LAND = "Đất đã đủ ô!";
    public static final String MISSING_GOODS = "Bạn chưa đủ nông sản để xây!";
    public static final String BUILDING = "Đang xây, chưa xong!";
    static final String NOT_LAID = "Chưa có sản phẩm!";
    static final String NOT_GROWN = "Con vật chưa lớn!";
    static final String HOUSE_UPGRADING = "Nhà đang nâng cấp!";
    static final String HOUSE_TOP = "Nhà đã ở cấp cao nhất!";
    static final String HOUSE_NOT_UPGRADING = "Nhà không đang nâng cấp!";
    static final String NOTHING_BUILDING = "Không có gì đang xây!";
    static final String ALL_UPGRADED = "Các ô đất đã nâng cấp hết!";
    static final String NOT_SOLD = "Cửa hàng không bán món này!";
    static final String NOT_SICK = "Con vật không bị bệnh!";
    static final String NO_REWARD = "Chưa có quà!";
    static final String FULL_PASTURE = "Bãi thả đã rộng nhất!";

    /** A minute of the stand-in's clock, in milliseconds. */
    static final long MINUTE = Long.getLong("standin.minute", 60000L).longValue();
    /** How far the stand-in's clock is ahead of the system's, in milliseconds (passTime). */
    private static long ahead;

    /** Moves the stand-in's clock on: crops grow and dry as if the minutes had passed. */
    public static synchronized void passTime(int minutes) {
        ahead += minutes * MINUTE;
    }

    private static long now() {
        return System.currentTimeMillis() + ahead;
    }

    /** One plot: the crop (-1 for none) and its times. */
    static final class Plot {
        int crop = -1;
        long plantedAt;
        long wateredAt;
        int extraMinutes;
        boolean weeded;
        boolean sprayed;
        boolean flagged;
        boolean harvested;
        byte landType = 1;
    }

    /** One animal: its kind, when it was bought, when it was last fed (-1: hungry). */
    static final class Animal {
        int kind;
        long bornAt = now();
        long fedAt = -1;
        /** Health lost up to hungrySince, and since when it is hungry (while fedAt is -1). */
        int lost;
        long hungrySince = now();
    }

    /** One account's farm. */
    static final class Land {
        int coins = START_COINS;
        int gems = START_GEMS;
        final Vector plots = new Vector();
        /** Counts by id (Integer to Integer): seeds, harvested stock, tools. */
        final Hashtable seeds = new Hashtable();
        final Hashtable stock = new Hashtable();
        final Hashtable store = new Hashtable();
        final Hashtable rewards = new Hashtable();
        final Vector animals = new Vector();
        /** The house's level, and when its running upgrade ends (0 for none). */
        int house = 1;
        long houseReadyAt;
        /** Since when the house lays up rewards (it starts with the farm, and again when they are collected). */
        long rewardsFrom = now();
        /** Columns the two pastures have been widened by (94 the first, 81 the second). */
        int firstWidened;
        int secondWidened;
        /** The build level being built (0 for none) and when it is done. */
        int building;
        long builtAt;

        Land() {
            for (int i = 0; i < START_PLOTS; i++) {
                plots.addElement(new Plot());
            }
            add(seeds, 0, 3);
            add(store, WATER, 2);
            add(store, FERTILISER, 1);
            add(store, PESTICIDE, 1);
            add(store, WEEDKILLER, 1);
            add(store, FEED, 2);
            add(store, MEDICINE, 1);
        }
    }

    /** Per stand-in (GameServer), the lands by account id (Integer). */
    private static final Hashtable servers = new Hashtable();

    private Farm() {
    }

    /** Whether the request is the farm's: its codes 51-99, and joining a map. */
    static boolean handles(byte type) {
        return type >= 51 && type <= 99 || type == JOIN;
    }

    /** A farm request of this account. */
    static void handle(GameServer server, GameServer.Account account, byte type, DataInputStream body) throws IOException {
        if (account == null) {
            return;
        }
        synchronized (Farm.class) {
            Land land = landOf(server, account.id);
            switch (type) {
                case DATA:
                    body.readInt();
                    sendDefinitions(account);
                    sendStock(account, land);
                    break;
                case JOIN: {
                    byte map = body.readByte();
                    byte zone = body.readByte();
                    if (map == FARM_MAP) {
                        account.map = FARM_MAP;
                        sendMap(account, FARM_MAP);
                    } else if (map != OWN_LAND && map != OTHER_LAND && account.online != null) {
                        // another map of the world (the bots' maps among them): the plain one
                        account.online.sendMap(map, Math.max(zone, 0));
                    }
                    break;
                }
                case OPEN_LAND: {
                    int cityId = body.readInt();
                    sendPictures(account);
                    sendLand(account, landOf(server, cityId), cityId);
                    int map = cityId == account.id ? OWN_LAND : OTHER_LAND;
                    if (account.map != map) {
                        account.map = map;
                        sendMap(account, map);
                    }
                    break;
                }
                case PLANT: {
                    int cityId = body.readInt();
                    plant(account, land, cityId, body.readByte(), body.readShort());
                    break;
                }
                case HARVEST: {
                    int cityId = body.readInt();
                    harvest(account, land, cityId, body.readByte());
                    break;
                }
                case USE: {
                    int cityId = body.readInt();
                    use(account, land, cityId, body.readByte(), body.readShort());
                    break;
                }
                case BUY:
                    buy(account, land, body.readShort(), body.readByte(), body.readByte());
                    break;
                case SELL: {
                    int cityId = body.readInt();
                    sell(account, land, cityId, body.readShort());
                    break;
                }
                case BUY_LAND:
                    buyLand(account, land, body);
                    break;
                case UPGRADE:
                    upgrade(account, land, body.readByte(), body.readByte());
                    break;
                case ORDER:
                    order(account, land, body.readShort());
                    break;
                case COLLECT:
                    collect(account, land);
                    break;
                case HURRY:
                    hurry(account, land, body.readByte());
                    break;
                case BUY_UNIT:
                    buyUnit(account, land, body.readByte(), body.readByte());
                    break;
                case USE_ON_UNIT: {
                    int cityId = body.readInt();
                    feed(account, land, cityId, body.readByte(), body.readShort());
                    break;
                }
                case COLLECT_UNIT: {
                    int cityId = body.readInt();
                    collectUnit(account, land, cityId, body.readByte());
                    break;
                }
                case SELL_UNIT: {
                    int cityId = body.readInt();
                    sellUnit(account, land, cityId, body.readByte());
                    break;
                }
                case HOUSE:
                    upgradeHouse(account, land, body.readByte());
                    break;
                case HOUSE_HURRY:
                    hurryHouse(account, land, body.readByte());
                    break;
                case HOUSE_REWARD:
                    collectHouseReward(account, land);
                    break;
                case WIDEN_FIRST:
                case WIDEN_SECOND:
                    widen(account, land, type, body.readByte(), body.readByte());
                    break;
                case HOUSE_DONE: {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(bytes);
                    out.writeBoolean(houseBuilt(land));
                    out.writeShort(land.house - 1);
                    deliver(account, HOUSE_DONE, bytes);
                    break;
                }
                case UNIT_INFO: {
                    int cityId = body.readInt();
                    int index = body.readByte();
                    Land other = landOf(server, cityId);
                    if (animalAt(other, index) != null) {
                        sendUnit(account, index, animalAt(other, index));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    // ---- the requests ----

    /** Plants a seed on an empty plot of the player's own land, or clears a plot (seed -1). */
    private static void plant(GameServer.Account account, Land land, int cityId, int index, int seed) throws IOException {
        if (cityId != account.id || index < 0 || index >= land.plots.size()) {
            message(account, land, cityId, NOT_YOURS);
            return;
        }
        Plot plot = (Plot) land.plots.elementAt(index);
        if (seed == -1) {
            land.plots.setElementAt(cleared(plot), index);
            return;
        }
        if (plot.crop != -1) {
            message(account, land, cityId, PLOT_TAKEN);
            return;
        }
        if (count(land.seeds, seed) <= 0) {
            message(account, land, cityId, NO_SEED);
            return;
        }
        add(land.seeds, seed, -1);
        plot.crop = seed;
        plot.plantedAt = plot.wateredAt = now();
        plot.extraMinutes = 0;
        plot.weeded = plot.sprayed = plot.flagged = plot.harvested = false;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(cityId);
        out.writeByte(index);
        out.writeByte(seed);
        deliver(account, PLANTED, bytes);
    }

    /** Harvests a ripe crop: its yield goes to the stock; a withered one yields nothing. */
    private static void harvest(GameServer.Account account, Land land, int cityId, int index) throws IOException {
        if (cityId != account.id || index < 0 || index >= land.plots.size()) {
            message(account, land, cityId, NOT_YOURS);
            return;
        }
        Plot plot = (Plot) land.plots.elementAt(index);
        if (plot.crop == -1 || plot.harvested || minutes(plot) < GROW_HOURS[plot.crop] * 60) {
            message(account, land, cityId, NOT_RIPE);
            return;
        }
        int amount = withered(plot) ? 0 : yield(plot);
        add(land.stock, plot.crop, amount);
        plot.harvested = true;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(index);
        out.writeShort(amount);
        deliver(account, HARVESTED, bytes);
    }

    /** A tool of the store on a growing crop: water, fertiliser, pesticide, weed killer; 100 takes the flag off. */
    private static void use(GameServer.Account account, Land land, int cityId, int index, int item) throws IOException {
        if (item == FEED || item == MEDICINE) {
            feed(account, land, cityId, index, item);
            return;
        }
        if (cityId != account.id || index < 0 || index >= land.plots.size()) {
            message(account, land, cityId, NOT_YOURS);
            return;
        }
        Plot plot = (Plot) land.plots.elementAt(index);
        if (item != HAND && count(land.store, item) <= 0) {
            message(account, land, cityId, NO_TOOL);
            return;
        }
        if (plot.crop == -1 || plot.harvested) {
            return;
        }
        switch (item) {
            case WATER:
                plot.wateredAt = now();
                break;
            case FERTILISER:
                plot.extraMinutes += FERTILISER_MINUTES;
                break;
            case PESTICIDE:
                plot.sprayed = true;
                break;
            case WEEDKILLER:
                plot.weeded = true;
                break;
            case HAND:
                plot.flagged = false;
                break;
            default:
                return;
        }
        if (item != HAND) {
            add(land.store, item, -1);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeByte(index);
            out.writeShort(item);
            deliver(account, ITEM_USED, bytes);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(index);
        writePlot(out, plot);
        deliver(account, PLOT, bytes);
    }

    /** Buys seeds (ids below 50) or tools, paid in coins (1) or gems (2); refused without enough. */
    private static void buy(GameServer.Account account, Land land, int item, int count, int currency) throws IOException {
        int price = -1;
        if (item >= 0 && item < CROPS.length) {
            price = currency == 2 ? SEED_GEMS[item] : SEED_COINS[item];
        }
        for (int i = 0; i < TOOLS.length; i++) {
            if (TOOLS[i] == item && currency != 2) {
                price = TOOL_COINS[i];
            }
        }
        if (price <= 0 || count <= 0) {
            refuseBuy(account, NOT_SOLD);
            return;
        }
        int cost = price * count;
        if (currency == 2 ? land.gems < cost : land.coins < cost) {
            refuseBuy(account, currency == 2 ? TOO_FEW_GEMS : TOO_FEW_COINS);
            return;
        }
        if (currency == 2) {
            land.gems -= cost;
        } else {
            land.coins -= cost;
        }
        add(item < CROPS.length ? land.seeds : land.store, item, count);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(item);
        out.writeByte(count);
        out.writeInt(currency == 2 ? land.gems : land.coins);
        out.writeByte(currency == 2 ? 2 : 0);
        deliver(account, BUY, bytes);
    }

    /** Sells the whole harvested stock of one crop for coins. */
    private static void sell(GameServer.Account account, Land land, int cityId, int item) throws IOException {
        int have = count(land.stock, item);
        int kind = kindIndex(item);
        if (cityId != account.id || item < 0 || item >= CROPS.length && kind == -1 || have <= 0) {
            message(account, land, cityId, NOTHING_TO_SELL);
            return;
        }
        int got = have * (kind == -1 ? SELL_COINS[item] : PRODUCT_COINS[kind]);
        land.stock.remove(new Integer(item));
        land.coins += got;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(got);
        out.writeInt(land.coins);
        out.writeShort(item);
        deliver(account, SOLD, bytes);
    }

    /** Step 0 tells the price of one more plot; step 1 buys it, in coins (0) or gems (1). */
    private static void buyLand(GameServer.Account account, Land land, DataInputStream body) throws IOException {
        byte step = body.readByte();
        int price = LAND_PRICE * land.plots.size();
        int gems = price / 100 + 1;
        if (land.plots.size() >= MAX_PLOTS) {
            message(account, land, account.id, FULL_LAND);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (step == 0) {
            body.readInt();
            out.writeByte(0);
            out.writeUTF("Mua thêm 1 ô đất: " + price + " xu (Có) hoặc " + gems + " lượng (Không)?");
            deliver(account, BUY_LAND, bytes);
            return;
        }
        boolean inGems = body.readByte() != 0;
        int cost = inGems ? gems : price;
        if (inGems ? land.gems < cost : land.coins < cost) {
            message(account, land, account.id, inGems ? TOO_FEW_GEMS : TOO_FEW_COINS);
            return;
        }
        if (inGems) {
            land.gems -= cost;
        } else {
            land.coins -= cost;
        }
        land.plots.addElement(new Plot());
        out.writeByte(1);
        out.writeByte(inGems ? 1 : 0);
        out.writeShort(cost);
        deliver(account, BUY_LAND, bytes);
    }

    /**
     * A pasture of the land made a column wider: 94 the first, 81 the second. Step 0 asks the
     * price, step 1 pays it, in coins or gems (94: 1 or 2, 81: 0 or 1, as the client sends and reads them).
     */
    private static void widen(GameServer.Account account, Land land, byte type, int step, int currency) throws IOException {
        boolean first = type == WIDEN_FIRST;
        int widened = first ? land.firstWidened : land.secondWidened;
        int price = WIDEN_COINS * (widened + 1);
        if (widened >= MAX_WIDEN) {
            message(account, land, account.id, FULL_PASTURE);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (step == 0) {
            out.writeByte(0);
            out.writeUTF("Mở rộng bãi thả: " + price + " xu (Có) hoặc " + WIDEN_GEMS + " lượng (Không)?");
            deliver(account, type, bytes);
            return;
        }
        boolean inGems = currency == (first ? 2 : 1);
        int cost = inGems ? WIDEN_GEMS : price;
        if (inGems ? land.gems < cost : land.coins < cost) {
            message(account, land, account.id, inGems ? TOO_FEW_GEMS : TOO_FEW_COINS);
            return;
        }
        if (inGems) {
            land.gems -= cost;
        } else {
            land.coins -= cost;
        }
        out.writeByte(1);
        if (first) {
            land.firstWidened++;
            out.writeByte(inGems ? 2 : 1);
            out.writeInt(cost);
            out.writeInt(0);
            out.writeUTF("Bãi thả đã rộng thêm!");
        } else {
            land.secondWidened++;
            out.writeByte(inGems ? 1 : 0);
            out.writeShort(cost);
        }
        deliver(account, type, bytes);
    }

    /**
     * Step 0 asks the price of the next plot's better land, step 1 pays it: coins (1) or a gem
     * (2). Plots are made better in order, from the first.
     */
    private static void upgrade(GameServer.Account account, Land land, int step, int currency) throws IOException {
        int index = -1;
        for (int i = 0; i < land.plots.size() && index == -1; i++) {
            if (((Plot) land.plots.elementAt(i)).landType < 2) {
                index = i;
            }
        }
        if (index == -1) {
            message(account, land, account.id, ALL_UPGRADED);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (step == 0) {
            out.writeByte(0);
            out.writeUTF("Nâng cấp ô đất " + (index + 1) + ": " + UPGRADE_COINS + " xu (Có) hoặc 1 lượng (Không)?");
            deliver(account, UPGRADE, bytes);
            return;
        }
        boolean inGems = currency == 2;
        int cost = inGems ? 1 : UPGRADE_COINS;
        if (inGems ? land.gems < cost : land.coins < cost) {
            message(account, land, account.id, inGems ? TOO_FEW_GEMS : TOO_FEW_COINS);
            return;
        }
        if (inGems) {
            land.gems -= cost;
        } else {
            land.coins -= cost;
        }
        ((Plot) land.plots.elementAt(index)).landType = 2;
        out.writeByte(1);
        out.writeByte(inGems ? 2 : 1);
        out.writeInt(cost);
        out.writeByte(index);
        out.writeUTF("Ô đất " + (index + 1) + " đã được nâng cấp!");
        deliver(account, UPGRADE, bytes);
    }

    /** Starts building a level: its goods leave the stock, and it is built BUILD_MINUTES later. */
    private static void order(GameServer.Account account, Land land, int level) throws IOException {
        if (level < 1 || level > REWARDS.length || land.building != 0) {
            message(account, land, account.id, BUILDING);
            return;
        }
        if (count(land.stock, NEEDS[level - 1]) < NEED_COUNT) {
            message(account, land, account.id, MISSING_GOODS);
            return;
        }
        add(land.stock, NEEDS[level - 1], -NEED_COUNT);
        land.building = level;
        land.builtAt = now() + BUILD_MINUTES * MINUTE;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(level);
        out.writeShort(BUILD_MINUTES);
        deliver(account, ORDER, bytes);
        // the goods it took leave the client's stock too
        sendStock(account, land);
    }

    /** The built level's reward goes to the rewards; before it is built, the client is told so. */
    private static void collect(GameServer.Account account, Land land) throws IOException {
        if (land.building == 0 || now() < land.builtAt) {
            message(account, land, account.id, land.building == 0 ? NOTHING_BUILDING : BUILDING);
            return;
        }
        add(land.rewards, REWARDS[land.building - 1], 1);
        land.building = 0;
        deliver(account, COLLECT, new ByteArrayOutputStream());
    }

    /** Step 0 asks whether to finish the build at once for gems, step 1 pays them. */
    private static void hurry(GameServer.Account account, Land land, int step) throws IOException {
        if (land.building == 0 || now() >= land.builtAt) {
            message(account, land, account.id, NOTHING_BUILDING);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (step == 0) {
            out.writeByte(0);
            out.writeUTF("Xây xong ngay với " + HURRY_GEMS + " lượng?");
            deliver(account, HURRY, bytes);
            return;
        }
        if (land.gems < HURRY_GEMS) {
            message(account, land, account.id, TOO_FEW_GEMS);
            return;
        }
        land.gems -= HURRY_GEMS;
        land.builtAt = now();
        out.writeByte(1);
        out.writeInt(HURRY_GEMS);
        deliver(account, HURRY, bytes);
    }

    /** Buys an animal of a kind, paid in coins (1) or gems (2); refused without enough. */
    private static void buyUnit(GameServer.Account account, Land land, int kind, int currency) throws IOException {
        int i = kindIndex(kind);
        if (i == -1) {
            refuseBuy(account, NOT_SOLD);
            return;
        }
        boolean inGems = currency == 2;
        int cost = inGems ? UNIT_GEMS[i] : UNIT_COINS[i];
        if (inGems ? land.gems < cost : land.coins < cost) {
            refuseBuy(account, inGems ? TOO_FEW_GEMS : TOO_FEW_COINS);
            return;
        }
        if (inGems) {
            land.gems -= cost;
        } else {
            land.coins -= cost;
        }
        Animal animal = new Animal();
        animal.kind = kind;
        land.animals.addElement(animal);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(kind);
        out.writeInt(inGems ? land.gems : land.coins);
        out.writeByte(inGems ? 2 : 0);
        deliver(account, UNIT_BOUGHT, bytes);
    }

    /** Feed from the store given to a hungry animal of the player's own land, or medicine to a sick one. */
    private static void feed(GameServer.Account account, Land land, int cityId, int index, int item) throws IOException {
        if (cityId != account.id || animalAt(land, index) == null) {
            message(account, land, cityId, NOT_YOURS);
            return;
        }
        if (item != FEED && item != MEDICINE || count(land.store, item) <= 0) {
            message(account, land, cityId, NO_TOOL);
            return;
        }
        Animal animal = (Animal) land.animals.elementAt(index);
        if (item == MEDICINE) {
            if (health(animal) >= SICK) {
                message(account, land, cityId, NOT_SICK);
                return;
            }
            animal.lost = 0;
            animal.hungrySince = now();
        } else if (animal.fedAt != -1) {
            return;
        } else {
            animal.lost = 100 - health(animal);
            animal.fedAt = now();
        }
        add(land.store, item, -1);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(index);
        out.writeShort(item);
        deliver(account, ITEM_USED, bytes);
        sendUnit(account, index, animal);
    }

    /** An animal's product to the stock, once it has laid; the animal is hungry again. */
    private static void collectUnit(GameServer.Account account, Land land, int cityId, int index) throws IOException {
        if (cityId != account.id || animalAt(land, index) == null) {
            message(account, land, cityId, NOT_YOURS);
            return;
        }
        Animal animal = (Animal) land.animals.elementAt(index);
        if (!laid(animal)) {
            message(account, land, cityId, NOT_LAID);
            return;
        }
        add(land.stock, animal.kind, 1);
        animal.fedAt = -1;
        animal.hungrySince = now();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(index);
        out.writeShort(1);
        deliver(account, UNIT_COLLECTED, bytes);
        sendUnit(account, index, animal);
    }

    /** A grown animal sold for coins: it leaves the land, its place stays empty (the others keep theirs). */
    private static void sellUnit(GameServer.Account account, Land land, int cityId, int index) throws IOException {
        if (cityId != account.id || animalAt(land, index) == null) {
            message(account, land, cityId, NOT_YOURS);
            return;
        }
        Animal animal = (Animal) land.animals.elementAt(index);
        int kind = kindIndex(animal.kind);
        if (now() - animal.bornAt < UNIT_MINUTES[kind] * MINUTE) {
            message(account, land, cityId, NOT_GROWN);
            return;
        }
        land.animals.setElementAt(null, index);
        land.coins += UNIT_SELL_COINS[kind];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(cityId);
        out.writeByte(index);
        out.writeInt(land.coins);
        deliver(account, UNIT_SOLD, bytes);
    }

    /** Step 0 asks the price of the house's next level, step 1 pays it and starts the upgrade. */
    private static void upgradeHouse(GameServer.Account account, Land land, int step) throws IOException {
        houseBuilt(land);
        if (land.houseReadyAt != 0 || land.house >= MAX_HOUSE) {
            message(account, land, account.id, land.houseReadyAt != 0 ? HOUSE_UPGRADING : HOUSE_TOP);
            return;
        }
        int cost = HOUSE_COINS * land.house;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (step == 0) {
            out.writeByte(0);
            out.writeUTF("Nâng cấp nhà lên cấp " + (land.house + 1) + ": " + cost + " xu, " + HOUSE_MINUTES + " phút?");
            deliver(account, HOUSE, bytes);
            return;
        }
        if (land.coins < cost) {
            message(account, land, account.id, TOO_FEW_COINS);
            return;
        }
        land.coins -= cost;
        land.houseReadyAt = now() + HOUSE_MINUTES * MINUTE;
        out.writeByte(1);
        out.writeInt(cost);
        out.writeShort(HOUSE_MINUTES);
        deliver(account, HOUSE, bytes);
    }

    /** Step 0 asks whether to finish the house's upgrade at once for gems, step 1 pays them. */
    private static void hurryHouse(GameServer.Account account, Land land, int step) throws IOException {
        if (houseBuilt(land) || land.houseReadyAt == 0) {
            message(account, land, account.id, HOUSE_NOT_UPGRADING);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (step == 0) {
            out.writeByte(0);
            out.writeUTF("Nâng cấp nhà xong ngay với " + HOUSE_HURRY_GEMS + " lượng?");
            deliver(account, HOUSE_HURRY, bytes);
            return;
        }
        if (land.gems < HOUSE_HURRY_GEMS) {
            message(account, land, account.id, TOO_FEW_GEMS);
            return;
        }
        land.gems -= HOUSE_HURRY_GEMS;
        land.houseReadyAt = 0;
        land.house++;
        out.writeByte(1);
        out.writeInt(HOUSE_HURRY_GEMS);
        out.writeShort(land.house - 1);
        deliver(account, HOUSE_HURRY, bytes);
    }

    /** The house's waiting rewards go to the rewards (85: the item and how many). */
    private static void collectHouseReward(GameServer.Account account, Land land) throws IOException {
        int waiting = houseRewards(land);
        if (waiting == 0) {
            message(account, land, account.id, NO_REWARD);
            return;
        }
        add(land.rewards, HOUSE_REWARD_ITEM, waiting);
        land.rewardsFrom = now();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(HOUSE_REWARD_ITEM);
        out.writeShort(waiting);
        deliver(account, REWARD_COLLECTED, bytes);
    }

    /** Whether a running house upgrade has ended now: the house is then a level higher. */
    private static boolean houseBuilt(Land land) {
        if (land.houseReadyAt == 0 || now() < land.houseReadyAt) {
            return false;
        }
        land.houseReadyAt = 0;
        land.house++;
        return true;
    }

    // ---- what the client reads ----

    /** One animal's state (79): its index, kind and state. */
    private static void sendUnit(GameServer.Account account, int index, Animal animal) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(index);
        out.writeByte(animal.kind);
        writeUnit(out, animal);
        deliver(account, UNIT, bytes);
    }

    /**
     * An animal as ServerMessageHandler.readUnitUpdate reads it: seconds since it was bought,
     * health (below SICK the client offers the medicine), an unused byte, products waiting, a
     * flag (no), hungry, the second need (no).
     */
    private static void writeUnit(DataOutputStream out, Animal animal) throws IOException {
        out.writeInt((int) Math.min(Integer.MAX_VALUE, (now() - animal.bornAt) * 60 / MINUTE));
        out.writeByte(health(animal));
        out.writeByte(0);
        out.writeByte(laid(animal) ? 1 : 0);
        out.writeBoolean(false);
        out.writeBoolean(animal.fedAt == -1);
        out.writeBoolean(false);
    }

    /**
     * The definitions, as GameData.applyBlob reads them: the frames of the crops' picture (a row
     * of 8 frames per crop: its stages 0-6, then its small picture), the crops, no unit kinds,
     * the items (the store's tools and the builds' rewards), the build levels, and the things
     * sold by count (the seeds).
     */
    private static void sendDefinitions(GameServer.Account account) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(CROPS.length * 8 + UNIT_KINDS.length);
        for (int crop = 0; crop < CROPS.length; crop++) {
            for (int stage = 0; stage < 8; stage++) {
                out.writeShort(stage * 16);
                out.writeShort(crop * 16);
                out.writeShort(16);
                out.writeShort(16);
                out.writeShort(0);
            }
        }
        // a frame for each animal's product, in the row after the crops
        for (int i = 0; i < UNIT_KINDS.length; i++) {
            out.writeShort(i * 16);
            out.writeShort(CROPS.length * 16);
            out.writeShort(16);
            out.writeShort(16);
            out.writeShort(0);
        }
        out.writeShort(CROPS.length);
        for (int crop = 0; crop < CROPS.length; crop++) {
            out.writeUTF(CROPS[crop]);
            out.writeShort(crop * 8 + 7);
            out.writeInt(GROW_HOURS[crop]);
            out.writeInt(KEEP_HOURS[crop]);
            out.writeBoolean(false);
            out.writeByte(8);
            for (int stage = 0; stage < 8; stage++) {
                out.writeShort(crop * 8 + stage);
            }
            out.writeShort(0);
            out.writeShort(crop);
            out.writeInt(SEED_COINS[crop]);
            out.writeInt(SEED_GEMS[crop]);
        }
        // the unit kinds (GameData.applyBlob): kind, rows of its picture, pen (1), minutes to
        // grow, prices, names, product, its icon, no sprite, three stages' pictures (sent as 82
        // with the land) and still animation rows
        out.writeShort(UNIT_KINDS.length);
        for (int i = 0; i < UNIT_KINDS.length; i++) {
            out.writeByte(UNIT_KINDS[i]);
            out.writeByte(UNIT_ROWS);
            out.writeByte(1);
            out.writeInt(UNIT_MINUTES[i]);
            out.writeInt(UNIT_COINS[i]);
            out.writeInt(UNIT_GEMS[i]);
            out.writeUTF(UNIT_NAMES[i]);
            out.writeUTF(UNIT_NAMES[i]);
            out.writeShort(UNIT_KINDS[i]);
            out.writeShort(CROPS.length * 8 + i);
            out.writeShort(-1);
            out.writeUTF(PRODUCT_NAMES[i]);
            for (int j = 0; j < 3; j++) {
                out.writeShort(UNIT_PICTURE + i * 3 + j);
            }
            out.write(new byte[3 * 12]);
        }
        out.writeShort(TOOLS.length + REWARDS.length + 1);
        for (int i = 0; i < TOOLS.length; i++) {
            writeItem(out, TOOLS[i], 0, TOOL_KINDS[i], true, TOOL_NAMES[i], TOOL_COINS[i], 0);
        }
        for (int i = 0; i < REWARDS.length; i++) {
            writeItem(out, REWARDS[i], 101, 0, false, REWARD_NAMES[i], 0, 0);
        }
        writeItem(out, HOUSE_REWARD_ITEM, 101, 0, false, HOUSE_REWARD_NAME, 0, 0);
        out.writeShort(REWARDS.length);
        for (int i = 0; i < REWARDS.length; i++) {
            out.writeShort(REWARDS[i]);
            out.writeByte(1);
            out.writeShort(NEEDS[i]);
            out.writeInt(NEED_COUNT);
        }
        // The list of things sold by count: the seeds.
        out.writeShort(CROPS.length);
        for (int i = 0; i < CROPS.length; i++) {
            writeItem(out, i, 0, 0, false, CROPS[i], SEED_COINS[i], SEED_GEMS[i]);
        }
        deliver(account, DEFS, bytes);

        // The crops' picture: blank, 8 frames of 16 by 16 a row, one row per crop (twice the size
        // for the large screens).
        BufferedImage picture = new BufferedImage(8 * 32, (CROPS.length + 1) * 32, BufferedImage.TYPE_INT_ARGB);
        bytes = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", bytes);
        deliver(account, IMAGE, bytes);
    }

    /**
     * The pictures the land's code draws, as packets 82 (id, length, PNG; blank): the house's at
     * each level (its level less one), its reward's, and each animal kind's three stages, a
     * column of UNIT_ROWS rows.
     */
    private static void sendPictures(GameServer.Account account) throws IOException {
        for (int level = 0; level < MAX_HOUSE; level++) {
            sendPicture(account, level, HOUSE_PICTURE_SIZE, HOUSE_PICTURE_SIZE);
        }
        sendPicture(account, HOUSE_REWARD_PICTURE, 16, 16);
        for (int i = 0; i < UNIT_KINDS.length * 3; i++) {
            sendPicture(account, UNIT_PICTURE + i, UNIT_PICTURE_SIZE, UNIT_PICTURE_SIZE * UNIT_ROWS);
        }
    }

    static void sendPicture(GameServer.Account account, int id, int width, int height) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", png);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(id);
        out.writeShort(png.size());
        png.writeTo(out);
        deliver(account, PICTURE, bytes);
    }

    /** An item definition as GameData reads it: id, picture (none), category, kind, on sale, name, prices, tooltip. */
    private static void writeItem(DataOutputStream out, int id, int category, int kind, boolean onSale, String name, int coins,
            int gems) throws IOException {
        out.writeShort(id);
        out.writeShort(-1);
        out.writeByte(category);
        out.writeByte(kind);
        out.writeBoolean(onSale);
        out.writeUTF(name);
        out.writeShort(coins);
        out.writeShort(gems);
        out.writeUTF(name);
    }

    /** The farm's stock (60): seeds, harvested stock, coins, store, rewards. */
    private static void sendStock(GameServer.Account account, Land land) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        writeCounts(out, land.seeds, false);
        writeCounts(out, land.stock, false);
        out.writeInt(land.coins);
        out.writeByte(0);
        out.writeByte(0);
        writeCounts(out, land.store, true);
        writeCounts(out, land.rewards, true);
        out.writeByte(0);
        out.writeInt(0);
        out.writeBoolean(false);
        deliver(account, STOCK, bytes);
    }

    /** A land's state (61), as ServerMessageHandler.readStateSnapshot reads it. */
    private static void sendLand(GameServer.Account account, Land land, int cityId) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(cityId);
        out.writeByte(land.plots.size());
        for (int i = 0; i < land.plots.size(); i++) {
            writePlot(out, (Plot) land.plots.elementAt(i));
        }
        out.writeByte(land.animals.size());
        for (int i = 0; i < land.animals.size(); i++) {
            Animal animal = (Animal) land.animals.elementAt(i);
            // a sold animal's place: -1 and nothing more
            out.writeByte(animal == null ? -1 : animal.kind);
            if (animal != null) {
                writeUnit(out, animal);
            }
        }
        out.writeByte(land.secondWidened);
        out.writeByte(land.firstWidened);
        // the house: level, its picture, the rewards' picture, rewards waiting, two unused,
        // minutes of its upgrade left (a finished upgrade is settled first)
        houseBuilt(land);
        out.writeShort(land.house);
        out.writeShort(land.house - 1);
        out.writeShort(HOUSE_REWARD_PICTURE);
        out.writeShort(houseRewards(land));
        out.writeShort(0);
        out.writeShort(0);
        out.writeShort(land.houseReadyAt == 0 ? 0 : (int) ((land.houseReadyAt - now() + MINUTE - 1) / MINUTE));
        for (int i = 0; i < land.plots.size(); i++) {
            out.writeByte(((Plot) land.plots.elementAt(i)).landType);
        }
        // the build: its level (0 for none) and minutes left
        out.writeShort(land.building);
        out.writeShort(land.building == 0 ? 0 : (int) Math.max(0, (land.builtAt - now() + MINUTE - 1) / MINUTE));
        deliver(account, OPEN_LAND, bytes);
    }

    /**
     * A map packet for the farm's maps: the land's cells, and the player alone on it, at the
     * start of the land.
     */
    private static void sendMap(GameServer.Account account, int map) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(map);
        out.writeByte(0);
        out.writeShort(WIDTH);
        out.writeShort(HEIGHT);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                boolean plot = y >= 2 && y < 6 && x % 4 != 0 && x < 16;
                out.writeByte(plot ? PLOT_CELL : GRASS);
            }
        }
        out.writeShort(1);
        out.writeInt(account.id);
        out.writeUTF(account.name);
        World.writeItems(out, account);
        out.writeShort(START_X);
        out.writeShort(START_Y);
        deliver(account, MAP, bytes);
    }

    /**
     * A plot as the client reads it: the crop (-1 for none, and nothing more), then minutes grown,
     * health, done (100 once harvested), the flag, bugs and weeds.
     */
    private static void writePlot(DataOutputStream out, Plot plot) throws IOException {
        out.writeByte(plot.crop);
        if (plot.crop == -1) {
            return;
        }
        int minutes = minutes(plot);
        int ripe = GROW_HOURS[plot.crop] * 60;
        out.writeShort(Math.min(minutes, Short.MAX_VALUE));
        out.writeByte(health(plot));
        out.writeByte(plot.harvested ? 100 : Math.min(99, minutes * 100 / ripe));
        out.writeBoolean(plot.flagged);
        out.writeBoolean(!plot.sprayed && !plot.harvested && minutes >= ripe * 3 / 4);
        out.writeBoolean(!plot.weeded && !plot.harvested && minutes >= ripe / 2);
    }

    // ---- the clock and the counts ----

    /** Minutes the crop has grown, fertiliser included. */
    private static int minutes(Plot plot) {
        return (int) ((now() - plot.plantedAt) / MINUTE) + plot.extraMinutes;
    }

    /** Health falls one point every HEALTH_MINUTES since the last watering. */
    private static int health(Plot plot) {
        long dry = (now() - plot.wateredAt) / MINUTE / HEALTH_MINUTES;
        return (int) Math.max(0, 100 - dry);
    }

    private static boolean withered(Plot plot) {
        return minutes(plot) > (GROW_HOURS[plot.crop] + KEEP_HOURS[plot.crop]) * 60;
    }

    /** Four, two more for a healthy crop, one less for each of bugs and weeds left on it. */
    private static int yield(Plot plot) {
        int ripe = GROW_HOURS[plot.crop] * 60;
        int amount = 4 + (health(plot) >= 50 ? 2 : 0);
        if (!plot.sprayed && minutes(plot) >= ripe * 3 / 4) {
            amount--;
        }
        if (!plot.weeded && minutes(plot) >= ripe / 2) {
            amount--;
        }
        return amount;
    }

    /** An animal's health: what it has lost, and one point more every UNIT_HEALTH_MINUTES it is hungry. */
    private static int health(Animal animal) {
        long hungry = animal.fedAt == -1 ? (now() - animal.hungrySince) / MINUTE / UNIT_HEALTH_MINUTES : 0;
        return (int) Math.max(0, 100 - animal.lost - hungry);
    }

    /** The animal in this place of the land, or null (none, or sold). */
    private static Animal animalAt(Land land, int index) {
        return index >= 0 && index < land.animals.size() ? (Animal) land.animals.elementAt(index) : null;
    }

    /** The rewards the house has laid up since they were last collected. */
    private static int houseRewards(Land land) {
        return (int) Math.min(HOUSE_REWARD_MAX, (now() - land.rewardsFrom) / (HOUSE_REWARD_MINUTES * MINUTE));
    }

    /** Whether a fed animal has laid its product. */
    private static boolean laid(Animal animal) {
        return animal.fedAt != -1 && now() - animal.fedAt >= LAY_MINUTES * MINUTE;
    }

    /** The index of an animal kind in UNIT_KINDS, or -1. */
    private static int kindIndex(int kind) {
        for (int i = 0; i < UNIT_KINDS.length; i++) {
            if (UNIT_KINDS[i] == kind) {
                return i;
            }
        }
        return -1;
    }

    private static Plot cleared(Plot plot) {
        Plot empty = new Plot();
        empty.landType = plot.landType;
        return empty;
    }

    private static Land landOf(GameServer server, int id) {
        Hashtable lands = (Hashtable) servers.get(server);
        if (lands == null) {
            lands = new Hashtable();
            servers.put(server, lands);
        }
        Land land = (Land) lands.get(new Integer(id));
        if (land == null) {
            land = new Land();
            lands.put(new Integer(id), land);
        }
        return land;
    }

    private static int count(Hashtable counts, int id) {
        Integer have = (Integer) counts.get(new Integer(id));
        return have == null ? 0 : have.intValue();
    }

    private static void add(Hashtable counts, int id, int amount) {
        int left = count(counts, id) + amount;
        if (left > 0) {
            counts.put(new Integer(id), new Integer(left));
        } else {
            counts.remove(new Integer(id));
        }
    }

    /** Counts as the farm's stock reads them: a byte count, then id (short or byte) and short count. */
    private static void writeCounts(DataOutputStream out, Hashtable counts, boolean shortIds) throws IOException {
        out.writeByte(counts.size());
        for (Enumeration e = counts.keys(); e.hasMoreElements();) {
            Integer id = (Integer) e.nextElement();
            if (shortIds) {
                out.writeShort(id.intValue());
            } else {
                out.writeByte(id.intValue());
            }
            out.writeShort(count(counts, id.intValue()));
        }
    }

    /** A refusal on a land, with the current coins (CityScreen.onOpenLand). */
    private static void message(GameServer.Account account, Land land, int cityId, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(cityId);
        out.writeInt(land.coins);
        out.writeByte(0);
        out.writeUTF(text);
        deliver(account, MESSAGE, bytes);
    }

    private static void refuseBuy(GameServer.Account account, String reason) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeUTF(reason);
        deliver(account, BUY_RESULT, bytes);
    }

    private static void deliver(GameServer.Account account, byte type, ByteArrayOutputStream bytes) throws IOException {
        GameServer.Session session = account.online;
        if (session != null) {
            session.deliver(type, bytes.toByteArray());
        }
    }
}
