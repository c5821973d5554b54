package unnamed;

import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;

import main.GameMidlet;

/**
 * Runs farming passes on its own thread while running is true. A pass starts once the cooldown has
 * passed: it enters the land, tends plots and units, leaves, then may switch accounts or log in
 * again. If any screen or response does not arrive within 30 s, it stops through ExtendedHandler
 * and the thread ends.
 */
public final class AutoFarmer implements Action, Runnable {
    private final boolean enabled;

    private short currentLevel = 0;

    /**
     * Time the last full pass finished. 0 makes the next loop iteration start a pass at once,
     * because the elapsed time then exceeds any cooldown.
     */
    private static long lastRunTime = 0L;

    /**
     * Index into accounts and dailyDone. launchGame wraps it to 0 when it runs past the end.
     */
    private static int currentIndex = 0;

    private static StringPair[] accounts = null;

    /**
     * Captured when the class loads, so a disabled perform restores the server URL that was in
     * place before gameUrl replaced it.
     */
    private static final String savedServer = Strings.serverUrl;

    /**
     * Length 1 until an account list is loaded. After that it is resized to the list length, so
     * every account index has its own flag.
     */
    private static boolean[] dailyDone = new boolean[1];

    /**
     * Cooldown between passes, in minutes. For example, 5 gives 5 * 60 * 1000 = 300000 ms. It also
     * widens the feed window for types 50 and 56.
     */
    public static int maxMinutes = 5;

    public static boolean needsRelogin = false;

    public static boolean running = false;

    public static boolean multiAccount = false;

    public static boolean dailyRewardOn = false;

    public static String gameUrl;

    public static String[] messages;

    public static int playerId = 0;

    static {
        String stored;
        // A stored value that does not parse is deleted, so the default stays in place and the bad
        // value is not read again on the next load.
        if((stored = MathUtil.load(Messages.storageKeys[0])) != null) {
            try {
                maxMinutes = Integer.parseInt(stored);
            } catch (NumberFormatException e) {
                Database.deleteRecord(Messages.storageKeys[0]);
            }
        }
    }

    public AutoFarmer(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * A disabled instance stops the loop and restores the server URL and menu state. An enabled
     * one starts a worker only when none is running.
     */
    public final void perform() {
        if(!this.enabled) {
            running = false;
            lastRunTime = 0L;
            Strings.serverUrl = savedServer;
            ToolMenuCommand.menuOpened = false;
            TimeoutWatchdog.running = false;
            MenuBuilder.startBackground(false);
        } else if(!running) {
            Strings.serverUrl = gameUrl;
            ToolMenuCommand.menuOpened = true;
            MenuBuilder.startBackground(true);
            (new Thread(this)).start();
        }
    }

    /**
     * Queues the item at this index of GameData.unitDefs with mode 1 when coords[0] is positive,
     * otherwise with mode 2.
     */
    private static void useItem(int index) {
        PlayerData item;
        if((item = (PlayerData)GameData.unitDefs.elementAt(index)).coords[0] > 0) {
            ActionQueue.getInstance().enqueue(item, 1);
        } else {
            ActionQueue.getInstance().enqueue(item, 2);
        }
    }

    /**
     * Clears the account list so the next launchGame reads it from storage again and starts from
     * the first account.
     */
    public static void reset() {
        currentIndex = 0;
        accounts = null;
    }

    /**
     * Does nothing unless the worker is running. It stops the loop and opens LoginScreen for the
     * current account. Because lastRunTime is cleared, a restarted worker begins a pass
     * immediately.
     */
    public static void launchGame() {
        String stored;
        if(!running) {
            return;
        }

        running = false;
        lastRunTime = 0L;
        ToolMenuCommand.menuOpened = false;
        System.gc();
        // Stored accounts are one "key|value" pair per line. The list is read only when accounts
        // is null, so it is loaded once per reset. Reloading also replaces dailyDone, which clears
        // the daily flags.
        if(multiAccount && accounts == null && (stored = MathUtil.load(Messages.accountStorageKeys[0])) != null && stored.length() > 0) {
            String[] lines = GameUtils.split(stored, "\n");
            accounts = new StringPair[lines.length];
            dailyDone = new boolean[lines.length];

            for(int i = 0; i < accounts.length; ++i) {
                String[] fields = GameUtils.split(lines[i], "|");
                accounts[i] = new StringPair(fields[0], fields[1]);
            }
        }

        // With no stored list, or with multiAccount off, the single account comes from the current
        // account and password fields.
        if(accounts == null) {
            accounts = new StringPair[1];
            accounts[0] = new StringPair(MessageEvent.getInstance().account.getText(), MessageEvent.getInstance().password.getText());
        }

        if(currentIndex >= accounts.length) {
            currentIndex = 0;
        }

        Display.getDisplay(GameMidlet.midlet).setCurrent(new LoginScreen());
        ActionIds.clearActions();
        (new TimeoutWatchdog(accounts[currentIndex].key, accounts[currentIndex].value)).show();
    }

    /**
     * Polls every 100 ms for up to 30 s, about 300 checks. It returns true at once if the screen
     * is already current.
     */
    private static boolean waitForScreen(int screen) {
        if(GameState.mapId != screen) {
            long start = System.currentTimeMillis();

            do {
                GameUtils.pause(100);
                if(GameState.mapId == screen) {
                    return true;
                }
            } while(System.currentTimeMillis() - start < 30000L);

            return false;
        } else {
            return true;
        }
    }

    public final void run() {
        running = true;
        int messageIndex = 0;
        int messageTicks = 0;

        while(running) {
            // Rotate the broadcast messages while on the land screens
            if(messages != null && (GameState.mapId == GameUtils.offset + 50 || GameState.mapId == GameUtils.offset + 51) && ++messageTicks >= 50) {
                // messageTicks advances only while one of the two land screens is showing. Idle
                // iterations pause 100 ms, so 50 ticks is about 5 s between messages. The index
                // wraps modulo 3, so messages needs at least three entries.
                TimedBroadcaster.showMessage(messages[messageIndex]);
                ++messageIndex;
                messageIndex %= 3;
                messageTicks = 0;
            }

            // "break cycle" abandons this pass but keeps the thread: lastRunTime is unchanged, so
            // the pass is retried after the 100 ms pause. "return" ends the thread.
            cycle: {
                // The product is in milliseconds. The pass runs only once more than maxMinutes has
                // passed since lastRunTime.
                if(System.currentTimeMillis() - lastRunTime > maxMinutes * 60 * 1000) {
                    // Every account has been visited in multi-account mode, so the index restarts
                    // at 0 and the worker stops.
                    if(multiAccount && accounts != null && accounts.length > 1 && currentIndex >= accounts.length) {
                        currentIndex = 0;
                        ExtendedHandler.getInstance().stop();
                        return;
                    }

                    // From any screen except -1 or the land screen, command 8 is sent first and
                    // the code waits until screen -1 is current.
                    if(GameState.mapId != -1 && GameState.mapId != GameUtils.offset + 50) {
                        Commands.getInstance().sendCommand(8);
                        if(!waitForScreen(-1)) {
                            ExtendedHandler.getInstance().stop();
                            return;
                        }

                        GameUtils.pause(1000);
                    }

                    if(GameState.mapId == -1) {
                        Effects.getInstance().mode = 7;
                        Commands.getInstance().sendCommand(10);
                        if(!waitForScreen(25)) {
                            ExtendedHandler.getInstance().stop();
                            return;
                        }

                        GameUtils.pause(2000);
                    }

                    if(GameState.mapId == GameUtils.offset + 51) {
                        CityScreen.getInstance().enterCity(CityScreen.cityId, CityScreen.plots, CityScreen.units, CityScreen.secondExpansion, CityScreen.firstExpansion, CityScreen.rank, CityScreen.cooldown);
                    }

                    // The wait for the expected land screen, and the whole pass inside it, must
                    // begin within 30 s.
                    long enterStart = System.currentTimeMillis();

                    do {
                        // A null gameUrl abandons the pass without stopping the handler.
                        if(gameUrl == null) {
                            break cycle;
                        }

                        GameUtils.pause(100);
                        // The expected screen is GameUtils.offset plus the position of
                        // Keywords.cachedText0() in gameUrl.
                        int screenOffset = gameUrl.indexOf(Keywords.cachedText0());
                        if(GameState.mapId == GameUtils.offset + screenOffset) {
                            // The city id and the list sizes are captured before any action. The
                            // loops below use these counts, so elements added during the pass are
                            // not visited.
                            int cityId = CityScreen.cityId;
                            int plotCount = CityScreen.plots.size();
                            int unitCount = CityScreen.units.size();
                            AutoPlayer.runPetTask();
                            if(AutoPlayer.currentRank > 0) {
                                CityScreen.getInstance().showBuildList();
                                this.currentLevel = CityScreen.rank;
                                if(CityScreen.cooldown <= 0) {
                                    CityScreen.getInstance().showRecipes((byte) 2);
                                    short level = this.currentLevel;
                                    // GameData.drops is indexed from level 1, so the entry for a
                                    // level is at level - 1.
                                    ItemDrop drop = (ItemDrop)GameData.drops.elementAt(level - 1);

                                    boolean hasAll;
                                    // hasAll is true only when every required id has a record
                                    // holding at least the listed count. Ids below 100 are looked
                                    // up as stock items; the rest are looked up as rewards.
                                    check: {
                                        for(int j = 0; j < drop.itemIds.length; ++j) {
                                            ItemRecord record;
                                            if(drop.itemIds[j] < 100) {
                                                record = CityScreen.findStockItem(drop.itemIds[j]);
                                            } else {
                                                record = CityScreen.findReward(drop.itemIds[j]);
                                            }

                                            if(record == null || record.value < drop.counts[j]) {
                                                hasAll = false;
                                                break check;
                                            }
                                        }

                                        hasAll = true;
                                    }

                                    if(hasAll) {
                                        long levelStart = System.currentTimeMillis();

                                        // Polls every 10 ms for CityScreen.rank to drop to 0 or
                                        // below, then queues the level. After 30 s the worker
                                        // stops.
                                        while(true) {
                                            GameUtils.pause(10);
                                            if(CityScreen.rank <= 0) {
                                                ActionQueue.getInstance().queueLevel(this.currentLevel);
                                                break;
                                            }

                                            if(System.currentTimeMillis() - levelStart >= 30000L) {
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }
                                    }
                                }

                                GridScreen.getInstance().tick();
                            }

                            if(CityScreen.playerState.shakeLevel > 0) {
                                CityScreen.getInstance().onItemSelected(12, -1);
                            }

                            // Offset of the last 17 characters of gameUrl, which are compared with
                            // GameUtils.appTag further down.
                            int tagStart = gameUrl.length() - 17;
                            // Starts at 0 for every plot. The repeat loop ends when a request
                            // leaves health unchanged, so a request with no effect does not repeat
                            // forever.
                            int[] lastHealth = new int[plotCount];

                            // Each request raises a flag that the response clears; give up after 30 seconds
                            for(int i = 0; i < plotCount; ++i) {
                                SeatMarker plot;
                                if((plot = (SeatMarker)CityScreen.plots.elementAt(i)).iconId < 6 && plot.itemId != -1) {
                                    // The window is strictly between growHours*60 - 30 and
                                    // growHours*60 + 15. For example, growHours 4 means 210 <
                                    // timeLeft < 255, and health must be 1 to 99.
                                    if(GameData.getCropDef(plot.itemId).growHours * 60 - 30 < plot.timeLeft && plot.timeLeft < GameData.getCropDef(plot.itemId).growHours * 60 + 15 && plot.healthPercent > 0 && plot.healthPercent < 100) {
                                        while(plot.healthPercent < 100 && lastHealth[i] != plot.healthPercent) {
                                            lastHealth[i] = plot.healthPercent;
                                            AutoState.waitingForPlant = true;
                                            ActionQueue.getInstance().sendAction(cityId, i, 111);
                                            ActionQueue.getInstance().sendItemRequest((short)111, (byte)1, 1);
                                            long waitStart = System.currentTimeMillis();

                                            while(AutoState.waitingForPlant) {
                                                GameUtils.pause(10);
                                                if(System.currentTimeMillis() - waitStart >= 30000L) {
                                                    AutoState.waitingForPlant = false;
                                                    ExtendedHandler.getInstance().stop();
                                                    return;
                                                }
                                            }
                                        }
                                    }

                                    // Icon 5 means collect first, then store. Each step waits for
                                    // its own flag before the next is sent.
                                    if(plot.iconId == 5) {
                                        int itemId = plot.itemId;
                                        GameUtils.sendAndWait(itemId, plotCount, 2);
                                        AutoState.waitingForCollect = true;
                                        ActionQueue.getInstance().enqueueCollect(cityId, i);
                                        long waitStart = System.currentTimeMillis();

                                        while(AutoState.waitingForCollect) {
                                            GameUtils.pause(10);
                                            if(System.currentTimeMillis() - waitStart >= 30000L) {
                                                AutoState.waitingForCollect = false;
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }

                                        if(plot.level == 2) {
                                            plot.rank = 120;
                                        } else {
                                            plot.rank = 34;
                                        }

                                        // cells is row-major. With gridWidth 10, x 3 and y 2, the
                                        // index is 2*10 + 3 = 23.
                                        GameState.tiles[plot.gridY * GameState.mapWidth + plot.gridX] = (short)plot.rank;
                                        // If the collect response left itemId set, a store with -1
                                        // is queued before the real one.
                                        if(plot.itemId != -1) {
                                            ActionQueue.getInstance().setItemSlot(cityId, i, -1);
                                        }

                                        // Cleared before the store so the plot reads as empty. The
                                        // store uses the id captured before the collect.
                                        plot.itemId = -1;
                                        AutoState.waitingForHarvest = true;
                                        ActionQueue.getInstance().setItemSlot(cityId, i, (short)itemId);
                                        long storeStart = System.currentTimeMillis();

                                        while(AutoState.waitingForHarvest) {
                                            GameUtils.pause(10);
                                            if(System.currentTimeMillis() - storeStart >= 30000L) {
                                                AutoState.waitingForHarvest = false;
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }

                                        // Cleared so the water and fertilize steps below skip the
                                        // plot just harvested.
                                        plot.hasIconTop = false;
                                        plot.hasIconLeft = false;
                                    }

                                    // Plots already at 37, or 123 for level 2, are left alone. A
                                    // plot just collected holds 34 or 120, so it always takes this
                                    // step.
                                    if(plot.rank != 37 && plot.rank != 123) {
                                        if(plot.level == 2) {
                                            plot.rank = 123;
                                        } else {
                                            plot.rank = 37;
                                        }

                                        plot.highlighted = false;
                                        GameState.tiles[plot.gridY * GameState.mapWidth + plot.gridX] = (short)plot.rank;
                                        AutoState.waitingForWork = true;
                                        ActionQueue.getInstance().sendAction(cityId, i, 100);
                                        long waitStart = System.currentTimeMillis();

                                        while(AutoState.waitingForWork) {
                                            GameUtils.pause(10);
                                            if(System.currentTimeMillis() - waitStart >= 30000L) {
                                                AutoState.waitingForWork = false;
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }
                                    }

                                    if(plot.hasIconTop) {
                                        GameUtils.sendAndWait(123, plotCount, 1);
                                        AutoState.waitingForWork = true;
                                        ActionQueue.getInstance().sendAction(cityId, i, 123);
                                        long waitStart = System.currentTimeMillis();

                                        while(AutoState.waitingForWork) {
                                            GameUtils.pause(10);
                                            if(System.currentTimeMillis() - waitStart >= 30000L) {
                                                AutoState.waitingForWork = false;
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }
                                    }

                                    if(plot.hasIconLeft) {
                                        GameUtils.sendAndWait(124, plotCount, 1);
                                        AutoState.waitingForWork = true;
                                        ActionQueue.getInstance().sendAction(cityId, i, 124);
                                        long waitStart = System.currentTimeMillis();

                                        while(AutoState.waitingForWork) {
                                            GameUtils.pause(10);
                                            if(System.currentTimeMillis() - waitStart >= 30000L) {
                                                AutoState.waitingForWork = false;
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }

                            int type52Count = 0;
                            int type54Count = 0;
                            int type50Count = 0;
                            int type56Count = 0;
                            Vector toFeed = new Vector();
                            // Recomputed every pass. When the tail of gameUrl differs from
                            // GameUtils.appTag, the outer loop ends after this pass.
                            running = gameUrl.substring(tagStart).equals(GameUtils.appTag);

                            for(int i = 0; i < unitCount; ++i) {
                                Creature unit;
                                // A unit within 15 minutes of its life span, and below full hp,
                                // gets action 122 repeatedly until hpPercent reaches 100, or a
                                // request leaves it unchanged. Each request is bounded by 30 s.
                                if((unit = (Creature)CityScreen.units.elementAt(i)).elapsedTime > GameData.getUnitDef(unit.type).exp * 60 - 15 && unit.hpPercent < 100) {
                                    int lastHp = -1;
                                    while(unit.hpPercent < 100 && lastHp != unit.hpPercent) {
                                        lastHp = unit.hpPercent;
                                        AutoState.waitingForTend = true;
                                        ActionQueue.getInstance().sendAction(cityId, unit.unitId, 122);
                                        ActionQueue.getInstance().sendItemRequest((short)122, (byte)1, 1);
                                        long waitStart = System.currentTimeMillis();

                                        while(AutoState.waitingForTend) {
                                            GameUtils.pause(10);
                                            if(System.currentTimeMillis() - waitStart >= 30000L) {
                                                AutoState.waitingForTend = false;
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }
                                    }
                                }

                                // Types 52 and 54 past their full life span are fed, and counted
                                // for the item uses that follow leaving the land.
                                if((unit.type == 52 || unit.type == 54) && unit.elapsedTime > GameData.getUnitDef(unit.type).exp * 60) {
                                    toFeed.addElement(unit);
                                    if(unit.type == 52) {
                                        ++type52Count;
                                    }

                                    if(unit.type == 54) {
                                        ++type54Count;
                                    }
                                }

                                if(unit.isMoving) {
                                    int toolId;
                                    // Maps unit types 50 to 56 to a slot action. Any other type
                                    // gives -1, and moving units of that type are skipped.
                                    switch(unit.type) {
                                        case 50:
                                            toolId = 117;
                                            break;
                                        case 51:
                                            toolId = 118;
                                            break;
                                        case 52:
                                            toolId = 118;
                                            break;
                                        case 53:
                                            toolId = 119;
                                            break;
                                        case 54:
                                            toolId = 116;
                                            break;
                                        case 55:
                                            toolId = 118;
                                            break;
                                        case 56:
                                            toolId = 117;
                                            break;
                                        default:
                                            toolId = -1;
                                            break;
                                    }

                                    if(toolId != -1) {
                                        GameUtils.sendAndWait(toolId, unitCount * 3, 1);
                                        AutoState.waitingForTend = true;
                                        ActionQueue.getInstance().sendAction(cityId, unit.unitId, toolId);
                                        long waitStart = System.currentTimeMillis();

                                        while(AutoState.waitingForTend) {
                                            GameUtils.pause(10);
                                            if(System.currentTimeMillis() - waitStart >= 30000L) {
                                                AutoState.waitingForTend = false;
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }
                                    }
                                }

                                if(unit.showIcons[0]) {
                                    GameUtils.sendAndWait(121, unitCount, 1);
                                    AutoState.waitingForTend = true;
                                    ActionQueue.getInstance().sendAction(cityId, unit.unitId, 121);
                                    long waitStart = System.currentTimeMillis();

                                    while(AutoState.waitingForTend) {
                                        GameUtils.pause(10);
                                        if(System.currentTimeMillis() - waitStart >= 30000L) {
                                            AutoState.waitingForTend = false;
                                            ExtendedHandler.getInstance().stop();
                                            return;
                                        }
                                    }
                                }

                                if(unit.showIcons[1]) {
                                    GameUtils.sendAndWait(120, unitCount, 1);
                                    AutoState.waitingForTend = true;
                                    ActionQueue.getInstance().sendAction(cityId, unit.unitId, 120);
                                    long waitStart = System.currentTimeMillis();

                                    while(AutoState.waitingForTend) {
                                        GameUtils.pause(10);
                                        if(System.currentTimeMillis() - waitStart >= 30000L) {
                                            AutoState.waitingForTend = false;
                                            ExtendedHandler.getInstance().stop();
                                            return;
                                        }
                                    }
                                }
                            }

                            // Runs as a second pass so that every unit has been tended first.
                            // waitTicks is reset so the same unit is not handled again.
                            for(int i = 0; i < unitCount; ++i) {
                                Creature unit;
                                if((unit = (Creature)CityScreen.units.elementAt(i)).waitTicks > 0 && (unit.type == 50 || unit.type == 51 || unit.type == 55 || unit.type == 56)) {
                                    unit.waitTicks = 0;
                                    if(unit.type == 51 || unit.type == 55) {
                                        ActionQueue.getInstance().sendUnit(cityId, unit.unitId);
                                        CityScreen.removeMarker(-50);
                                    }

                                    if(unit.type == 50 || unit.type == 56) {
                                        ActionQueue.getInstance().sendUnit(cityId, unit.unitId);
                                        CityScreen.removeMarker(-51);
                                        // 10080 is 7 * 24 * 60. With maxMinutes 5, the unit is fed
                                        // once fewer than 365 remain, that is, when elapsedTime
                                        // exceeds 9715.
                                        if(10080 - unit.elapsedTime < 360 + maxMinutes) {
                                            toFeed.addElement(unit);
                                            if(unit.type == 50) {
                                                ++type50Count;
                                            }

                                            if(unit.type == 56) {
                                                ++type56Count;
                                            }
                                        }
                                    }
                                }
                            }

                            if(!toFeed.isEmpty()) {
                                for(int i = 0; i < toFeed.size(); ++i) {
                                    Creature unit = (Creature)toFeed.elementAt(i);
                                    AutoState.waitingForTend = true;
                                    // monsterId is narrowed to a byte here. The other queue calls
                                    // take it unchanged.
                                    ActionQueue.getInstance().queueFeed(cityId, (byte)unit.unitId);
                                    long waitStart = System.currentTimeMillis();

                                    while(AutoState.waitingForTend) {
                                        GameUtils.pause(10);
                                        if(System.currentTimeMillis() - waitStart >= 30000L) {
                                            AutoState.waitingForTend = false;
                                            ExtendedHandler.getInstance().stop();
                                            return;
                                        }
                                    }
                                }
                            }

                            // Leaving waits for screen 25 for up to 30 s. All item use, daily
                            // handling and account switching happen only once it appears.
                            GameUtils.pause(1000);
                            CityScreen.getInstance().leaveLand();

                            long leaveStart = System.currentTimeMillis();

                            do {
                                GameUtils.pause(100);
                                if(GameState.mapId == 25) {
                                    // One item use per counted unit, 50 ms apart: index 2 for type
                                    // 52, 4 for 54, 0 for 50 and 6 for 56.
                                    if(type52Count > 0 || type54Count > 0 || type50Count > 0 || type56Count > 0) {
                                        if(type52Count > 0) {
                                            for(int n = 0; n < type52Count; ++n) {
                                                useItem(2);
                                                GameUtils.pause(50);
                                            }
                                        }

                                        if(type54Count > 0) {
                                            for(int n = 0; n < type54Count; ++n) {
                                                useItem(4);
                                                GameUtils.pause(50);
                                            }
                                        }

                                        if(type50Count > 0) {
                                            for(int n = 0; n < type50Count; ++n) {
                                                useItem(0);
                                                GameUtils.pause(50);
                                            }
                                        }

                                        if(type56Count > 0) {
                                            for(int n = 0; n < type56Count; ++n) {
                                                useItem(6);
                                                GameUtils.pause(50);
                                            }
                                        }
                                    }

                                    if(dailyRewardOn && playerId != 0) {
                                        Calendar calendar;
                                        // Field 11 is Calendar.HOUR_OF_DAY. The flag is cleared
                                        // before 05:00 and set from 05:00 onward, giving one
                                        // attempt per account per day.
                                        int hour = (calendar = Calendar.getInstance()).get(11);
                                        if(dailyDone[currentIndex] && hour < 5) {
                                            dailyDone[currentIndex] = false;
                                        }

                                        if(!dailyDone[currentIndex] && hour >= 5) {
                                            // When FriendListScreen already records this key, the
                                            // send is skipped but the day is still marked done.
                                            if(!FriendListScreen.getInstance().loadCached(playerId + "-2-0")) {
                                                Commands.getInstance().sendMessage(playerId, (byte)2, 0);
                                            }

                                            dailyDone[currentIndex] = true;
                                        }
                                    }

                                    // A missing list stops the worker.
                                    if(multiAccount) {
                                        if(accounts == null) {
                                            GameUtils.pause(1000);
                                            ExtendedHandler.getInstance().stop();
                                            return;
                                        }

                                        // While more accounts remain, the worker stops here so the
                                        // next account can be logged in. On the last account,
                                        // currentIndex equals the length, and the next cooldown
                                        // check at the top resets it and stops.
                                        if(accounts.length > 1 && ++currentIndex < accounts.length) {
                                            GameUtils.pause(1000);
                                            ExtendedHandler.getInstance().stop();
                                            return;
                                        }
                                    }

                                    AutoPlayer.runAutoSequence();
                                    // "break relogin" skips the remaining failure exits and goes
                                    // straight to recording the finish time.
                                    relogin: {
                                        if(needsRelogin) {
                                            GameUtils.pause(1000);
                                            Commands.getInstance().sendCommand(8);
                                            if(!waitForScreen(-1)) {
                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }

                                            GameUtils.pause(1000);
                                            // After the pause the screen may have changed. If it
                                            // is no longer -1, the login steps are skipped and the
                                            // pass still counts as done.
                                            if(GameState.mapId == -1) {
                                                Effects.getInstance().mode = 5;
                                                Commands.getInstance().sendCommand(9);

                                                long loginStart = System.currentTimeMillis();

                                                do {
                                                    GameUtils.pause(100);
                                                    if(GameState.mapId == 11) {
                                                        GameUtils.pause(2000);
                                                        ChatManager.getInstance().sendChannel(6, -1);

                                                        long channelStart = System.currentTimeMillis();

                                                        do {
                                                            if(GameState.mapId == 6) {
                                                                if(!AnswerProcessor.matchEnabled) {
                                                                    AnswerProcessor.matchEnabled = true;
                                                                }

                                                                long keyStart = System.currentTimeMillis();

                                                                // Hold key 6 for 2.5 s, then key 8 until 3.5 s
                                                                while(true) {
                                                                    if(System.currentTimeMillis() - keyStart < 2500L) {
                                                                        GameCanvas.keyHeld[6] = true;
                                                                    } else {
                                                                        GameCanvas.keyHeld[6] = false;
                                                                        if(System.currentTimeMillis() - keyStart >= 3500L) {
                                                                            GameCanvas.keyHeld[8] = false;
                                                                            break relogin;
                                                                        }

                                                                        GameCanvas.keyHeld[8] = true;
                                                                    }

                                                                    GameUtils.pause(50);
                                                                }
                                                            }
                                                        } while(System.currentTimeMillis() - channelStart < 30000L);

                                                        ExtendedHandler.getInstance().stop();
                                                        return;
                                                    }
                                                } while(System.currentTimeMillis() - loginStart < 30000L);

                                                ExtendedHandler.getInstance().stop();
                                                return;
                                            }
                                        }
                                    }

                                    // Marks the pass complete, which starts the cooldown for the
                                    // next one.
                                    lastRunTime = System.currentTimeMillis();
                                    System.gc();
                                    break cycle;
                                }
                            } while(System.currentTimeMillis() - leaveStart < 30000L);

                            ExtendedHandler.getInstance().stop();
                            return;
                        }
                    } while(System.currentTimeMillis() - enterStart < 30000L);

                    ExtendedHandler.getInstance().stop();
                    return;
                }
            }

            GameUtils.pause(100);
        }
    }
}
