package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import main.GameMidlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import standin.Farm;
import standin.GameServer;

/**
 * The farm on the stand-in: after logging in the player picks "Nông trại" on the game picker and
 * enters the own land, tills and plants the first plot by keys, weeds it, lets the crop
 * ripen on the stand-in's clock, harvests it into the store and sells it from the shop for coins;
 * builds from the harvest and buys a plot more; buys a hen, feeds it and collects its egg; cures
 * a hen left hungry and sells it grown; and buying seeds for more coins than the player has is refused.
 */
public class FarmTest {

    @Test
    public void plantTendRipenHarvestAndSell() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "farmer");
            assertEquals("the land shows the player's plots", 8, CityScreen.plots.size());
            int seeds = seeds(0);
            assertTrue("a new farm has seeds", seeds > 0);
            SeatMarker plot = tillAndPlant();
            assertEquals("the seed is on the plot", 0, plot.itemId);
            assertEquals("one seed less", seeds - 1, seeds(0));

            // Half an hour on the stand-in's clock: weeds; the land's state is asked for again
            // ("Nhà kho"), and fire on the plot puts the weed killer of the store on it.
            Farm.passTime(35);
            new ReloadAction().perform();
            waitFor(0, "weedy");
            waitForSelectKey();
            int weedKillers = ItemRecord.findById(CityScreen.storeItems, 123).value;
            press(fire(), 0);
            waitFor(0, "weeded");
            ItemRecord left = ItemRecord.findById(CityScreen.storeItems, 123);
            assertEquals("the weed killer is used", weedKillers - 1, left == null ? 0 : left.value);

            int coins = GameMidlet.player.values[0];
            int amount = ripenAndHarvest(26);

            // The shop ("Danh sách"), its last tab: the harvest, sold on confirming.
            new OpenListScreenAction().perform();
            assertSame(GridScreen.getInstance(), GameCanvas.currentScreen);
            press(GameCanvas.instance.getKeyCode(Canvas.LEFT), 0);
            press(fire(), 0);
            press(fire(), 0);
            long end = System.currentTimeMillis() + 10000;
            while (CityScreen.findStockItem(0) != null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertNull("the harvest is sold", CityScreen.findStockItem(0));
            assertEquals("the coins it brought", coins + amount * 25, GameMidlet.player.values[0]);
        } finally {
            stop(server);
        }
    }

    @Test
    public void buildFromTheHarvestAndBuyLand() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "builder");
            tillAndPlant();
            int amount = ripenAndHarvest(61);
            assertTrue("enough for the first build", amount >= 3);

            // "Nhà bếp": the builds; fire on the first takes 3 of the harvest and starts it.
            new RefreshAction().perform();
            press(fire(), 0);
            long end = System.currentTimeMillis() + 10000;
            while ((CityScreen.rank != 1 || CityScreen.findStockItem(0).value != amount - 3) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("the build is on", 1, CityScreen.rank);
            assertTrue(CityScreen.cooldown > 0);
            assertEquals("its goods are taken", amount - 3, CityScreen.findStockItem(0).value);

            // Half an hour later it is built: its panel collects the reward.
            Farm.passTime(31);
            new ReloadAction().perform();
            end = System.currentTimeMillis() + 10000;
            while (CityScreen.cooldown != 0 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            new RefreshAction().perform();
            press(fire(), 0);
            end = System.currentTimeMillis() + 10000;
            while (CityScreen.findReward(200) == null && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertNotNull("the build's reward", CityScreen.findReward(200));
            assertEquals(0, CityScreen.rank);

            // The cell after the last plot: walk round the first block and face it; fire asks
            // the price, "Có" pays it in coins, and the land is laid out with one plot more.
            walkTo(Canvas.DOWN, 6);
            walkTo(Canvas.RIGHT, 4);
            walkTo(Canvas.UP, 2);
            press(GameCanvas.instance.getKeyCode(Canvas.LEFT), 100);
            int plots = CityScreen.plots.size();
            assertEquals("the cursor on the cell after the last plot", plots, slotOf(CityScreen.cursorCell));
            int coins = GameMidlet.player.values[0];
            press(fire(), 0);
            press(fire(), 0);
            end = System.currentTimeMillis() + 10000;
            while (CityScreen.plots.size() != plots + 1 && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("one plot more", plots + 1, CityScreen.plots.size());
            assertEquals("paid in coins", coins - plots * 10, GameMidlet.player.values[0]);
        } finally {
            stop(server);
        }
    }

    @Test
    public void buyingWithoutTheCoinsIsRefused() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "poor");
            int coins = GameMidlet.player.values[0];
            int seeds = seeds(0);

            // The shop's first tab: the seeds; 99 carrot seeds cost more than the coins.
            new OpenListScreenAction().perform();
            press(fire(), 0);
            assertSame(GameCanvas.messagePopup, GameCanvas.popup);
            press(Canvas.KEY_NUM9, 0);
            press(Canvas.KEY_NUM9, 0);
            assertEquals("99", GameCanvas.messagePopup.panel.getText());
            press(fire(), 0);
            long end = System.currentTimeMillis() + 10000;
            while (!Farm.TOO_FEW_COINS.equals(StartTest.shownMessage()) && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertEquals("the stand-in's refusal is shown", Farm.TOO_FEW_COINS, StartTest.shownMessage());
            assertEquals("no coins are taken", coins, GameMidlet.player.values[0]);
            assertEquals("no seeds are added", seeds, seeds(0));
        } finally {
            stop(server);
        }
    }

    @Test
    public void buyFeedAndCollectFromAnAnimal() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "rancher");
            // A hen (kind 50) is bought for coins on the land, whose plots stay; back on the farm's
            // map the land is entered with it.
            final int coins = GameMidlet.player.values[0];
            java.util.Vector plots = CityScreen.plots;
            ActionQueue.getInstance().enqueue(GameData.getUnitDef(50), 1);
            until(new Check() { boolean met() { return GameMidlet.player.values[0] == coins - 50; } }, "the hen is paid");
            assertSame("the land's plots", plots, CityScreen.plots);
            CityScreen.getInstance().leaveLand();
            until(new Check() { boolean met() { return GameState.mapId == 25; } }, "on the farm's map");
            CityScreen.getInstance().reloadLand(GameMidlet.player.id, true);
            until(new Check() { boolean met() { return GameState.mapId == 24 && CityScreen.units.size() == 1; } }, "the hen on the land");
            final Creature hen = (Creature) CityScreen.units.elementAt(0);
            assertTrue("a new hen is hungry", hen.showIcons[0]);

            // Its need: the feed of the store; half an hour later it has laid, and the egg is collected.
            int feed = ItemRecord.findById(CityScreen.storeItems, 121).value;
            new FirstNeedAction(CityScreen.instance, hen).perform();
            until(new Check() { boolean met() { return !hen.showIcons[0]; } }, "the hen is fed");
            ItemRecord left = ItemRecord.findById(CityScreen.storeItems, 121);
            assertEquals("the feed is used", feed - 1, left == null ? 0 : left.value);
            Farm.passTime(31);
            new ReloadAction().perform();
            until(new Check() { boolean met() { return hen.waitTicks > 0; } }, "the hen has laid");
            new WaitingUnitAction(CityScreen.instance, hen).perform();
            until(new Check() { boolean met() { return ItemRecord.findById(CityScreen.collectedItems, 50) != null; } }, "the egg is in the stock");
            assertEquals(1, ItemRecord.findById(CityScreen.collectedItems, 50).value);
            assertTrue("hungry again", hen.showIcons[0]);
        } finally {
            stop(server);
        }
    }

    @Test
    public void collectTheHousesReward() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "housekeeper");
            // An hour later the house has laid up a reward; the land's state shows it.
            Farm.passTime(61);
            new ReloadAction().perform();
            until(new Check() { boolean met() { return CityScreen.playerState.shakeLevel == 1; } }, "a reward waits");
            assertTrue("the house stands on the land", GameState.actors.contains(CityScreen.playerState));

            // Round the first two blocks to the walk under the house: fire opens its menu, whose
            // first choice collects the reward into the store.
            walkTo(Canvas.DOWN, 6);
            walkTo(Canvas.RIGHT, 8);
            walkTo(Canvas.UP, 2);
            press(fire(), 0);
            press(-6, 0);
            until(new Check() { boolean met() { return CityScreen.findReward(203) != null; } }, "the house's reward in the store");
            assertEquals(1, CityScreen.findReward(203).value);
            assertEquals("nothing more waits", 0, CityScreen.playerState.shakeLevel);
        } finally {
            stop(server);
        }
    }

    @Test
    public void cureAndSellAGrownAnimal() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "drover");
            CityScreen.getInstance().leaveLand();
            until(new Check() { boolean met() { return GameState.mapId == 25; } }, "on the farm's map");
            final int paid = GameMidlet.player.values[0] - 50;
            ActionQueue.getInstance().enqueue(GameData.getUnitDef(50), 1);
            until(new Check() { boolean met() { return GameMidlet.player.values[0] == paid; } }, "the hen is paid");
            CityScreen.getInstance().reloadLand(GameMidlet.player.id, true);
            until(new Check() { boolean met() { return GameState.mapId == 24 && CityScreen.units.size() == 1; } }, "the hen on the land");
            final Creature hen = (Creature) CityScreen.units.elementAt(0);

            // Left hungry for 110 minutes it is grown and sick; the medicine of the store cures it.
            Farm.passTime(110);
            new ReloadAction().perform();
            until(new Check() { boolean met() { return hen.hpPercent < 50; } }, "the hen is sick");
            new LowHealthAction(CityScreen.instance, hen).perform();
            until(new Check() { boolean met() { return hen.hpPercent == 100; } }, "the hen is cured");
            assertNull("the medicine is used", ItemRecord.findById(CityScreen.storeItems, 122));

            // Sold: its picture flies off with the coins, and it leaves the land.
            ActionQueue.getInstance().queueFeed(CityScreen.cityId, hen.unitId);
            until(new Check() { boolean met() { return CityScreen.units.size() == 0; } }, "the hen is sold");
            assertEquals("the coins it brought", paid + 80, GameMidlet.player.values[0]);
        } finally {
            stop(server);
        }
    }

    private abstract static class Check {
        abstract boolean met();
    }

    @Test
    public void theOwnLandsMenuHoldsTheFarmToolsTheMapsTheHub() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "neighbour");
            java.util.Vector labels = menuOn(CityScreen.getInstance(), 7);
            assertTrue("the farm tools", labels.contains("Menu nông trại") && labels.contains("Auto farm") && labels.contains("Cài đặt auto farm"));
            assertTrue("the themes", labels.contains("Đổi giao diện"));
            CityScreen.getInstance().leaveLand();
            until(new Check() { boolean met() { return GameState.mapId == 25 && GameCanvas.currentScreen == ActionIds.getInstance(); } }, "the farm's map");
            assertTrue("the hub", menuOn(ActionIds.getInstance(), 0).contains("Menu Vip"));
        } finally {
            stop(server);
        }
    }

    @Test
    public void theAutoFarmRunsItsFirstPassAndStopsAtItsCheck() throws Exception {
        GameServer server = StartTest.startServer();
        try {
            enterLand(server, "autofarmer");
            // "Auto farm": the pass starts on the own land and waits for a screen named by hidden
            // data this program does not hold; after 30 s it ends the connection, and the watchdog
            // takes over, its login with no address to reach.
            new FarmStarter().perform();
            until(new Check() { boolean met() { return AutoFarmer.running; } }, "the pass runs");
            long end = System.currentTimeMillis() + 40000;
            while (NetworkClient.getInstance().isConnected() && System.currentTimeMillis() < end) {
                Thread.sleep(200);
            }
            assertTrue("the pass stopped at its check", !NetworkClient.getInstance().isConnected());
            assertNull(ExtendedHandler.getInstance().resultHandler);
            until(new Check() { boolean met() { return !AutoFarmer.running && TimeoutWatchdog.running; } }, "the watchdog took over");
        } finally {
            new AutoFarmer(false).perform();
            // the watchdog sees it is stopped within its second
            Thread.sleep(1500);
            stop(server);
        }
    }

    /** The labels of a screen's menu ("Menu"), opened by the screen's command. */
    private static java.util.Vector menuOn(MainMenuScreen screen, int command) throws Exception {
        java.util.Vector labels = new java.util.Vector();
        synchronized (GameCanvas.instance) {
            screen.onPointerReleased(command, -1);
            java.util.Vector menu = (java.util.Vector) StartTest.field(ScrollList.class, "items").get(ScrollList.getInstance());
            for (int i = 0; i < menu.size(); i++) {
                labels.addElement(((MenuItem) menu.elementAt(i)).label);
            }
            GameCanvas.closeAll();
        }
        return labels;
    }

    private static void until(Check check, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!check.met() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(what, check.met());
    }

    private static String savedUrl;

    /** Logs in, and from the world goes to the farm: the land's screen on the own land (map 24). */
    private static void enterLand(GameServer server, String name) throws Exception {
        if (NetworkClient.getInstance().isConnected()) {
            StartTest.logout();
        }
        savedUrl = Strings.serverUrl;
        Strings.serverUrl = "socket://127.0.0.1:" + server.getPort();
        // The game picker: to its first place, right to "Nông trại", fire. Not logged in, the
        // login form opens; after the login the picked place is asked for (command 3), answered
        // with the friend list, on which the farm is asked for and entered.
        StartTest.canvasShown();
        synchronized (GameCanvas.instance) {
            GameMenu.getInstance().activate();
        }
        press(GameCanvas.instance.getKeyCode(Canvas.UP), 0);
        for (int i = 0; i < 3; i++) {
            press(GameCanvas.instance.getKeyCode(Canvas.LEFT), 0);
        }
        press(GameCanvas.instance.getKeyCode(Canvas.RIGHT), 0);
        press(fire(), 0);
        LoginTest.press((LoginScreen) LoginTest.current(LoginScreen.class), name, "x");
        long end;
        end = System.currentTimeMillis() + 20000;
        while ((GameCanvas.currentScreen != CityScreen.instance || GameState.mapId != 24) && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertSame("the land's screen", CityScreen.instance, GameCanvas.currentScreen);
        assertEquals("the player's own land", GameMidlet.player.id, CityScreen.cityId);
        Thread.sleep(300);
    }

    private static void stop(GameServer server) throws Exception {
        GameCanvas.closeAll();
        StartTest.logout();
        Strings.serverUrl = savedUrl;
        server.close();
    }

    /**
     * Right: the player turns to the first plot, which the cursor marks. Fire opens the plot's
     * menu, whose first choice tills it; then fire opens the seeds and the first one is planted.
     */
    private static SeatMarker tillAndPlant() throws Exception {
        SeatMarker plot = (SeatMarker) CityScreen.plots.elementAt(0);
        assertEquals("the first plot is empty", -1, plot.itemId);
        press(GameCanvas.instance.getKeyCode(Canvas.RIGHT), 300);
        assertEquals(plot.gridX, CityScreen.cursorCell.x);
        assertEquals(plot.gridY, CityScreen.cursorCell.y);
        press(fire(), 0);
        press(-6, 0);
        waitFor(plot, "tilled");
        press(fire(), 0);
        press(-6, 0);
        return waitFor(0, "planted");
    }

    /**
     * The stand-in's clock goes on by the minutes, the land's state is asked for again ("Nhà
     * kho") and shows the crop ripe; fire harvests it into the store. Returns the amount.
     */
    private static int ripenAndHarvest(int minutes) throws Exception {
        Farm.passTime(minutes);
        new ReloadAction().perform();
        SeatMarker plot = waitFor(0, "ripe");
        waitForSelectKey();
        press(fire(), 0);
        waitFor(plot, "harvested");
        ItemRecord crop = CityScreen.findStockItem(0);
        assertNotNull("the harvest is in the store", crop);
        assertTrue(crop.value > 0);
        return crop.value;
    }

    /** Holds the direction key until the player stands in that row (up, down) or column. */
    private static void walkTo(int direction, int cell) throws InterruptedException {
        int key = GameCanvas.instance.getKeyCode(direction);
        boolean vertical = direction == Canvas.UP || direction == Canvas.DOWN;
        display().keyPressed(key);
        long end = System.currentTimeMillis() + 10000;
        while ((vertical ? GameMidlet.player.posY : GameMidlet.player.posX) / GameState.tileSize != cell
                && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        display().keyReleased(key);
        Thread.sleep(300);
        assertEquals(cell, (vertical ? GameMidlet.player.posY : GameMidlet.player.posX) / GameState.tileSize);
    }

    /** The plot index of a cell of the land, as CityScreen counts them (blocks of 3 by 4). */
    private static int slotOf(Coord cell) {
        Coord[] slots = CityScreen.instance.slots;
        for (int i = 0; i < slots.length; i++) {
            int dx = cell.x - slots[i].x;
            int dy = cell.y - slots[i].y;
            if (dx >= 0 && dx < 3 && dy >= 0 && dy < 4) {
                return i * 12 + dx * 4 + dy;
            }
        }
        return -1;
    }

    /** Seeds of the crop the player holds. */
    private static int seeds(int crop) {
        ItemRecord stack = ItemRecord.findById(CityScreen.getCityItems(), crop);
        return stack == null ? 0 : stack.value;
    }

    /** Waits for the plot (index: as the land's state may replace it) to reach the state. */
    private static SeatMarker waitFor(Object plotOrIndex, String state) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            SeatMarker plot = plotOrIndex instanceof SeatMarker ? (SeatMarker) plotOrIndex
                    : (SeatMarker) CityScreen.plots.elementAt(((Integer) plotOrIndex).intValue());
            boolean reached = state.equals("tilled") ? plot.rank == 34 && CityScreen.currentAction == -1
                    : state.equals("planted") ? plot.itemId != -1
                    : state.equals("ripe") ? plot.iconId == 5
                    : state.equals("weedy") ? plot.hasIconTop
                    : state.equals("weeded") ? !plot.hasIconTop && CityScreen.currentAction == -1
                    : plot.completion == 100;
            if (reached) {
                return plot;
            }
            assertTrue("the plot is " + state, System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    /** Waits until the land offers the select key on the plot in front of the player. */
    private static void waitForSelectKey() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (CityScreen.instance.secondItem == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertNotNull("the select key", CityScreen.instance.secondItem);
    }

    private static int fire() {
        return GameCanvas.instance.getKeyCode(Canvas.FIRE);
    }

    /** A key of the device, held for the given time, then a pause for the screens to follow. */
    private static void press(int keyCode, int holdMillis) throws InterruptedException {
        display().keyPressed(keyCode);
        Thread.sleep(holdMillis);
        display().keyReleased(keyCode);
        Thread.sleep(300);
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

}
