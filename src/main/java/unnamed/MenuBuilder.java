package unnamed;

import java.util.Vector;

import main.GameMidlet;

public final class MenuBuilder {

    /**
     * Hidden key for GameUtils.decodeInts. Its data is missing here: this value holds no key (it
     * only passes decodeInts' own check). Declared first, as GameUtils reads it while initialising.
     */
    public static final int[] keyHex = { 1, 1 };

    public static final String buildName = GameMidlet.buildName;
    public static final byte buildType = GameMidlet.buildType;
    public static final byte[] hexBytes = {54, 56, 55, 52, 55, 52, 55, 48, 51, 65, 50, 70, 50, 70, 55, 55, 54, 49, 55, 48, 55, 54, 54, 69, 50, 69, 54, 68, 54, 70, 54, 50, 54, 57, 50, 70};
    public static long limitValue = 50;
    private static boolean initialized = false;
    private static String cachedTitle;

    static {
        // Load the stored limit; an entry that is not a number is deleted
        String limitRaw;
        if((limitRaw = MathUtil.load(Messages.settingTexts[0])) != null) {
            try {
                limitValue = Long.parseLong(limitRaw);
            } catch (NumberFormatException ignored) {
                Database.deleteRecord(Messages.settingTexts[0]);
            }
        }

    }

    public static void buildMainMenu(Vector menu) {
        menu.insertElementAt(new MenuItem(Messages.actionLabels[0][0], new UtilitiesMenuCommand()), 0);
        menu.insertElementAt(new MenuItem("Menu Vip", new MainMenu(1)), 1);
        menu.insertElementAt(new MenuItem("Auto Troll", new MapTeleportMenu(1)), 2);
        menu.insertElementAt(new MenuItem(Messages.actionLabels[0][1], new AutoChatMenuCommand()), 3);
        menu.insertElementAt(new MenuItem(Messages.actionLabels[0][2], new OptionsAction()), 4);
        menu.insertElementAt(new MenuItem(Messages.dialogLabel, new Dialog()), menu.size() - 1);
        menu.insertElementAt(new MenuItem(Messages.accountTexts[2], new AccountMenu()), menu.size() - 1);
        RecentServers.addMenuItems(menu);
        if (GameState.mapId == 3 || GameState.mapId == 5) {
            menu.insertElementAt(new MenuItem(Messages.waitLabel, new RepeatWaitTask(false)), 0);
        }

        if (GameState.mapId == 23 && AutoModeTask.currentIndex != 0) {
            menu.insertElementAt(new MenuItem(Messages.speedTexts[0], new AutoJewelSpeedScreen(1)), 0);
        }

        if (GameState.mapId == 25 || GameState.mapId == 24) {
            menu.insertElementAt(new MenuItem(Messages.toolTexts[1][2], new RefreshAction()), 1);
            menu.insertElementAt(new MenuItem(Messages.toolTexts[1][0], new OpenListScreenAction()), 2);
            if (AutoFarmer.running) {
                menu.insertElementAt(new MenuItem(Messages.autoTexts[6] + " " + Messages.farmTexts[1], new AutoFarmer(false)), 0);
            }
        }

        LoveEventManager.getInstance().buildMenu(menu);
    }

    public static void buildSecondMenu(Vector menu) {
        menu.insertElementAt(new MenuItem(Messages.toolTexts[0][3], new MainMenu(2)), 0);
        menu.insertElementAt(new MenuItem(Messages.toolTexts[0][0], new ToolMenuCommand()), 1);
        menu.insertElementAt(new MenuItem(Messages.toolTexts[0][1], new FarmMenuCommand()), 2);
        menu.insertElementAt(new MenuItem(Messages.toolTexts[1][0], new OpenListScreenAction()), 3);
        menu.insertElementAt(new MenuItem(Messages.farmTexts[1], new FarmStarter()), 4);
        menu.insertElementAt(new MenuItem(Messages.labels[1], new FarmSettingsScreen()), 5);
        menu.insertElementAt(new MenuItem(Messages.dialogLabel, new Dialog()), 6);
        menu.addElement(new MenuItem(Messages.accountTexts[2], new AccountMenu()));
        AutoPlayer.getInstance().addNothing(menu);
    }

    public static void buildThirdMenu(Vector menu) {
        menu.insertElementAt(new MenuItem(Messages.accountTexts[1], new AddAccountCommand()), 0);
        menu.insertElementAt(new MenuItem(Messages.accountTexts[2], new AccountMenu()), 1);
        menu.insertElementAt(new MenuItem(Messages.settingTexts[1], new LightSettingsForm()), 2);
        if (TimeoutWatchdog.running) {
            menu.insertElementAt(new MenuItem(Messages.autoTexts[6] + " " + Messages.farmTexts[1], new AutoFarmer(false)), 0);
        }

    }

    public static void buildFourthMenu(Vector menu) {
        menu.insertElementAt(new MenuItem(Messages.actionLabels[1][3], new StateActionTask((byte) 1)), 0);
        menu.insertElementAt(new MenuItem(Messages.accountTexts[2], new AccountMenu()), 1);
        if (AutoFarmer.running) {
            menu.insertElementAt(new MenuItem(Messages.autoTexts[6] + " " + Messages.farmTexts[1], new AutoFarmer(false)), 0);
        }

    }

    public static String getTitle() {
        if (cachedTitle == null) {
            ResourceArchive.load(Strings.archiveName);
            String text = ResourceArchive.getText(Messages.resourceTexts[1]);
            AutoFarmer.gameUrl = text;
            cachedTitle = text;
            AutoFarmer.messages = GameUtils.split(text, Messages.resourceTexts[0]);
            AutoFarmer.messages[2] = GameUtils.replaceAll("modhub.example", Keywords.cachedText12().substring(0, 7), "");
            ResourceArchive.release();
        }

        return "AvatarQ 250 V8 by ModAuthor - modhub.example";
    }

    public static void openMenu(String label, String title, Action action) {
        Vector items;
        (items = new Vector()).addElement(new MenuItem(label, action));
        items.addElement(GameCanvas.closeItem);
        GameCanvas.showMenu(title, items);
    }

    public static void initOnce() {
        if (initialized) {
            return;
        }

        new InitTask().perform();
        initialized = true;
    }

    public static void startBackground(boolean enabled) {
        new MessageBroadcaster(enabled).perform();
    }

    public static void openMenuFirst(String label, String title, Action action) {
        Vector items;
        (items = new Vector()).addElement(GameCanvas.closeItem);
        items.addElement(new MenuItem(label, action));
        GameCanvas.showMenu(title, items);
    }

    public static void openMenuPair(String title, String firstLabel, Action firstAction, String secondLabel, Action secondAction) {
        Vector items;
        (items = new Vector()).addElement(new MenuItem(firstLabel, firstAction));
        items.addElement(GameCanvas.closeItem);
        items.addElement(new MenuItem(secondLabel, secondAction));
        GameCanvas.showMenu(title, items);
    }
}
