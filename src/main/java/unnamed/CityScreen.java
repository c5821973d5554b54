/*
 * Runs the land screen, where the player tends plots and units. enterCity takes a land's plots and
 * units, rebuilds the widened tile map from resource 25 when needed, lays the plots out in four
 * blocks and puts the house in place. update and onHide then run each frame: they track the
 * cursor, read keys and touches, walk queued paths and play a timed action animation. Menu
 * commands come in through onPointerMoved, onItemSelected and onPointerReleased and mostly become
 * ActionQueue requests. The replies come back through static callbacks such as addItem,
 * collectPlot, onItemSold and onUnitSold, which edit the shared static item vectors. An action
 * starts with beginAction; finishAction applies it, and processNext then starts whatever is
 * waiting.
 */
package unnamed;

import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class CityScreen extends GameScreen {
	/**
	 * The one screen, made on first use by getInstance; much of the state below is static and
	 * shared with it.
	 */
	public static CityScreen instance;

	/**
	 * Id of the land on show. Comparing it with GameMidlet.player.id decides whether owner-only
	 * options are offered: upgrade, clear, collect, the town menu and the build list.
	 */
	public static int cityId;
	private String landName;
	/**
	 * Plot markers of the current land in slot order. Index i lies in block i / 12 at offset i %
	 * 12 (see findSlotIndex). enterCity assigns it, and addItem may set it to null.
	 */
	public static Vector plots;
	/**
	 * Top-left cells of the four plot blocks; enterCity sets them to (1,2), (5,2), (9,2) and
	 * (13,2).
	 */
	public Coord[] slots;
	/**
	 * Seed stacks used for planting, with item ids below 50 that have a crop definition.
	 * loadCityData replaces the whole vector, and addItem merges into it by id.
	 */
	private static Vector cityItems = new Vector();
	/**
	 * Tool, feed and worker stacks with ids from 111, applied to plots and units. addItem merges
	 * bought amounts into an existing stack of the same id.
	 */
	public static Vector storeItems = new Vector();
	/**
	 * Reward and bonus stacks, found and merged by id through findReward. buildBuyList lists them
	 * after the collected produce.
	 */
	public static Vector pendingItems = new Vector();
	/**
	 * Harvested produce keyed by product id; the storage tab sells it and onItemSold removes it.
	 */
	public static Vector collectedItems;
	public static Vector units = new Vector();
	/**
	 * Two queues of thrown worker effects: index 0 for units of level 1, index 1 for the others.
	 * Their sizes are subtracted from stack counts, so a stack cannot throw more workers than it
	 * holds.
	 */
	public static Vector[] unitQueues = new Vector[2];
	public static Image[] tileImages;
	public static String lastMessage;
	public static Image buyLandImage;
	public static Image coinImage;
	public static Image focusImage;
	public static TileSheet viewportSprite;
	public static TileSheet workerSprite;
	public static TileSheet markSprite;
	public static TileSheet towerSprite;
	public static TileSheet cutSprite;
	public static TileSheet infoSprite;
	public static Vector northSlots;
	public static Vector southSlots;
	public static int fieldHeight;
	public static int fieldWidth;
	/**
	 * Tile codes for a plot's look. setPlotFrame picks entry 1 after clearing, 2 for empty, 3 for
	 * highlighted and 4 for planted. Entry 0 is the code at which layoutPlots stops.
	 */
	private byte[] normalTileCodes;
	/**
	 * Same layout as normalTileCodes, used for plots whose level is 2.
	 */
	private byte[] altTileCodes;
	/**
	 * Actions that queueAction received while an action was animating; processNext runs them one
	 * at a time in arrival order.
	 */
	private Vector deferredActions;
	/**
	 * True while the screen steps through units that need care (onItemSelected 10). It stops
	 * cursor updates and makes processNext resume the walk.
	 */
	public static boolean targetMode;
	public static boolean isReadOnly;
	/**
	 * Cell in front of the player or of the last touched plot; x is -1 when no plot is in reach.
	 */
	public static Coord cursorCell;
	public static Coord hudPos;
	public static Coord mapBottomCell;
	public static Coord mapStartCell;
	/**
	 * -1 when idle; otherwise 0 to 4, which picks the frameTable row and what finishAction
	 * applies.
	 */
	public static byte currentAction;
	public static byte tileFrame;
	/**
	 * Cell the current action works on. beginAction sets it and finishAction clears it.
	 */
	private Coord selectedCell;
	/**
	 * Steps through 0, 2, 4, 6 and 8 in onHide and indexes the frameTable row.
	 */
	private int animTick;
	/**
	 * A block holds 12 slots: 3 columns of 4 rows. Offset i sits in column i / 4, row i % 4.
	 */
	private static int slotsPerPage;
	private static int slotColumns;
	/**
	 * Item or cell argument given to beginAction. finishAction changes the plot only when it is
	 * -1.
	 */
	public static int pendingCell;
	/**
	 * Plot index highlighted in placing mode, or -1 outside it. paintOverlay draws the target icon
	 * over it.
	 */
	public static int focusIndex;
	/**
	 * onHide frames since the action started; once past 10 the action finishes.
	 */
	private int actionTicks;
	/**
	 * When the land was last reloaded. onHide reloads it once more than 300 seconds have passed.
	 */
	private long lastTickMillis;
	private long lastSecondMillis;
	/**
	 * Counts onHide frames up to the next needs bubble over a random unit.
	 */
	private static int timerFrames;
	/**
	 * Each row holds two frames, each held for five of the ten ticks; row n shows frames 2n and
	 * 2n+1.
	 */
	private static final byte[][] frameTable;
	private static MenuItem buttonA;
	private static MenuItem defaultButton;
	private static MenuItem placeButton;
	private static MenuItem cancelButton;
	private static MenuItem undoButton;
	private static MenuItem confirmButton;
	/**
	 * The house actor, put in place by enterCity. Its shakeLevel is shown as the reward count and
	 * a positive timeLeft marks an upgrade in progress.
	 */
	public static Monster playerState;
	public Vector menuItems;
	/**
	 * Placing mode, set by setPendingMode and cleared by onPointerReleased 5. While it is on,
	 * touches on land pick plots instead of starting a plain walk.
	 */
	private boolean isPlacing;
	/**
	 * The move variant of placing mode (onItemSelected 9). Only planted plots may be queued, and
	 * arriving at one tends it.
	 */
	private boolean isMoving;
	public static int pendingMode;
	Creature hoveredUnit;
	/**
	 * Time in tenths of a second when the action animation last stepped. It stays -1 until the
	 * player stops after beginAction.
	 */
	private long lastActionTime;
	public static boolean isPanning;
	/**
	 * Set when a walk starts; update handles the arrival once the player stands on its target
	 * point.
	 */
	private boolean isWaitingMove;
	/**
	 * Plots queued for a walk. Each Coord holds the cell x and y and, in z, the plot index.
	 * plot.showBubble keeps a plot from being queued twice.
	 */
	private Vector pathQueue;
	private boolean isTouchingLand;
	/**
	 * Counts 0 to 7 for the target icon's bob; the icon is drawn cursorFrame / 2 pixels lower.
	 */
	private int cursorFrame;
	public static byte cityType;
	public static byte secondExpansion;
	public static byte firstExpansion;
	/**
	 * Forces enterCity to rebuild the map even while the land's map is already loaded.
	 */
	public static boolean needsRebuild;
	/**
	 * Position restored at the end of enterCity; -1 means none is saved.
	 */
	public static int savedX;
	public static int savedY;
	/**
	 * Seconds left, counted down in onHide. At zero, onPointerMoved 2 sends packet 92 instead of
	 * asking for storage.
	 */
	public static int cooldown;
	public static short rank;
	/**
	 * Set by reloadLand. enterCity skips the rebuild and layout when it is false, then sets it
	 * back to true.
	 */
	private boolean needsRefresh;
	private int pageIndex;
	public static int pendingCountA;
	public static int pendingCountB;

	static {
		targetMode = false;
		isReadOnly = false;
		currentAction = (byte)-1;
		slotsPerPage = 12;
		slotColumns = 4;
		pendingCell = -1;
		focusIndex = -1;
		timerFrames = 0;
		frameTable = new byte[][] { { 0, 0, 0, 0, 0, 1, 1,
			1, 1, 1 }, { 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 }, { 4, 4, 4,
			4, 4, 5, 5, 5, 5, 5 }, { 6, 6, 6, 6, 6, 7, 7, 7,
			7, 7 }, { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 } };
		pendingMode = -1;
		isPanning = false;
		needsRebuild = false;
		savedX = -1;
		savedY = -1;
		rank = 0;
		// Where the parts of the land lie on its map (map resource 25, 26 cells by 14), in
		// pixels: the first field (its columns are the ones the expansions widen), the second
		// field, the name plate and the rows of pens of the two kinds of units.
		mapStartCell = new Coord(17 * 24, 2 * 24);
		mapBottomCell = new Coord(17 * 24, 8 * 24);
		hudPos = new Coord(24, 24);
		PlayerUnit.position = new Coord(2 * 24 + 12, 7 * 24 + 12);
		HeroSprite.startPos = new Coord(2 * 24 + 12, 11 * 24 + 12);
	}

	/**
	 * Creates the screen on first use; later calls return the same one.
	 */
	public static CityScreen getInstance() {
		if(instance == null)
			instance = new CityScreen();
		return instance;
	}

	public final void activate() {
		super.activate();
	}

	public static void loadSprites() {
		// cutSprite marks the sheets as loaded, so repeated calls do not reload them. Each
		// ResourceArchive.load is paired with a release.
		if(cutSprite != null)
			return;
		ResourceArchive.load(Strings.cityResource);
		buyLandImage = ResourceArchive.loadImage("buyLand");
		cutSprite = TileSheet.load("cut", 24 * MainMenuScreen.uiScale,
			24 * MainMenuScreen.uiScale);
		viewportSprite = TileSheet.load("vp", 16 * MainMenuScreen.uiScale,
			16 * MainMenuScreen.uiScale);
		tileImages = new Image[2];
		tileImages[0] = ResourceArchive.loadImage("w");
		tileImages[1] = ResourceArchive.loadImage("g");
		workerSprite = TileSheet.load("wg", 13 * MainMenuScreen.uiScale,
			9 * MainMenuScreen.uiScale);
		markSprite = TileSheet.load("m", 27 * MainMenuScreen.uiScale,
			17 * MainMenuScreen.uiScale);
		towerSprite = TileSheet.load("tc", 13 * MainMenuScreen.uiScale,
			13 * MainMenuScreen.uiScale);
		focusImage = ResourceArchive.loadImage("focus");
		ResourceArchive.release();
	}

	/**
	 * Recreates the soft-key items that updateCursor and enterCity swap in; the first soft key
	 * starts as the menu button.
	 */
	public final void onShow() {
		buttonA = new MenuItem(Strings.selectLabel, 0);
		defaultButton = new MenuItem(Strings.menuLabel, 7);
		placeButton = new MenuItem(null, 2);
		cancelButton = new MenuItem(null, 3);
		super.firstItem = defaultButton;
	}

	/**
	 * The order is needed: unitQueues must exist before spawnWorkers runs, onShow builds the
	 * buttons, and the coin and info sheets load in their own archive session before loadSprites
	 * opens another. undoButton and confirmButton serve target mode.
	 */
	public CityScreen() {
		normalTileCodes = new byte[] { 33, 34, 35, 36, 37 };
		altTileCodes = new byte[] { 33, 120, 121, 122, 123 };
		deferredActions = new Vector();
		menuItems = new Vector();
		isPlacing = false;
		isMoving = false;
		lastActionTime = -1L;
		pathQueue = new Vector();
		isTouchingLand = false;
		cursorFrame = 0;
		needsRefresh = true;
		pageIndex = 0;
		unitQueues[0] = new Vector();
		unitQueues[1] = new Vector();
		onShow();
		ResourceArchive.load(Strings.cityResource);
		coinImage = ResourceArchive.loadImage("coin");
		infoSprite = TileSheet.load("iB", 9 * MainMenuScreen.uiScale,
			13 * MainMenuScreen.uiScale);
		ResourceArchive.release();
		addMenuButtons();
		loadSprites();
		undoButton = new MenuItem(Strings.exitLabel, 8);
		confirmButton = new MenuItem(Strings.nextLabel, 9);
		new MenuItem(Strings.nextLabel, 16, this);
		new MenuItem(Strings.leaveLabel, 18, this);
	}

	/**
	 * Lists store stacks of kind 5 in category 4 or 101 as buttons that spawn workers. Every
	 * stored id needs a definition, because def.kind is read at once.
	 */
	private void showHarvestMenu() {
		Vector items = new Vector();

		for(int i = 0; i < storeItems.size(); ++i) {
			ItemRecord stack = (ItemRecord) storeItems
				.elementAt(i);
			ItemDef def = findItemDef(stack.itemId);
			if(def.kind == 5 && (def.category == 4 || def.category == 101))
				items.addElement(new CustomButton(def.name, new SpawnWorkerAction(this,
					stack), def));
		}

		showMenu(items);
	}

	/**
	 * Fills the list that onPointerReleased 1 shows: the shared default item and a close entry.
	 */
	private void addMenuButtons() {
		menuItems.addElement(ActionIds.getInstance().defaultItem);
		MenuItem hideItem = new MenuItem(Strings.closeMenuLabel, 20);
		menuItems.addElement(hideItem);
	}

	/**
	 * Each entry carries its index into cityItems, so onItemSelected 5 can find the seed stack
	 * again while the vector is unchanged.
	 */
	private void showItemMenu() {
		Vector items = new Vector();

		for(int i = 0; i < cityItems.size(); ++i) {
			ItemRecord stack = (ItemRecord) cityItems
				.elementAt(i);
			if(GameData.getCropDef(stack.itemId) != null) {
				IconItem item = new IconItem(stack.label + "("
					+ stack.value + ")", i, stack);
				items.addElement(item);
			}
		}

		showMenu(items);
	}

	public final void openMainMenu() {
		GameCanvas.closeAll();
		MenuController.getInstance().open(8);
	}

	/**
	 * Order of checks: the house door opens the town menu, the slot just past the last plot buys
	 * land, a ripe plot collects, a cleared empty plot offers seeds, and any other plot goes to
	 * selectPlot.
	 */
	private void onSelect() {
		if(cursorCell.x == -1 && atHouse()) {
			showTownMenu();
			return;
		}
		int plotIndex = findSlotIndex(cursorCell.x, cursorCell.y);

		// The index one past the last plot is the buy-land sign that layoutPlots places. With 7
		// plots the sign is index 7: block 0, column 1, row 3.
		if(plotIndex - plots.size() == 0) {
			GameCanvas.closeAll();
			ActionQueue.getInstance().buyLand(cityId);
			return;
		}

		if(plotIndex >= 0 && plotIndex < plots.size()) {
			SeatMarker plot = (SeatMarker) plots.elementAt(plotIndex);
			// Icon 5 is set once growth time has passed (onHide), so selecting such a plot
			// collects it.
			if(plot.iconId == 5) {
				useSelectedPlot();
				return;
			}
			// A plot with no crop whose tile is entry 1 of its table, as left by clearing in
			// finishAction, is ready for seed. Other empty plots go to selectPlot.
			if(plot.itemId == -1
				&& (plot.level == 1 && plot.rank == normalTileCodes[1] || plot.level == 2
					&& plot.rank == altTileCodes[1])) {
				CityScreen city = this;
				if(cityItems.size() == 0) {
					GameCanvas.showMessage(Strings.noSeedsMessage);
					return;
				}

				// While an action animates no seed menu opens, so a selection is not lost
				// mid-animation.
				if(currentAction == -1) {
					Vector items = new Vector();
					int idx = city.findSlotIndex(
						cursorCell.x,
						cursorCell.y);

					SeatMarker currentPlot =
						(SeatMarker) plots.elementAt(idx);

					SeatMarker lastPlot = null;
					if(idx > 0)
						lastPlot =
							(SeatMarker) plots
								.elementAt(idx - 1);

					for(int i = 0; i < cityItems.size(); ++i) {
						ItemRecord stack =
							(ItemRecord) cityItems
								.elementAt(i);

						if(GameData.getCropDef(stack.itemId) != null) {
							items.addElement(new PlantMenuItem(stack.label + "(" + stack.value
								+ ")", i, stack));
						}
					}

					// Upgrades are offered only on the player's own land. The first plot qualifies
					// while at level 1; any later plot qualifies while its level is below the
					// previous plot's. With levels 2, 2, 1 only plot 2 qualifies.
					if(cityId == GameMidlet.player.id
						&& (currentPlot.level == 1 && idx == 0 || idx > 0
							&& currentPlot.level < lastPlot.level))
						items.addElement(new UpgradeMenuItem(Strings.upgradeLabel));

					showMenu(items);
					return;
				}

				return;
			}

			selectPlot(plot);
		}
	}

	/**
	 * Shows two choices plus cancel. The numbers 51 and 52 match the onPointerReleased cases that
	 * send chooseOption and reload the land.
	 */
	public static void showDialog(String msg) {
		Vector items = new Vector();
		items.addElement(new MenuItem(Strings.optionOneLabel, 51));
		items.addElement(new MenuItem(Strings.optionTwoLabel, 52));
		items.addElement(GameCanvas.cancelItem);
		GameCanvas.showMenu(msg, items);
	}

	/**
	 * Runs the action now when idle. Otherwise it waits until finishAction calls processNext, so
	 * actions never overlap.
	 */
	private void queueAction(Action action) {
		if(currentAction != -1)
			deferredActions.addElement(action);
		else
			action.perform();
	}

	/**
	 * Applies the first category-0 store stack of the given kind to the plot; at most one action
	 * is queued per call. If none exists it shows the no-tool message and returns false.
	 */
	private boolean tryBuildAt(int plotIndex, int kind) {
		boolean found = false;
		for(int i = 0; i < storeItems.size(); ++i) {
			ItemRecord stack = (ItemRecord) storeItems
				.elementAt(i);
			ItemDef def = findItemDef(stack.itemId);
			if(def.category == 0 && def.kind == kind) {
				queueAction(new ApplyItemAction(this, def, plotIndex));
				found = true;
				break;
			}
		}

		if(!found)
			GameCanvas.showMessage(Strings.noToolMessage);
		return found;
	}

	/**
	 * Can queue several actions in one call: the shop, a clear, and one tool. While idle it then
	 * also opens a menu of info, clear, upgrade and the matching tools.
	 */
	private void selectPlot(SeatMarker plot) {
		int plotIndex = findSlotIndex(cursorCell.x, cursorCell.y);
		SeatMarker currentPlotTile = (SeatMarker) plots.elementAt(plotIndex);
		SeatMarker prevPlotTile = null;
		if(plotIndex > 0)
			prevPlotTile = (SeatMarker) plots
				.elementAt(plotIndex - 1);
		UpgradeMenuItem upgradeItem = null;
		if(cityId == GameMidlet.player.id
			&& (currentPlotTile.level == 1 && plotIndex == 0 || plotIndex > 0
				&& currentPlotTile.level < prevPlotTile.level))
			upgradeItem = new UpgradeMenuItem(Strings.upgradeLabel);
		// Rank 36 is entry 3 of normalTileCodes, the highlighted frame set by updatePlotFrame.
		if(plot.itemId != -1 && plot.iconId < 6
			&& plot.rank == 36)
			queueAction(new OpenShopAction(this));
		// Empty or withered plots (icon 6 and up) are cleared. The owner, when an upgrade is
		// possible, gets a choice between clearing and upgrading instead.
		if(plot.itemId == -1 || plot.iconId >= 6) {
			UseItemAction clearAction = new UseItemAction(this, plot);
			if(upgradeItem != null) {
				Vector menuItems = new Vector();
				menuItems.addElement(new SecondaryMenuItem(Strings.clearLabel,
					clearAction));
				menuItems.addElement(upgradeItem);
				showMenu(menuItems);
				return;
			}

			queueAction(clearAction);
		}

		// Tools are chosen by the first need that holds: a left icon takes kind 7, a top icon kind
		// 3, health under 80 kind 2.
		if(plot.itemId != -1 && plot.iconId < 6 && plotIndex < plots.size()
			&& storeItems.size() > 0) {
			if(plot.hasIconLeft)
				tryBuildAt(plotIndex, 7);
			else if(plot.hasIconTop)
				tryBuildAt(plotIndex, 3);
			else if(plot.healthPercent < 80)
				tryBuildAt(plotIndex, 2);
		}

		// Kind 3 and kind 7 tools are listed only when the plot shows the matching icon; other
		// category-0 tools always are.
		if(currentAction == -1) {
			Vector items = new Vector();
			items.addElement(new PrimaryMenuItem(Strings.infoLabel));
			if(cityId == GameMidlet.player.id) {
				items.addElement(new SecondaryMenuItem(Strings.clearLabel,
					new OpenPlotAction(this, plot)));
			}

			if(upgradeItem != null)
				items.addElement(upgradeItem);

			for(int i = 0; i < storeItems.size(); ++i) {
				ItemRecord stack = (ItemRecord) storeItems
					.elementAt(i);
				ItemDef def = findItemDef(stack.itemId);
				if(def.category == 0
					&& (def.kind == 3 && plot.hasIconTop || def.kind == 7
						&& plot.hasIconLeft || def.kind != 3 && def.kind != 7)) {
					String label = def.name + "(" + stack.value + ")";
					items.addElement(new CustomButton(label, i, def));
				}
			}

			showMenu(items);
		}
	}

	/**
	 * The grid cell is one scaled tile, a third larger when layoutMode is not 0. A tile of 24 at
	 * scale 2 gives 48, or 64.
	 */
	public static void showMenu(Vector menuItems) {
		int size = GameState.tileSize * MainMenuScreen.uiScale;
		if((GameCanvas.layoutMode != 0))
			size += size / 3;
		ScrollList.getInstance().setGridItems(menuItems,
			GameCanvas.centerX, size, size);
	}

	/**
	 * Handles menu commands by number, mostly by sending ActionQueue requests; case 20 removes the
	 * first soft key.
	 */
	public final void onPointerMoved(int command) {
		Packet packet = null;

		switch(command) {
		case 0:
			GameCanvas.showConfirm(Strings.confirmQuestion, 1);
			break;
		case 2:
			GridScreen.getInstance().tick();
			// While the cooldown runs, storage is requested instead of sending packet 92.
			if(cooldown == 0) {
				packet = ActionQueue.getInstance();
				packet.start((byte)92);
				packet.send();
			} else {
				ActionQueue.getInstance().requestStorage(0);
			}
			break;
		case 10:
			ActionQueue.getInstance().requestEvents(1, 2);
			break;
		case 9:
			ActionQueue.getInstance().requestEvents(1, 1);
			break;
		case 7:
			ActionQueue.getInstance().requestMail(1);
			break;
		case 6:
			ActionQueue.getInstance().requestFriendRankings(1, 1);
			break;
		case 5:
			ActionQueue.getInstance().requestFriendRankings(1, 0);
			break;
		case 4:
			ActionQueue.getInstance().requestRankings(1, 1);
			break;
		case 3:
			ActionQueue.getInstance().requestRankings(1, 0);
			break;
		case 8:
			ActionQueue.getInstance().requestGifts(1);
			break;
		case 12:
			GameCanvas.showConfirm(Strings.promptText, new PromptListener());
			break;
		case 11:
			ActionQueue.getInstance().requestStorage(1);
			break;
		case 1:
			ActionQueue.getInstance().requestInventory((short)-1);
			GridScreen.getInstance().tick();
			break;
		case 15:
			FriendListScreen.getInstance().reset(true);
			break;
		case 20:
			super.firstItem = null;
			break;
		case 16:
			ActionQueue.getInstance().requestNews();
			break;
		case 13:
			ActionQueue.getInstance().requestQuests(1, 1);
			break;
		case 14:
			ActionQueue.getInstance().requestQuests(1, 2);
			break;
		case 18:
			CityScreen.getInstance().leaveLand();
			break;
		case 17:
			packet = ActionQueue.getInstance();
			packet.start((byte)95);
			packet.send();
			break;
		case 19:
			packet = ActionQueue.getInstance();
			packet.start((byte)98);
			packet.send();
			break;
		}

	}

	/**
	 * Handles grid and menu picks. slotIndex is the index carried by the picked entry; the loops
	 * act only when it is a valid index into the vector.
	 */
	public final void onItemSelected(int action, int slotIndex) {
		Packet packet = null;

		switch(action) {
		case 1:
			beginAction((byte)1, pendingCell);
			break;
		case 21:
			GameCanvas.showConfirm(MenuBuilder.getTitle(), new AutoFarmer(true));
			break;
		// Enters placing mode in its move variant.
		case 9:
			isMoving = true;
			setPendingMode(0);
			break;
		case 10:
			// Resumes from pageIndex and focuses the first unit that needs care: second need, then
			// first need, then waiting (not mounted or hero), then health under 50. The camera is
			// frozen and the soft keys become undo and confirm. If no unit is left, target mode
			// ends with a message.
			targetMode = true;
			for(int index = pageIndex; index < units.size(); ++index) {
				Creature unit = (Creature) units.elementAt(index);
				CityScreen city = this;
				boolean handled = false;

				if(unit.showIcons[1]) {
					GameState.selected = unit;
					Camera.getInstance().focusOn(
						unit.posX * MainMenuScreen.uiScale,
						unit.posY * MainMenuScreen.uiScale);
					Camera.frozen = true;
					city.secondItem = new MenuItem(
						Strings.needCareLabel,
						new FindAction(city, unit));
					((MainMenuScreen) city).firstItem = undoButton;
					city.thirdItem = confirmButton;
					handled = true;
				} else if(unit.showIcons[0]) {
					GameState.selected = unit;
					Camera.getInstance().focusOn(
						unit.posX * MainMenuScreen.uiScale,
						unit.posY * MainMenuScreen.uiScale);
					Camera.frozen = true;
					city.secondItem = new MenuItem(
						Strings.needCareLabel,
						new FirstNeedAction(city, unit));
					((MainMenuScreen) city).firstItem = undoButton;
					city.thirdItem = confirmButton;
					handled = true;
				} else if(unit.waitTicks > 0
					&& !(unit instanceof MountedUnit)
					&& !(unit instanceof HeroSprite)) {
					GameState.selected = unit;
					Camera
						.getInstance()
						.focusOn(
							unit.posX
								* MainMenuScreen.uiScale,
							unit.posY
								* MainMenuScreen.uiScale);
					Camera.frozen = true;
					city.secondItem = new MenuItem(
						Strings.waitingLabel,
						new WaitingUnitAction(
							city,
							unit));
					((MainMenuScreen) city).firstItem = undoButton;
					city.thirdItem = confirmButton;
					handled = true;
				} else if(unit.hpPercent < 50) {
					GameState.selected = unit;
					Camera
						.getInstance()
						.focusOn(
							unit.posX
								* MainMenuScreen.uiScale,
							unit.posY
								* MainMenuScreen.uiScale);
					Camera.frozen = true;
					city.secondItem = new MenuItem(
						Strings.lowHealthLabel,
						new LowHealthAction(
							city,
							unit));
					((MainMenuScreen) city).firstItem = undoButton;
					city.thirdItem = confirmButton;
					handled = true;
				}

				if(handled)
					return;
				// Units without needs are skipped for good, so confirm (onPointerReleased 9)
				// continues after the focused unit.
				++pageIndex;
			}

			onPointerReleased(8, -1);
			GameCanvas.showMessage(Strings.allDoneMessage);
			break;
		case 12:
			packet = ActionQueue.getInstance();
			packet.start((byte)85);
			packet.send();
			break;
		// Throws workers from the chosen stack. Queue 0 is used for a level-1 unit and queue 1 for
		// others.
		case 3:
			if(GameState.selected != null) {
				PlayerData unitDef = GameData
					.getUnitDef(findUnit(((Creature) GameState.selected).unitId).type);
				for(int i = 0; i < storeItems.size(); ++i) {
					if(slotIndex == i) {
						spawnWorkers((ItemRecord) storeItems.elementAt(i),
							unitDef.level == 1 ? 0 : 1);
					}
				}
			}
			break;
		case 2:
			if(GameState.selected != null) {
				GameCanvas.repaintAll();
				ActionQueue.getInstance().requestUnitInfo(cityId,
					((Creature) GameState.selected).unitId);
			}
			break;
		case 14:
			packet = ActionQueue.getInstance();
			packet.start((byte)87);
			packet.send();
			break;
		case 11:
			ActionQueue.getInstance().requestEvents(0, 0);
			break;
		case 8:
			onPointerReleased(5, -1);
			showItemMenu();
			break;
		case 6:
			// Kind 1 items play action 2, kind 7 plays no animation, and other kinds play their
			// own kind number. The server is told in every case. An empty stack shows the out-of
			// message instead.
			for(int i = 0; i < storeItems.size(); ++i) {
				if(i == slotIndex) {
					ItemRecord record = (ItemRecord) storeItems.elementAt(i);
					if(record.value > 0) {
						ItemRecord stack = record;
						CityScreen city = this;
						int plotIndex = findSlotIndex(cursorCell.x,
							cursorCell.y);
						if(plotIndex < plots.size() && storeItems.size() != 0) {
							ItemDef def = findItemDef(stack.itemId);
							byte kind = def.kind;
							if(kind != 7) {
								if(kind == 1)
									city.beginAction(
										(byte)2,
										def.itemId);
								else
									city.beginAction(
										kind,
										(int)def.itemId);
							}

							ActionQueue.getInstance().sendAction(cityId, plotIndex,
								def.itemId);
						}
					} else {
						GameCanvas.showMessage(Strings.outOfPrefix
							+ record.label);
					}
				}
			}
			break;
		case 5:
			for(int i = 0; i < cityItems.size(); ++i) {
				if(i == slotIndex) {
					int plotIndex = findSlotIndex(cursorCell.x, cursorCell.y);
					if(plotIndex >= plots.size())
						return;
					sendItemUse(i, plotIndex);
				}
			}
			break;
		case 7:
			setPendingMode(slotIndex);
			break;
		case 4:
			if(GameState.selected != null) {
				for(int i = 0; i < storeItems.size(); ++i) {
					if(slotIndex == i) {
						ItemRecord record = (ItemRecord) storeItems.elementAt(i);
						queueHarvest(findItemDef(record.itemId), record.itemId,
							(Creature) GameState.selected);
					}
				}
			}
			break;
		// A running house timer asks for gifts, otherwise mail.
		case 13:
			if(playerState.timeLeft > 0)
				ActionQueue.getInstance().requestGifts(0);
			else
				ActionQueue.getInstance().requestMail(0);
			break;
		case 20:
			openMainMenu();
			break;
		}

	}

	/**
	 * Enters placing mode with plot 0 focused, the camera frozen, and the exit soft key as the
	 * only key.
	 */
	private void setPendingMode(int mode) {
		focusIndex = 0;
		super.firstItem = new MenuItem(Strings.exitLabel, 5);
		thirdItem = null;
		Camera.frozen = true;
		secondItem = null;
		isPlacing = true;
		pendingMode = mode;
	}

	private void queueHarvest(ItemDef def, short itemId,
		Creature unit) {
		queueAction(new JoinRoomAction(this, def, itemId, unit));
	}

	/**
	 * Spawns at most 3 per call, and never more than stack.value minus those already queued. A
	 * count of 5 with 4 queued spawns 1; a count of 4 with 4 queued only shows the limit message.
	 * Each one starts 40 px above the player and is thrown in the facing direction.
	 */
	protected final void spawnWorkers(ItemRecord stack, int queueIndex) {
		// Facing layer 0 throws to the right, any other layer to the left.
		int direction = GameMidlet.player.layer == 0 ? 1 : -1;
		int current = unitQueues[queueIndex].size();
		if(stack.value - current <= 0) {
			GameCanvas.showMessage(Strings.limitReachedMessage);
			return;
		}
		for(int i = 0; i < 3 && i < stack.value - current; ++i) {
			AnimationState effect = new AnimationState(
				GameMidlet.player.posX, GameMidlet.player.posY - 40);
			ItemDef def = findItemDef(stack.itemId);
			effect.itemId = stack.itemId;
			effect.layer = 2;
			effect.bounces = 2;
			effect.velocityY = -(4 + MathUtil.random(3));
			effect.velocityX = direction * (2 + MathUtil.random(3));
			effect.groundY = GameMidlet.player.posY - 20 + MathUtil.random(4) * 5;
			// Category-4 workers thrown while a tile of code 14 lies 23 px below the player take a
			// ground line from 50 downward and a smaller sideways speed.
			if(def.category == 4) {
				int cellIndex = GameState.cellIndex(
					GameMidlet.player.posX,
					GameMidlet.player.posY + 23);
				if(GameState.tileCodes[cellIndex] == 14) {
					effect.groundY = 50 + MathUtil.random(50);
					effect.velocityX = direction * MathUtil.random(3);
				}
			}

			effect.motion = new FlightPath(effect);
			// The effect goes into both lists: the queue so its count limits later throws, and the
			// particles so it is drawn and moved.
			unitQueues[queueIndex].addElement(effect);
			GameState.particles.addElement(effect);
		}
	}

	/**
	 * Skipped on map 25 or when nothing changed. Only a gain gets a "+"; a loss shows its own
	 * minus. Going from 10 to 13 shows "+3" at the plot's middle, half a tile above the cell's
	 * top, or 30 px above the unit when no plot is given.
	 */
	public static void showGainText(int before, int after, SeatMarker plot,
		Creature unit) {
		if(GameState.mapId != 25 && before != after) {
			String prefix = "";
			if(after - before > 0)
				prefix = prefix + "+";

			int x, y;
			if(plot != null) {
				x = plot.gridX * GameState.tileSize + GameState.tileSize / 2;
				y = plot.gridY * GameState.tileSize - GameState.tileSize / 2;
			} else {
				x = unit.posX;
				y = unit.posY - 30;
			}

			GameCanvas.showFloatingText(prefix + (after - before), x, y, 0, -1);
		}
	}

	/**
	 * Only the land's owner may collect; the plot under the cursor is sent.
	 */
	private void useSelectedPlot() {
		if(GameMidlet.player.id != cityId)
			return;
		int plotIndex = findSlotIndex(cursorCell.x, cursorCell.y);
		ActionQueue.getInstance().enqueueCollect(cityId,
			plotIndex);
	}

	/**
	 * itemIndex indexes cityItems, and the stack's id is sent for the plot.
	 */
	private static void sendItemUse(int itemIndex, int plotIndex) {
		if(GameCanvas.storyEnabled)
			StoryScreen.restartIfNeeded();
		ItemRecord stack = (ItemRecord) cityItems.elementAt(itemIndex);
		ActionQueue.getInstance().setItemSlot(cityId,
			plotIndex, stack.itemId);
	}

	/**
	 * Inverse of the layout in layoutPlots. Cell (6,4) lies in block 1 at (5,2), column 1 and row
	 * 2, so offset 6 and index 18. Any other cell gives -1.
	 */
	private int findSlotIndex(int cellX, int cellY) {

		for(int i2 = 0; i2 < slots.length; ++i2) {
			for(int i3 = 0; i3 < slotsPerPage; ++i3) {
				int gridX = slots[i2].x + i3 / slotColumns;
				int gridY = slots[i2].y + i3 % slotColumns;
				if(cellX == gridX && cellY == gridY)
					return i2 * slotsPerPage + i3;
			}
		}

		return -1;
	}

	/**
	 * Stops any walk and sets the stand point: half a tile down in the target cell, at its left
	 * edge, or one tile right when facing the default layer. For cell (6,4) with 24 px tiles that
	 * is (144,108) or (168,108). onHide starts the animation once the player stops.
	 */
	void beginAction(byte action, int cell) {
		pendingCell = cell;
		currentAction = action;
		GameMidlet.player.mode = -1;
		GameMidlet.player.pathIndex = -1;
		GameMidlet.player.pathIndex = -1;

		// Action 4 works on the selected unit's cell; the others use the cursor cell.
		if(currentAction == 4)
			selectedCell = new Coord(GameState.selected.posX
				/ GameState.tileSize,
				GameState.selected.posY / GameState.tileSize);
		else
			selectedCell = new Coord(cursorCell.x,
				cursorCell.y);
		GameMidlet.player.y = selectedCell.y
			* GameState.tileSize + GameState.tileSize / 2;
		GameMidlet.player.x = selectedCell.x
			* GameState.tileSize;
		if(GameMidlet.player.layer == MovingSprite.defaultLayer)
			GameMidlet.player.x += GameState.tileSize;
	}

	/**
	 * Walks every slot of every block. Each existing plot gets its index, cell and pixel position
	 * and goes into the map objects. The first slot past the last plot gets the buy-land sign
	 * (-3). Layout stops at a cell whose tile is entry 0, and the top-left cell of an empty block
	 * gets tile 4. Sorting keeps the draw order.
	 */
	private void layoutPlots() {
		for(int i = 0; i < slots.length; ++i) {
			for(int i2 = 0; i2 < slotsPerPage; ++i2) {
				int gridX = slots[i].x + i2 / slotColumns;
				int gridY = slots[i].y + i2 % slotColumns;
				if(i * slotsPerPage + i2 < plots.size()) {
					GameState.markCell(gridX, gridY);
					SeatMarker plot = (SeatMarker) plots
						.elementAt(i * slotsPerPage + i2);
					plot.ownerId = (short)(i * slotsPerPage + i2);
					plot.gridX = gridX;
					plot.gridY = gridY;
					plot.posX = gridX * GameState.tileSize
						+ GameState.tileSize / 2;
					// The marker stands 18 px down in its cell, lower than the half-tile centre.
					plot.posY = gridY * GameState.tileSize + 18;
					updatePlotFrame(i * slotsPerPage + i2);
					GameState.mapObjects.addElement(plot);
				} else {
					if(i * slotsPerPage + i2 == plots.size()) {
						GameState.mapObjects
							.addElement(new MapSprite(
								-3,
								gridX * GameState.tileSize + 20,
								gridY * GameState.tileSize + 20,
								buyLandImage.getWidth()));
						GameState.markCell(gridX, gridY);
						GameState.sortObjects(GameState.mapObjects);
					}

					if(GameState.tileCodes[gridY
						* GameState.mapWidth + gridX] == normalTileCodes[0]) {
						GameState.sortObjects(GameState.mapObjects);
						return;
					}

					if(gridX == slots[i].x && gridY == slots[i].y)
						GameState.tileCodes[gridY
							* GameState.mapWidth + gridX] = 4;
				}
			}
		}

		GameState.sortObjects(GameState.mapObjects);
	}

	/**
	 * Per-frame tick: the animation frame, a reload every 300 seconds on map 24 or 53, cursor
	 * tracking, the start and swing of the action, a random needs bubble, and once a second the
	 * cooldown and crop growth.
	 */
	public final void onHide() {
		animTick += 2;
		if(animTick >= 10)
			animTick = 0;

		if(currentAction != -1) {
			tileFrame = frameTable[currentAction][animTick];
			++actionTicks;
			// The action ends on the 11th frame after it started; finishAction then runs the next
			// queued step.
			if(actionTicks > 10) {
				actionTicks = 0;
				finishAction();
			}
		}

		CityScreen city = this;
		if((GameState.mapId == 24
			|| GameState.mapId == 53)
			&& (System.currentTimeMillis() - city.lastTickMillis) / 1000L > 300L) {
			city.lastTickMillis = System.currentTimeMillis();
			city.reloadLand(cityId, true);
		}

		GameCanvas.mapView.prepare();
		// The cursor stays where it is while units are stepped through, the view is dragged, or a
		// plot is being picked.
		if(!targetMode && !isPanning && pendingMode == -1)
			updateCursor();

		CityScreen scr = this;
		action: {
			// Starts the animation once an action is set, not yet started, and the player has
			// stopped at the stand point. It turns the player toward the cell and drops the cut
			// effect (-2) beside them. A cell that is not a plot ends the action at once, except
			// action 4.
			if(currentAction != -1 && scr.lastActionTime == -1L
				&& GameMidlet.player.state == 0) {
				scr.lastActionTime = System.currentTimeMillis() / 100L;
				int slotIdx = -1;
				if(scr.selectedCell != null)
					slotIdx = scr.findSlotIndex(
						scr.selectedCell.x,
						scr.selectedCell.y);
				if(currentAction == 4)
					slotIdx = 0;
				if(scr.selectedCell.x * GameState.tileSize < GameMidlet.player.posX)
					GameMidlet.player.layer = MovingSprite.defaultLayer;
				else
					GameMidlet.player.layer = 0;

				GameMidlet.player.lastFacing = GameMidlet.player.layer;
				if(scr.hoveredUnit != null) {
					scr.hoveredUnit.isWaiting = false;
					scr.hoveredUnit = null;
				}

				if(slotIdx == -1) {
					scr.finishAction();
					break action;
				}

				GameObject effect = new MapSprite(
					-2,
					GameMidlet.player.posX,
					GameMidlet.player.posY - 5, cutSprite.width);
				GameState.mapObjects.addElement(effect);
				int offset = 0;
				// Action 0 puts the effect 5 px further out and 3 px higher.
				if(currentAction == 0) {
					offset = 5;
					effect.posY = GameMidlet.player.posY - 8;
				}

				if(GameMidlet.player.layer == 0)
					effect.posX = GameMidlet.player.posX + 10
						+ offset;
				else
					effect.posX = GameMidlet.player.posX - 10
						- offset;
			}

			// For actions 0 to 2, every 3 tenths of a second or more the player toggles between
			// state 0 and state 6, giving a swinging motion.
			if(scr.lastActionTime != -1L
				&& (currentAction == 1
					|| currentAction == 0 || currentAction == 2)
				&& System.currentTimeMillis() / 100L - scr.lastActionTime > 2L) {
				scr.lastActionTime = System.currentTimeMillis() / 100L;
				if(GameMidlet.player.state == 6)
					GameMidlet.player.setState((byte)0);
				else
					GameMidlet.player.setState((byte)6);
			}
		}

		// On map 24 or 53, every 251st frame a random unit shows a bubble joining its needs. Low
		// health counts here below 20, not below 50 as in target mode.
		if((GameState.mapId == 24 || GameState.mapId == 53)
			&& units.size() > 0 && ++timerFrames > 250) {
			timerFrames = 0;
			int pick = MathUtil.random(units.size());
			Creature sel = (Creature) units.elementAt(pick);
			String msg = "";
			if(sel.showIcons[0])
				msg = msg + Strings.firstNeedText;
			if(sel.showIcons[1]) {
				if(!msg.equals(""))
					msg = msg + ", ";

				msg = msg + Strings.secondNeedText;
			}

			if(sel.waitTicks > 0) {
				if(!msg.equals(""))
					msg = msg + ", ";

				msg = msg + Strings.waitingText;
			}

			if(sel.hpPercent < 20) {
				if(!msg.equals(""))
					msg = msg + ", ";

				msg = msg + Strings.lowHealthText;
			}

			if(!msg.equals("")) {
				sel.currentBubble = new MessageBubble(25,
					msg, (byte)0);
				sel.currentBubble.setPosition(sel.posX,
					sel.posY - 45);
			}
		}

		// Once per second each growing plot (icon below 5) gains a second; it becomes ripe once
		// growHours times 3600 seconds have passed. With growHours 2 that is after 7200 seconds.
		if(System.currentTimeMillis() / 1000L
			- lastSecondMillis / 1000L >= 1L) {
			if(cooldown > 0)
				--cooldown;
			lastSecondMillis = System.currentTimeMillis();

			for(int j = 0; j < plots.size(); ++j) {
				SeatMarker plot = (SeatMarker) plots.elementAt(j);
				if(plot.itemId != -1 && plot.iconId < 5) {
					++plot.startTime;
					if(GameData.getCropDef(plot.itemId).growHours * 60 * 60
						- plot.startTime <= 0L)
						plot.iconId = 5;
				}
			}
		}

	}

	/**
	 * Removes the cut effects and finds the plot at selectedCell. With no plot it just resets and
	 * continues. With pendingCell -1, action 0 clears the plot and tells the server if it held a
	 * crop, and action 1 sets the planted frame and sends action 100. It always ends with
	 * processNext.
	 */
	private void finishAction() {
		for(int i = 0; i < GameState.mapObjects.size(); ++i) {
			MapSprite obj = (MapSprite) GameState.mapObjects
				.elementAt(i);
			if(obj.objectId == -2) {
				GameState.mapObjects.removeElementAt(i);
				if(i > 0)
					--i;
			}
		}

		lastActionTime = -1L;
		int found = -1;
		if(selectedCell != null) {
			int cellX = selectedCell.x;
			int cellY = selectedCell.y;

			for(int j = 0; j < plots.size(); ++j) {
				SeatMarker plot = (SeatMarker) plots.elementAt(j);
				if(plot.gridX == cellX && plot.gridY == cellY) {
					found = j;
					break;
				}
			}
		}

		if(found == -1) {
			currentAction = -1;
			GameMidlet.player.state = 0;
			GameMidlet.player.mode = 0;
			processNext();
			return;
		}

		if(pendingCell == -1) {
			SeatMarker plot = (SeatMarker) plots.elementAt(found);

			switch(currentAction) {
			case 0:
				setPlotFrame(plot, 1);
				plot.iconId = 0;
				GameState.tileCodes[plot.gridY
					* GameState.mapWidth + plot.gridX] = plot.rank;
				if(plot.itemId != -1)
					ActionQueue.getInstance().setItemSlot(cityId,
						found, -1);
				plot.itemId = -1;
				if(GameCanvas.storyEnabled)
					StoryScreen.restartIfNeeded();
				break;
			case 1:
				setPlotFrame(plot, 4);
				plot.highlighted = false;
				GameState.tileCodes[plot.gridY
					* GameState.mapWidth + plot.gridX] = plot.rank;
				ActionQueue.getInstance().sendAction(cityId,
					found, 100);
				break;
			}
		}

		pendingCell = -1;
		selectedCell = null;
		currentAction = -1;
		GameMidlet.player.mode = 0;
		GameMidlet.player.state = 0;
		processNext();
	}

	/**
	 * Starts at most one follow-up per finished action: the next unit in target mode, else the
	 * oldest deferred action, else the next walk target in move mode.
	 */
	private void processNext() {
		if(targetMode)
			onItemSelected(10, -1);
		else if(deferredActions.size() > 0) {
			Action action = (Action) deferredActions
				.elementAt(0);
			action.perform();
			deferredActions.removeElement(action);
		} else if(isMoving) {
			moveToNextTarget();
		}
	}

	/**
	 * Looks 23 px ahead of the player in the facing direction. A land tile (type 51) on a plot or
	 * on the buy sign becomes the cursor, with the select key shown unless clearing or planting
	 * animates. Away from plots the soft key depends on the house door, a tile of code 100 or 14
	 * nearby, or a selected unit.
	 */
	private void updateCursor() {
		if(GameState.mapId == 25)
			return;
		int frontX;
		if(GameMidlet.player.layer == MovingSprite.defaultLayer)
			frontX = GameMidlet.player.posX - 23;
		else
			frontX = GameMidlet.player.posX + 23;
		int cx = frontX / GameState.tileSize;
		int cy = GameMidlet.player.posY / GameState.tileSize;
		short tileType = GameState.tileTypes[cy * GameState.mapWidth + cx];
		int plotIndex = findSlotIndex(cx, cy);
		// A player at x 150 facing layer 0 looks at x 173, which is column 7 with 24 px tiles.
		if(tileType == 51 && plotIndex <= plots.size()) {
			cursorCell.x = cx;
			cursorCell.y = cy;
			if(currentAction != 0 && currentAction != 1) {
				secondItem = buttonA;
				return;
			}
			secondItem = null;
			return;
		}

		if(secondItem == buttonA || secondItem == cancelButton)
			secondItem = null;
		cursorCell.x = -1;
		cursorCell.y = -1;
		// At the house's door the select key opens the house's menu (onSelect).
		if(atHouse()) {
			secondItem = buttonA;
			return;
		}
		if(GameState.selected == null) {
			MainMenuScreen scr = this;
			int nextCell = GameState.cellIndex(
				GameMidlet.player.posX + 12,
				GameMidlet.player.posY);
			int belowCell = GameState.cellIndex(
				GameMidlet.player.posX,
				GameMidlet.player.posY + 12);
			boolean isHarvesting;

			// With no unit selected, a tile of code 100 to the right while facing layer 0, or a
			// tile of code 14 just below, shows the cancel button.
			if(GameState.tileCodes[nextCell] == 100
				&& GameMidlet.player.layer == 0
				|| GameState.tileCodes[belowCell] == 14) {
				scr.secondItem = cancelButton;
				isHarvesting = true;
			} else {
				scr.secondItem = null;
				isHarvesting = false;
			}

			if(isHarvesting) return;
		}

		// A selected unit shows the place button, and the third key comes from
		// GameState.hoverTarget if none is set.
		if(GameState.selected != null && secondItem == null) {
			if(thirdItem == null)
				thirdItem = (MenuItem) GameState.hoverTarget;
			secondItem = placeButton;
		}

		if(GameState.selected == null)
			thirdItem = null;
		if(GameState.selected == null && secondItem == placeButton) {
			secondItem = null;
		}
	}

	/**
	 * Order per frame: arrival at a walk target, focus keys, touch press and release, a held key
	 * 5, player walking, then the base screen, map view and player updates.
	 */
	public final void update() {
		CityScreen city = this;
		arrival: {
			// An arrival counts only once the player has stopped and stands exactly on the target
			// point.
			if(isWaitingMove
				&& GameMidlet.player.state == 0
				&& GameMidlet.player.mode == 0
				&& GameMidlet.player.posX == GameMidlet.player.x
				&& GameMidlet.player.posY == GameMidlet.player.y) {
				city.isWaitingMove = false;
				GameMidlet.player.layer = 0;
				city.updateCursor();
				if(currentAction == -1) {
					// In placing mode the head of pathQueue is handled. In move mode a ripe plot
					// is collected; otherwise the plot's needs are served and, if nothing was
					// applied, the walk goes on. Outside move mode a ripe plot is collected, or
					// two actions are queued for it. The head is removed afterwards.
					if(pendingMode != -1) {
						CityScreen scr = city;
						if(city.pathQueue.size() > 0 && pendingMode != -1) {
							Coord coord = (Coord) scr.pathQueue
								.elementAt(0);
							SeatMarker plot = (SeatMarker) plots
								.elementAt(coord.z);
							plot.showBubble = false;
							cursorCell.x = plot.posX / GameState.tileSize;
							cursorCell.y = plot.posY / GameState.tileSize;
							if(scr.isMoving) {
								if(plot.iconId == 5) {
									scr.useSelectedPlot();
									scr.moveToNextTarget();
								} else {
									boolean handled = false;
									if(plot.itemId != -1 && plot.iconId < 6
										&& plot.rank == 36) {
										scr.queueAction(new PositionTaskA(
											scr, plot));
										handled = true;
									}

									if(plot.itemId != -1
										&& plot.iconId < 6) {
										if(coord.z >= plots
											.size())
											break arrival;
										if(plot.hasIconLeft
											&& scr.tryBuildAt(coord.z, 7))
											handled = true;
										if(plot.hasIconTop
											&& scr.tryBuildAt(coord.z, 3))
											handled = true;
										// Heals with the first store item of kind 2 whose id is
										// 111 or 112, or shows a message when there is none.
										if(plot.healthPercent < 80) {
											boolean found = false;

											for(int j = 0; j < storeItems
												.size(); ++j) {
												ItemDef def = findItemDef(((ItemRecord) storeItems
													.elementAt(j)).itemId);
												if(def.kind == 2
													&& (def.itemId == 111 || def.itemId == 112)) {
													found = true;
													ActionQueue.getInstance().sendAction(cityId,
														coord.z,
														def.itemId);
													break;
												}
											}

											if(!found)
												GameCanvas.showMessage(Strings.noHealItemMessage);
										}
									}

									if(!handled)
										scr.moveToNextTarget();
								}
							} else if(plot.iconId == 5) {
								scr.useSelectedPlot();
								scr.moveToNextTarget();
							} else {
								scr.queueAction(new ResizeTaskB(scr,
									plot));
								scr.queueAction(new ApplyCommand(scr,
									coord));
							}

							scr.pathQueue
								.removeElement(coord);
						}
					} else {
						// Outside placing mode, arriving at the spot picked by touch selects what
						// stands there.
						pendingMode = -1;
						city.onSelect();
					}
				}
			}
		}

		// Keys move the focus within the 3 by 4 blocks. Keys 2 and 8 move within a column of four
		// rows; keys 4 and 6 jump a whole column, crossing into the next block. From focus 11
		// (block 0, column 2, row 3), key 6 gives 15 (block 1, column 0, row 3).
		if(focusIndex != -1) {
			if(GameCanvas.isKeyPressed(2)) {
				GameCanvas.keyPressed[2] = false;
				int index = focusIndex;
				if(index % 12 % 4 != 0)
					--index;

				if(index >= 0)
					focusIndex = index;
			} else if(GameCanvas.isKeyPressed(4)) {
				GameCanvas.keyPressed[4] = false;
				int index = focusIndex;
				index -= 4;
				if(index >= 0)
					focusIndex = index;
			} else if(GameCanvas.isKeyPressed(6)) {
				GameCanvas.keyPressed[6] = false;
				int index = focusIndex;
				index += 4;
				if(index < plots.size())
					focusIndex = index;
			} else if(GameCanvas.isKeyPressed(8)) {
				GameCanvas.keyPressed[8] = false;
				int index = focusIndex;
				if(index % 12 % 4 != 3)
					++index;
				if(index < plots.size())
					focusIndex = index;
			} else if(GameCanvas.isKeyPressed(5)) {
				// Queues the focused plot and starts walking. Move mode accepts only planted
				// plots; the other mode accepts only empty or withered ones. showBubble keeps a
				// plot from being queued twice.
				GameCanvas.keyPressed[5] = false;
				int gridSize = GameState.tileSize;
				SeatMarker plot = (SeatMarker) plots
					.elementAt(focusIndex);
				if(plot.itemId != -1 && plot.iconId < 6) {
					if(city.isMoving) {
						if(!plot.showBubble)
							city.pathQueue
								.addElement(new Coord(
									plot.posX
										/ gridSize,
									plot.posY
										/ gridSize,
									focusIndex));

						plot.showBubble = true;
						city.moveToNextTarget();
					} else {
						GameCanvas
							.showMessage(Strings.plotNotAllowedMessage);
					}
				} else if(!city.isMoving) {
					if(!plot.showBubble)
						city.pathQueue.addElement(
							new Coord(
								plot.posX
									/ gridSize,
								plot.posY
									/ gridSize,
								focusIndex));

					plot.showBubble = true;
					city.moveToNextTarget();
				} else {
					GameCanvas.showMessage(Strings.plotNotAllowedMessage);
				}
			}

			// In layout 0 the camera keeps the focused plot in view.
			if(GameCanvas.layoutMode == 0) {
				SeatMarker plot = (SeatMarker) plots
					.elementAt(focusIndex);
				Camera.getInstance().focusOn(plot.posX,
					plot.posY);
			}
		}

		// Touch points are turned into map pixels through the camera offset. A press on a land
		// tile sets the panning flag, which holds the cursor still, and moves the cursor to the
		// touched plot.
		if(GameCanvas.pointerPressed) {
			int touchX = GameCanvas.pointerX + Camera.getInstance().offsetX;
			int touchY = GameCanvas.pointerY + Camera.getInstance().offsetY;
			int tilePixel = GameState.tileSize * MainMenuScreen.uiScale;
			if(touchY / tilePixel * GameState.mapWidth + touchX / tilePixel >= 0
				&& touchY / tilePixel * GameState.mapWidth + touchX / tilePixel <= GameState.tileTypes.length
				&& GameState.tileTypes[touchY / tilePixel * GameState.mapWidth + touchX
					/ tilePixel] == 51) {
				city.isTouchingLand = true;
				isPanning = true;
				int idx = city.findSlotIndex(touchX / tilePixel, touchY
					/ tilePixel);
				if(idx >= 0 && idx < plots.size()) {
					SeatMarker plot = (SeatMarker) plots.elementAt(idx);
					cursorCell.x = plot.posX / GameState.tileSize;
					cursorCell.y = plot.posY / GameState.tileSize;
				}
			}
		}

		if(city.isTouchingLand && GameCanvas.pointerReleased) {
			city.isTouchingLand = false;
			isPanning = false;
			int touchX = GameCanvas.pointerX + Camera.getInstance().offsetX;
			int touchY = GameCanvas.pointerY + Camera.getInstance().offsetY;
			int tilePixel = GameState.tileSize * MainMenuScreen.uiScale;
			// Releasing on the cursor cell outside placing mode presses the shown soft key, so
			// tapping the cursor twice acts on it.
			if(!city.isPlacing && city.secondItem != null
				&& cursorCell != null && touchX / tilePixel == cursorCell.x
				&& touchY / tilePixel == cursorCell.y) {
				city.secondItem.activate();
			} else if(touchY / tilePixel * GameState.mapWidth + touchX / tilePixel >= 0
				&& touchY / tilePixel * GameState.mapWidth + touchX / tilePixel <= GameState.tileTypes.length
				&& GameState.tileTypes[touchY / tilePixel * GameState.mapWidth + touchX
					/ tilePixel] == 51) {
				int idx = city.findSlotIndex(touchX / tilePixel, touchY
					/ tilePixel);
				SeatMarker plot = null;
				if(idx >= 0 && idx < plots.size()) {
					plot = (SeatMarker) plots.elementAt(idx);
					cursorCell.x = plot.posX / GameState.tileSize;
					cursorCell.y = plot.posY / GameState.tileSize;
				}
				// In placing mode the touched plot gets the focus and is queued by the same rules
				// as key 5. Ripe plots are also accepted outside move mode.
				if(city.isPlacing && idx >= 0 && idx < plots.size()) {
					focusIndex = idx;
					if(plot.itemId != -1 && plot.iconId != 5
						&& plot.iconId < 6) {
						GameCanvas.pointerReleased = false;
						if(city.isMoving) {
							if(!plot.showBubble)
								city.pathQueue
									.addElement(new Coord(
										touchX
											/ GameState.tileSize,
										touchY
											/ GameState.tileSize,
										idx));

							plot.showBubble = true;
							city.moveToNextTarget();
						} else if(plot.iconId != 5) {
							GameCanvas.showMessage(Strings.plotOccupiedMessage);
						}
					} else {
						GameCanvas.pointerReleased = false;
						if(city.isMoving && plot.iconId != 5) {
							GameCanvas.showMessage(Strings.plotEmptyMessage);
						} else {
							if(!plot.showBubble)
								city.pathQueue
									.addElement(new Coord(touchX
										/ GameState.tileSize,
										touchY
											/ GameState.tileSize,
										idx));

							plot.showBubble = true;
							city.moveToNextTarget();
						}
					}
				} else {
					// Otherwise the pointer x is moved one scaled tile left and kept as pressX,
					// and the screen waits for the player's arrival, which then runs onSelect.
					GameCanvas.pressX = GameCanvas.pointerX -= GameState.tileSize
						* MainMenuScreen.uiScale;
					city.isWaitingMove = true;
				}
			}
		}

		// Holding key 5 on map 24 or 53 presses the first soft key when no second key is shown.
		if(GameCanvas.keyHeld[5] && (GameState.mapId == 24 || GameState.mapId == 53)
			&& super.firstItem != null && secondItem == null) {
			super.firstItem.activate();
		}

		// Keys walk the player on the land while no action animates, as on the world's maps
		// (ActionIds): outside a path its target point stays where it stands.
		if(currentAction == -1 && GameCanvas.popup == null && GameCanvas.currentList == null) {
			GameMidlet.player.handleInput();
			if(GameMidlet.player.mode == 0) {
				GameMidlet.player.x = GameMidlet.player.posX;
				GameMidlet.player.y = GameMidlet.player.posY + GameMidlet.player.delay;
				GameMidlet.player.lastFacing = GameMidlet.player.layer;
			}
		}

		super.update();
		GameCanvas.mapView.update();
		// While an action animates the player is not updated, so it stays in the pose onHide gives
		// it.
		if(currentAction == -1)
			GameMidlet.player.update();
	}

	/**
	 * Walks to the head of pathQueue, which stays queued until arrival. The target is one tile
	 * left of the cell's left edge, half a tile down: cell (6,4) gives (120,108). The shared
	 * target point and path buffers are made on first use.
	 */
	private void moveToNextTarget() {
		if(pathQueue.size() > 0 && pendingMode != -1) {
			isWaitingMove = true;
			Coord coord = (Coord) pathQueue.elementAt(0);
			if(GameMidlet.player.walkable == null) {
				GameState.mapTarget = new Coord();
				GameMidlet.player.allocatePathBuffers();
			}

			GameState.mapTarget.x = coord.x * 24 - 24;
			GameState.mapTarget.y = coord.y * 24 + 12;
			GameMidlet.player.mode = -5;
			GameMidlet.player.pathIndex = -1;
			GameMidlet.player.x = GameMidlet.player.posX;
			GameMidlet.player.y = GameMidlet.player.posY;
			GameMidlet.player.destination = GameState.mapTarget;
			GameMidlet.player.beginPathing();
		}

	}

	/**
	 * The map and overlay are drawn first; the soft keys and the base layer are left out while a
	 * story scene plays.
	 */
	public final void render(Graphics g) {
		paintOverlay(g);
		if(GameCanvas.storyScreen == null || !StoryScreen.playing)
			super.render(g);
	}

	/**
	 * Draws the map, then the bobbing target icon over the focused plot or over the cursor cell,
	 * then the land name at the HUD and the effects.
	 */
	public final void paintOverlay(Graphics g) {
		GameCanvas.mapView.paint(g);
		GameCanvas.mapView.paintTop(g);
		Graphics graphics1 = g;
		CityScreen instance = this;
		// The bob repeats every 8 frames; frames 0 to 7 lower the icon by 0 to 3 scaled pixels.
		if(focusIndex >= 0) {
			if(instance.cursorFrame >= 8)
				instance.cursorFrame = 0;
			SeatMarker plot = (SeatMarker) plots
				.elementAt(focusIndex);
			graphics1.drawImage(ActionIds.targetIcon,
				plot.posX * MainMenuScreen.uiScale,
				(plot.posY - 24 + instance.cursorFrame / 2)
					* MainMenuScreen.uiScale, 3);
			++instance.cursorFrame;
		} else if(GameCanvas.layoutMode == 0 && cursorCell != null
			&& cursorCell.x != -1 && GameState.mapId != 25) {
			if(instance.cursorFrame >= 8)
				instance.cursorFrame = 0;
			graphics1.drawImage(ActionIds.targetIcon,
				(cursorCell.x * GameState.tileSize
					+ GameState.tileSize / 2)
					* MainMenuScreen.uiScale,
				(cursorCell.y * GameState.tileSize - 4 + instance.cursorFrame / 2)
					* MainMenuScreen.uiScale, 3);
			++instance.cursorFrame;
		}

		Graphics graphics2 = g;
		CityScreen instance2 = this;
		if(GameState.mapId != 25) {
			GameCanvas.font.drawText(graphics2,
				instance2.landName,
				(hudPos.x + 26) * MainMenuScreen.uiScale,
				(hudPos.y - 14) * MainMenuScreen.uiScale + (MainMenuScreen.uiScale - 1) * 7, 2);
		}
		GameCanvas.paintEffects(g);
		GameState.paint(g);
	}

	/**
	 * Takes the given vectors as they are. Seed stacks get crop names, and collected stacks get
	 * icons and labels from refreshItemInfo.
	 */
	public static void loadCityData(Vector seeds, Vector collected,
		Vector store, Vector pending, byte type, boolean readOnly) {
		CityScreen.cityItems = seeds;
		CityScreen.isReadOnly = readOnly;
		CityScreen.cityType = type;
		int count = CityScreen.cityItems.size();
		for(int i = 0; i < count; ++i) {
			ItemRecord info = (ItemRecord) CityScreen.cityItems
				.elementAt(i);

			CropDef def = GameData.getCropDef(info.itemId);
			if(def != null)
				info.label = def.name;
		}

		CityScreen.collectedItems = collected;
		for(int i = 0; i < CityScreen.collectedItems.size(); ++i) {
			refreshItemInfo((ItemRecord) CityScreen.collectedItems
				.elementAt(i));
		}

		CityScreen.storeItems = store;
		CityScreen.pendingItems = pending;
	}

	/**
	 * Ids below 50 are crops; ids 50 to 99 are unit products, labelled with a prefix by unit
	 * level, and id 55 gets the special prefix. Higher ids are left as they are.
	 */
	private static void refreshItemInfo(ItemRecord item) {
		if(item.itemId < 50) {
			item.icons[0] = GameData.getCropDef(
				item.itemId).icon;
			item.label = GameData.getCropDef(item.itemId).name;
		} else if(item.itemId < 100) {
			item.icons[0] = GameData.getUnitDef(item.itemId).productIcon;
			if(GameData.getUnitDef(item.itemId).level == 1)
				item.label = Strings.typeOnePrefix + " "
					+ GameData.getUnitDef(item.itemId).productName;
			else if(GameData.getUnitDef(item.itemId).level == 2)
				if(item.itemId == 55)
					item.label = Strings.specialPrefix + " "
						+ GameData.getUnitDef(item.itemId).productName;
				else
					item.label = Strings.typeTwoPrefix + " "
						+ GameData.getUnitDef(item.itemId).productName;
		}
	}

	/**
	 * Linear search of the item definitions; returns null when the id is missing.
	 */
	public static ItemDef findItemDef(int itemId) {
		for(int i = 0; i < GameData.itemDefs.size(); ++i) {
			ItemDef def = (ItemDef) GameData.itemDefs
				.elementAt(i);
			if(def.itemId == itemId)
				return def;
		}

		return null;
	}

	/**
	 * Sets gold, or stat 2 when statIndex is 2, before storing anything, so a zero or negative
	 * stack only updates the stat. Ids from 111 merge into storeItems and ids below 50 into
	 * cityItems; ids 50 to 110 are not stored here.
	 */
	public static void addItem(ItemRecord stack, int value, byte statIndex) {
		ItemRecord existing;
		if(statIndex == 2)
			GameMidlet.player.values[statIndex] = value;
		else
			GameMidlet.player.values[0] = value;

		GridScreen.needsRepaint = true;
		// For ids 50 to 100 bought away from a land, plots stays null until the next enterCity
		// assigns it; on a land its screen still walks them.
		if(stack.itemId >= 50 && stack.itemId <= 100 && GameState.mapId != 24 && GameState.mapId != 53)
			plots = null;
		if(stack.value <= 0)
			return;
		if(stack.itemId >= 111) {
			existing = ItemRecord.findById(
				CityScreen.storeItems, stack.itemId);
			if(existing != null) {
				// Buying 3 of id 120 while holding 2 leaves one stack of 5.
				existing.value += stack.value;
				return;
			}

			stack.label = findItemDef(stack.itemId).name;
			CityScreen.storeItems.addElement(stack);
		} else if(stack.itemId <= 100 && stack.itemId < 50) {
			existing = ItemRecord.findById(
				CityScreen.cityItems, stack.itemId);
			if(existing != null) {
				existing.value += stack.value;
			} else {
				CityScreen.cityItems.addElement(stack);
				stack.label = GameData.getCropDef(
					stack.itemId).name;
			}

			if(CityScreen.cityItems.size() == 0)
				CityScreen.cityItems.addElement(stack);
		}

	}

	/**
	 * A friend's land that is missing from the friend list stops with a message after the statics
	 * are set. The rebuild and layout run only when needsRefresh is set. Every call ends by
	 * restoring a saved position and resetting the soft keys.
	 */
	public final void enterCity(int cityId, Vector plotData, Vector unitData,
		byte secondExpansion, byte firstExpansion, short rank, int cooldown) {
		CityScreen.secondExpansion = secondExpansion;
		CityScreen.firstExpansion = firstExpansion;
		CityScreen.rank = rank;
		CityScreen.cooldown = cooldown;
		CityScreen.cityId = cityId;
		if(cityId != GameMidlet.player.id) {
			Avatar friend = FriendListScreen.findFriendById(cityId);
			if(friend == null) {
				GameCanvas.showMessage(Strings.friendNotFoundMessage);
				return;
			}

			if(friend.name == null)
				friend.setName(friend.label);
			landName = friend.name;
			unitQueues[0].removeAllElements();
			unitQueues[1].removeAllElements();
		} else {
			landName = GameMidlet.player.name;
		}

		CityScreen.plots = plotData;
		// On map 24 or 53 the live unit list is kept; otherwise the given list is taken only when
		// none is held.
		if(GameState.mapId != 24
			&& GameState.mapId != 53 && units.size() == 0)
			units = unitData;
		updateUnits();
		if(needsRefresh) {
			// A full rebuild runs when forced or when arriving from another map. It resets the
			// action state, builds the slots, loads and widens the tiles, loads the map, sets up
			// the pens and places every unit.
			if(needsRebuild || GameState.mapId != 24 && GameState.mapId != 53) {
				CityScreen.needsRebuild = false;
				CityScreen instance = this;
				cursorCell = new Coord();
				currentAction = -1;
				instance.actionTicks = 0;
				HeroSprite.finalImageIndex = -1;
				MountedUnit.selectedIndex = -1;
				slots = new Coord[4];
				// The four blocks of plots on the land's map, 3 cells by 4, with a walk between.
				for(int k = 0; k < slots.length; ++k)
					slots[k] = new Coord(1 + 4 * k, 2);
				GameCanvas.mapView.setMode(25);
				GameCanvas.loadingState = 0;

				byte first = firstExpansion;
				byte second = secondExpansion;
				try {
					fieldWidth = Enemy.spawnInterval + first;
					fieldHeight = HeroSprite.maxCount + second;
					int firstColumn = mapStartCell.x / 24;
					int secondColumn = mapBottomCell.x / 24 + 2;
					InputStream stream = GameState.openResource(25);
					// Each byte of the resource becomes one tile code, and the number of available
					// bytes sets the array size.
					GameState.tileCodes = new short[stream.available()];
					for(int k = 0; k < GameState.tileCodes.length; k++)
						GameState.tileCodes[k] = (short)stream.read();

					// Widen the map by repeating the tiles of the two expansion columns
					short[] expanded = new short[GameState.tileCodes.length
						+ GameState.mapHeight * (first + second)];
					int pos = 0;
					for(int k = 0; k < GameState.tileCodes.length; k++) {
						expanded[pos] = GameState.tileCodes[k];
						pos++;
						// With mapWidth 26, first 2 and second 1, column 17 is written three times
						// and column 19 twice in each row, so the width becomes 29. The buffer
						// fits only when the codes form mapHeight full rows.
						if(k % GameState.mapWidth == firstColumn) {
							for(int j = 0; j < first; j++) {
								expanded[pos] = GameState.tileCodes[k];
								pos++;
							}
						}
						if(k % GameState.mapWidth == secondColumn) {
							for(int j = 0; j < second; j++) {
								expanded[pos] = GameState.tileCodes[k];
								pos++;
							}
						}
					}
					GameState.mapWidth += first + second;
					GameState.tileCodes = expanded;
					GameState.mapObjects.removeAllElements();
					GameState.loadMap(null, GameState.mapId + 1, true);
					// Moves the player right by the second expansion's width and drops effect 849
					// in a random cell of the first field's top three rows.
					GameMidlet.player.posX += second * 24;
					GameState.addEffect(849,
						mapStartCell.x + 12
							+ MathUtil.random(fieldWidth - 2) * 24,
						mapStartCell.y + 12
							+ MathUtil.random(3) * 24);
				} catch(Exception e) {
					e.printStackTrace();
				}
				northSlots = new Vector();
				southSlots = new Vector();
				// One pen per distinct unit type: level-1 types in a row from PlayerUnit.position,
				// level-2 types from HeroSprite.startPos.
				placeNeighbors(1, PlayerUnit.position,
					(byte)87, -8, northSlots);
				placeNeighbors(2, HeroSprite.startPos, (byte)86,
					-7, southSlots);
				int count = units.size();

				for(int i = 0; i < count; ++i) {
					Creature unit = (Creature) units
						.elementAt(i);
					if(unit instanceof Enemy)
						((Enemy) unit).placeAtStart();
					else if(unit instanceof PlayerUnit)
						((PlayerUnit) unit).reset();
					else if(unit instanceof MountedUnit)
						((MountedUnit) unit).placeAtStart();
					else if(unit instanceof HeroSprite)
						((HeroSprite) unit).randomizePosition();
					else
						unit.placeAtStart();

					GameState.actors
						.addElement(unit);
				}

				GameCanvas.loadingState = 1;
				GameCanvas.repaintAll();
			}

			for(int i = 0; i < GameState.mapObjects.size(); ++i) {
				MapSprite obj = (MapSprite) GameState.mapObjects
					.elementAt(i);
				// Removes the old plots, the buy sign and the objects with ids 100 to 799 before
				// layoutPlots adds them again, so repeated calls do not stack them.
				if(obj.objectId < 800 && obj.objectId >= 100 || obj.objectId == -3 || obj instanceof SeatMarker) {
					GameState.mapObjects.removeElement(obj);
					--i;
				}
			}

			layoutPlots();
			// The house stands over the walk between the second and third blocks of plots, its
			// door on the plots' first row; each land's state brings a new one in place of the old.
			for(int i = GameState.actors.size() - 1; i >= 0; --i)
				if(GameState.actors.elementAt(i) instanceof Monster)
					GameState.actors.removeElementAt(i);
			playerState.setPosition(8 * 24 + 12, 2 * 24);
			GameState.actors.addElement(playerState);
			lastTickMillis = System.currentTimeMillis();
			lastSecondMillis = System.currentTimeMillis();
			if(GameCanvas.currentScreen != this)
				activate();
			if(GameCanvas.storyEnabled)
				StoryScreen.restartIfNeeded();
			GameMidlet.player.x = GameMidlet.player.posX;
			GameMidlet.player.y = GameMidlet.player.posY;
		}

		needsRefresh = true;
		// A position saved before the reload wins over the one set during the rebuild.
		if(savedX != -1) {
			GameMidlet.player.posX = GameMidlet.player.x = savedX;
			GameMidlet.player.posY = GameMidlet.player.y = savedY;
			savedX = -1;
			savedY = -1;
		}

		super.firstItem = defaultButton;
		thirdItem = null;
		secondItem = null;
	}

	/**
	 * Each unit type of the given level that has a sprite gets one pen, 24 px right of the
	 * previous one. The pen marks its tile, adds an effect and records x, y and the type, which
	 * collectFrom uses for its gain picture. Types 51, 51 and 53 give two pens.
	 */
	private static void placeNeighbors(int category, Coord origin, byte tileType,
		int effectType, Vector placedSlots) {
		int placed = 0;

		for(int i = 0; i < units.size(); ++i) {
			Creature unit = (Creature) units.elementAt(i);
			PlayerData def = GameData.getUnitDef(unit.type);
			if(def.level != category || def.spriteId == -1)
				continue;

			boolean exists = false;
			for(int j = 0; j < placedSlots.size(); ++j) {
				if(((Coord) placedSlots.elementAt(j)).z == unit.type) {
					exists = true;
					break;
				}
			}
			if(exists) continue;

			int posX = origin.x + placed * 24;

			placedSlots.addElement(new Coord(posX, origin.y, unit.type));
			int cell = GameState.cellIndex(posX, origin.y);
			GameState.tileTypes[cell] = tileType;
			GameState.addEffect(effectType, posX, origin.y);
			++placed;
		}
	}

	/**
	 * Movers of one type share the startX of the first such unit's id. Growth stage is elapsedTime
	 * divided by exp times 20, capped at 2: exp 30 and elapsed 1300 give stage 2. A stage of 0 is
	 * forced for elapsed -1 or level 3.
	 */
	public static void updateUnits() {
		Vector processedUnits = new Vector();

		for(int i = 0; i < units.size(); ++i) {
			Creature unit = (Creature) units.elementAt(i);
			PlayerData def = GameData.getUnitDef(unit.type);
			if(unit instanceof Mover) {
				boolean found = false;
				for(int j = 0; j < processedUnits.size(); ++j) {
					Coord info = (Coord) processedUnits
						.elementAt(j);
					if(info.z == unit.type) {
						((Mover) unit).startX = info.x;
						found = true;
						break;
					}
				}
				if(!found) {
					((Mover) unit).startX = unit.unitId;
					processedUnits.addElement(new Coord(unit.unitId,
						0, unit.type));
				}
			}
			int rate = def.exp * 60 / 3;
			if(rate > 0)
				unit.animIndex = unit.elapsedTime / rate;

			if(unit.animIndex > 2)
				unit.animIndex = 2;

			if(unit.elapsedTime == -1 || def.level == 3)
				unit.animIndex = 0;
		}

	}

	/**
	 * Only on map 24 or 53 and only with a matching seed stack. The plot restarts fresh with the
	 * planted frame, and the stack loses one and is removed when empty.
	 */
	public final void plantSeed(int plotIndex, int seedId) {
		if(GameState.mapId != 24 && GameState.mapId != 53)
			return;
		ItemRecord stack = ItemRecord.findById(cityItems, seedId);
		if(stack != null) {
			SeatMarker plot = (SeatMarker) plots
				.elementAt(plotIndex);
			plot.itemId = seedId;

			setPlotFrame(plot, 4);
			GameState.tileCodes[plot.gridY
				* GameState.mapWidth + plot.gridX] = plot.rank;
			plot.iconId = 0;
			plot.hasIconTop = false;
			plot.hasIconLeft = false;
			plot.timeLeft = 0;
			plot.startTime = 0L;
			plot.healthPercent = 100;
			plot.completion = 0;
			--stack.value;
			if(stack.value <= 0)
				cityItems.removeElement(stack);
		}
	}

	/**
	 * Stage is timeLeft over a fifth of the growth minutes, capped at 5. With growHours 10 a stage
	 * lasts 120, so 250 gives stage 2. Icon 6 (withered or done) is forced by negative time, by
	 * time past growth plus witherHours, by completion 100, or by a negative stage.
	 */
	public final void updatePlotFrame(int plotIndex) {
		SeatMarker plot = (SeatMarker) plots.elementAt(plotIndex);

		if(plot.itemId == -1) {
			setPlotFrame(plot, 2);
		} else {
			CropDef def = GameData
				.getCropDef(plot.itemId);
			int stageLength = def.growHours * 60 / 5;
			plot.iconId = plot.timeLeft / stageLength;
			if(plot.iconId >= 5)
				plot.iconId = 5;
			if(plot.timeLeft < 0
				|| def.witherHours != -1
				&& plot.timeLeft - def.growHours * 60 > def.witherHours * 60
				|| plot.completion == 100 || plot.iconId < 0)
				plot.iconId = 6;

			if(plot.highlighted)
				setPlotFrame(plot, 3);
			else
				setPlotFrame(plot, 4);
		}

		GameState.tileCodes[plot.gridY * GameState.mapWidth + plot.gridX] = plot.rank;
	}

	/**
	 * Level-2 plots take their look from the other tile table; frameOffset picks the entry.
	 */
	private void setPlotFrame(SeatMarker plot, int frameOffset) {
		if(plot.level == 2)
			plot.rank = altTileCodes[frameOffset];
		else
			plot.rank = normalTileCodes[frameOffset];
	}

	/**
	 * Shows the gain over the plot, and on the owner's land marks the plot done. It then credits
	 * the amount: crops that use an icon add their bonus item to pendingItems, and others add
	 * their product to collectedItems, merging by id.
	 */
	public static void collectPlot(int plotIndex, int amount) {
		SeatMarker plot = (SeatMarker) plots.elementAt(plotIndex);
		if(amount > 0) {
			CropDef def = GameData.getCropDef(plot.itemId);
			if(def.usesIcon) {
				GameCanvas.showIconGain(amount,
					plot.gridX * GameState.tileSize + 11, plot.gridY
						* GameState.tileSize, def.stageFrames[plot.iconId]);
			} else {
				FrameRect frame = GameData
					.frames[def.stageFrames[plot.iconId]];
				GameCanvas.showImageGain(
					amount,
					plot.gridX * GameState.tileSize + 11,
					plot.gridY * GameState.tileSize,
					MathUtil.createSubImage(frame.x * MainMenuScreen.uiScale, frame.y
						* MainMenuScreen.uiScale, frame.width * MainMenuScreen.uiScale, frame.height
						* MainMenuScreen.uiScale, GameData.images[frame.imageIndex]), -1);
			}
		}

		if(cityId == GameMidlet.player.id) {
			plot.iconId = 6;
			plot.completion = 100;
			plot.hasIconTop = false;
			plot.hasIconLeft = false;
		}

		CropDef def = GameData
			.getCropDef(plot.itemId);
		if(def.usesIcon) {
			ItemRecord stack = findReward(def.bonusItemId);
			if(stack != null) {
				stack.value += amount;
				return;
			}
			stack = new ItemRecord();
			stack.itemId = def.bonusItemId;
			stack.value = amount;
			stack.icons[0] = def.icon;
			stack.label = def.name;
			pendingItems.addElement(stack);
			return;
		}

		ItemRecord stack = ItemRecord.findById(collectedItems,
			def.productId);
		if(stack != null) {
			stack.value += amount;
			return;
		}
		stack = new ItemRecord();
		stack.itemId = def.productId;
		stack.value = amount;
		stack.icons[0] = GameData.getCropDef(
			def.productId).icon;
		stack.label = GameData.getCropDef(
			def.productId).name;
		collectedItems.addElement(stack);
	}

	/**
	 * Credits the unit's product to collectedItems and shows the gain over the pen that
	 * placeNeighbors recorded for its type.
	 */
	public static void collectFrom(int unitId, int amount) {
		Creature unit = findUnit(unitId);
		if(amount > 0 && unit != null) {
			PlayerData def = GameData.getUnitDef(unit.type);
			ItemRecord stack = ItemRecord.findById(collectedItems, def.productId);
			if(stack != null) {
				stack.value += amount;
			} else {
				stack = new ItemRecord();
				stack.itemId = (short)def.productId;
				stack.value = amount;
				stack.label = def.productName;
				stack.icons[0] = def.productIcon;
				refreshItemInfo(stack);
				collectedItems.addElement(stack);
			}

			if(SpriteCache.get(def.spriteId) != null) {
				Coord coord = null;
				if(def.level == 1)
					coord = findSlotById(northSlots, unit.type);
				else if(def.level == 2)
					coord = findSlotById(southSlots, unit.type);
				if(coord != null)
					GameCanvas.showImageGain(amount, coord.x,
						coord.y - 25, SpriteCache.get(def.spriteId).image, -1);
			}
		}
	}

	private static Coord findSlotById(Vector slotList, int defId) {
		for(int i = 0; i < slotList.size(); ++i) {
			Coord coord = (Coord) slotList.elementAt(i);
			if(coord.z == defId)
				return coord;
		}
		return null;
	}

	/**
	 * Ignores replies for another land; otherwise stores the stat and shows the server's message.
	 */
	public static void onOpenLand(int cityId, int amount, byte statIndex,
		String message) {
		if(cityId != CityScreen.cityId)
			return;
		System.out.println("onOpenLand: " + amount + "    " + statIndex);
		GameMidlet.player.values[statIndex] = amount;
		GameCanvas.showMessage(message);
	}

	/**
	 * The flag decides whether the enterCity that follows the server's reply rebuilds the screen.
	 */
	public final void reloadLand(int cityId, boolean refresh) {
		this.needsRefresh = refresh;
		ActionQueue.getInstance().sendOpenLand(cityId);
	}

	public final void confirmAction(int playerType, String playerTypeName) {
		GameCanvas.showConfirm(Strings.confirmPrefix + " "
			+ playerTypeName + "?", new ConfirmHandler(playerType));
	}

	/**
	 * Opens three tabs: crops and unit types for sale, sellable items, and the storage list. The
	 * story shows its score step when it is enabled and not skipped.
	 */
	public final void showShop() {
		Vector mainItems = new Vector();
		for(int i = 0; i < GameData.cropDefs.length; i++) {
			int index = i;
			mainItems.addElement(new ExpansionGridItem(Strings.selectLabel,
				GameData.cropDefs[index].prices[0], index));
		}

		int defCount = GameData.unitDefs.size();
		for(int i = 0; i < defCount; i++) {
			PlayerData def = (PlayerData) GameData.unitDefs.elementAt(i);
			mainItems.addElement(new CardInfoItem(Strings.selectLabel, i, def, i));
		}

		GridScreen.getInstance().activate();
		GridScreen.getInstance().setItems(
			new String[] {
				Strings.unitsTabTitle, Strings.itemsTabTitle, Strings.storageTabTitle },
			new Vector[] { mainItems, buildStockList(), buildBuyList() }, null);
		if(GameCanvas.storyEnabled && !StoryScreen.skipRequested) {
			GameCanvas.storyScreen = new StoryScreen();
			GameCanvas.storyScreen.showScoreStep(GridScreen.instance);
		}
	}

	/**
	 * Lists sellable definitions with either price set; the index refers to GameData.itemDefs.
	 */
	private Vector buildStockList() {
		Vector items = new Vector();
		for(int i = 0; i < GameData.itemDefs
			.size(); ++i) {
			ItemDef def = (ItemDef) GameData.itemDefs
				.elementAt(i);
			if(def.sellable && (def.premiumPrice > 0 || def.price > 0))
				items.addElement(new ItemInfoButton(Strings.selectLabel,
					i, def, i));
		}

		return items;
	}

	/**
	 * Collected stacks come first, then pending ones; each entry's index refers to its own vector.
	 */
	public final Vector buildBuyList() {
		Vector opened = new Vector();

		int count = CityScreen.collectedItems.size();
		for(int i = 0; i < count; ++i) {
			ItemRecord stack = (ItemRecord) CityScreen.collectedItems
				.elementAt(i);
			if(GameData.getCropDef(stack.itemId) != null || stack.itemId >= 50) {
				opened.addElement(new SellGridItem(Strings.sellLabel, new ElementSelectTask(i), i, stack));
			}
		}

		for(int i = 0; i < CityScreen.pendingItems.size(); ++i) {
			int index = i;
			ItemRecord stack = (ItemRecord) CityScreen.pendingItems
				.elementAt(i);
			ItemDef def = findItemDef(stack.itemId);
			opened.addElement(new SellItemButton("", i, def, index, stack));
		}

		return opened;
	}

	/**
	 * Owner only. Opens the storage tab and a supplies tab with seeds that have crop definitions,
	 * then one slot per store stack.
	 */
	public final void showInventory() {
		if(GameMidlet.player.id != cityId) {
			GameCanvas.showMessage(Strings.notOwnerMessage);
			return;
		}
		Vector items = new Vector();
		for(int i = 0; i < CityScreen.cityItems.size(); ++i) {
			int index = i;
			ItemRecord stack = (ItemRecord) CityScreen.cityItems
				.elementAt(index);
			if(GameData.getCropDef(stack.itemId) != null)
				items.addElement(new SeedGridItem("", i, stack, index));
		}
		for(int i = 0; i < CityScreen.storeItems.size(); ++i)
			items.addElement(new InventorySlotWidget("", i, i));
		GridScreen.getInstance().activate();
		GridScreen.getInstance().setItems(
			new String[] { Strings.storageTabTitle, Strings.suppliesTabTitle },
			new Vector[] { buildBuyList(), items }, null);
		for(int i = 0; i < collectedItems.size(); ++i) {
			collectedItems.elementAt(i);
		}
	}

	/**
	 * Works in two steps. The first call (any kind but 3, no quantity pending) asks for a
	 * quantity; the next one prices it. Kind 0 uses crop prices, kind 2 the unit's pair, kind 4
	 * the item's prices, and other kinds cost 0. Price 15 times quantity 4 shows 60; the tasks
	 * receive the per-item price.
	 */
	public final void showSellDialog(int defId, int defKind) {
		if(defKind != 3 && !GridScreen.isPending()) {
			GridScreen.enterQuantityMode();
			if(GameCanvas.storyEnabled) {
				GameCanvas.storyScreen = new StoryScreen();
				if(StoryScreen.scoreIndex > 2)
					--StoryScreen.scoreIndex;
				GameCanvas.storyScreen.showScoreStep(GridScreen.instance);
			}
		} else {
			int qty = GridScreen.getQuantity();
			int price = 0;
			int premiumPrice = 0;

			if(defKind == 0) {
				CropDef def = GameData.getCropDef(defId);
				price = def.prices[0];
				premiumPrice = def.prices[1];
			} else if(defKind == 2) {
				price = GameData.getUnitDef(defId).coords[0];
				premiumPrice = GameData.getUnitDef(defId).coords[1];
			} else {
				ItemDef def;
				if(defKind == 4 && (def = findItemDef(defId)) != null) {
					price = def.price;
					premiumPrice = def.premiumPrice;
				}
			}

			GameCanvas.showPurchase(price * qty, premiumPrice * qty, new SendActionTask(
				defId, qty, price), new SendCommandAction(defId, qty, premiumPrice),
				null);
		}

	}

	/**
	 * Handles soft-key and confirm commands by number.
	 */
	public final void onPointerReleased(int action, int slotIndex) {
		switch(action) {
		case 0:
			onSelect();
			break;
		case 1:
			if(GameCanvas.storyScreen != null && !StoryScreen.playing)
				break;
			ScrollList.getInstance().setListItems(menuItems, 0);
			break;
		// Builds the selected unit's menu. It needs GameState.selected to hold a unit. Workers of
		// kind 5 appear for levels 1 and 4, with the count minus those already thrown. Other items
		// follow the category rules; kind 4 needs a shown need and kind 6 needs health below 100.
		// The owner also gets a sell entry.
		case 2: {
			CityScreen city = this;
			Vector items = new Vector();
			Creature targetUnit = findUnit(((Creature) GameState.selected).unitId);
			PlayerData unitDef = GameData
				.getUnitDef(targetUnit.type);
			for(int i = 0; i < storeItems.size(); ++i) {
				ItemRecord record = (ItemRecord) storeItems.elementAt(i);
				ItemDef def = findItemDef(record.itemId);
				if(def.category == unitDef.level && def.kind == 5
					&& (unitDef.level == 4 || unitDef.level == 1)) {
					int remaining = record.value;
					if(unitDef.level == 4)
						remaining -= unitQueues[1]
							.size();
					else if(unitDef.level == 1)
						remaining -= unitQueues[0]
							.size();
					// A stack of 5 with 2 workers in queue 0 reads "(3)".
					items.addElement(new FrameMenuItemA(def.name + "("
						+ remaining + ")", new ConfirmSlotAction(city,
							record, unitDef), def));
				}
			}

			for(int i = 0; i < storeItems.size(); ++i) {
				ItemRecord record = (ItemRecord) storeItems.elementAt(i);
				ItemDef def = findItemDef(record.itemId);
				if(def.kind != 5
					&& def.category != 0
					&& (def.category == unitDef.level || def.category == 101 || def.category == 100
						&& unitDef.level != 4)
					&& (def.kind != 4 || targetUnit.showIcons[0] || targetUnit.showIcons[1])
					&& (def.kind != 6 || targetUnit.hpPercent < 100)) {
					items.addElement(new FrameMenuItemB(def.name + "("
						+ record.value + ")", new DialogOpenTask(city, def, record), def));
				}
			}

			if(cityId == GameMidlet.player.id)
				items.addElement(new ImageItem(Strings.sellLabel));

			showMenu(items);
			break;
		}
		case 3:
			showHarvestMenu();
			break;
		case 4:
			addMenuButtons();
			break;
		// Leaves placing mode: clears the walk queue and all plot bubbles, frees the camera and
		// restores the menu key.
		case 5:
			super.firstItem = defaultButton;
			thirdItem = null;
			isPlacing = false;
			Camera.frozen = false;
			isMoving = false;
			pathQueue.removeAllElements();
			for(int i = 0; i < plots.size(); ++i) {
				((SeatMarker) plots.elementAt(i)).showBubble = false;
			}

			focusIndex = -1;
			pendingMode = -1;
			isPanning = false;
			break;
		case 6:
			showItemMenu();
			break;
		case 7: {
			Vector items = new Vector();
			items.addElement(new MenuItem(Strings.closeMenuLabel, 20));
			// the own land (24) gets the farm tools; a friend's land and the farm's map the hub
			if(GameState.mapId == 24)
				MenuBuilder.buildSecondMenu(items);
			else
				MenuBuilder.buildMainMenu(items);
			ScrollList.getInstance().setListItems(items, 0);
			break;
		}
		// Ends target mode and starts the unit walk from the first unit next time.
		case 8:
			targetMode = false;
			thirdItem = null;
			secondItem = null;
			super.firstItem = defaultButton;
			pageIndex = 0;
			Camera.frozen = false;
			break;
		case 9:
			++pageIndex;
			onItemSelected(10, -1);
			break;
		case 51:
			ActionQueue.getInstance().chooseOption(cityId, 1);
			lastTickMillis = System.currentTimeMillis();
			reloadLand(cityId, true);
			break;
		case 52:
			ActionQueue.getInstance().chooseOption(cityId, 2);
			lastTickMillis = System.currentTimeMillis();
			reloadLand(cityId, true);
			break;
		// Confirmed clearing of a growing plot starts action 0 on the cursor cell.
		case 53:
			beginAction((byte)0, -1);
			GameCanvas.repaintAll();
			break;
		case 54:
			leaveLand();
			break;
		}

	}

	/**
	 * The unit's coords entries 0 and 1 serve as its two prices, as in showSellDialog for kind 2.
	 */
	public final void showUnitPurchase(PlayerData unitDef) {
		GameCanvas.showPurchase(unitDef.coords[0], unitDef.coords[1], new TargetTask(
			unitDef), new BiActionTask(unitDef), null);
	}

	/** The hero is back from its quest: the grids show its state anew. */
	public static void endQuest() {
		GridScreen.needsRepaint = true;
	}

	/**
	 * Only on map 24 or 53; closes any popup and asks first, and answer 54 leaves the land.
	 */
	public static void confirmLeave() {
		if(GameState.mapId == 24 || GameState.mapId == 53) {
			GameCanvas.popup = null;
			GameCanvas.showConfirm(Strings.leaveQuestion, 54);
		}
	}

	/**
	 * Sends the item use only when storeItems holds a stack of that id.
	 */
	public static boolean useItem(short itemId, int plotIndex) {
		if(ItemRecord.findById(storeItems, itemId) == null)
			return false;

		ActionQueue.getInstance().sendAction(cityId,
			plotIndex, itemId);
		return false;
	}

	/**
	 * Lists worker stacks of kind 5 for the given category or 101, in a grid of one scaled tile
	 * per cell.
	 */
	public final void showRecipes(byte target) {
		Vector items = new Vector();
		for(int i = 0; i < storeItems.size(); ++i) {
			ItemRecord record = (ItemRecord) storeItems.elementAt(i);
			ItemDef def = findItemDef(record.itemId);
			if((def.category == target || def.category == 101) && def.kind == 5) {
				CustomButton gridItem = new CustomButton(def.name + "("
					+ record.value + ")", new TypedItemAction(target, record),
					def);
				items.addElement(gridItem);
			}
		}

		ScrollList.getInstance().setGridItems(items, GameCanvas.centerX,
			GameState.tileSize * MainMenuScreen.uiScale,
			GameState.tileSize * MainMenuScreen.uiScale);
	}

	private static void sendUnitAction(Creature unit) {
		ActionQueue.getInstance().sendUnit(cityId, unit.unitId);
	}

	/**
	 * Owner only. For the pen at slotIndex, every unit of that type with state above 0 is reset to
	 * 0. Units whose level matches the category are sent to the server and lose their marker: -50
	 * for category 1, -51 for category 2.
	 */
	public static void onUnitsReady(int category, int slotIndex,
		Vector slotList) {
		if(GameMidlet.player.id != cityId)
			return;
		if(slotIndex < 0 || slotIndex >= slotList.size())
			return;
		Coord coord = (Coord) slotList
			.elementAt(slotIndex);
		for(int i = 0; i < units.size(); ++i) {
			Creature unit = (Creature) units.elementAt(i);
			PlayerData def = GameData.getUnitDef(unit.type);
			if(unit.state <= 0 || coord.z != unit.type)
				continue;

			unit.state = 0;
			if(category == 1 && def.level == category) {
				sendUnitAction(unit);
				removeMarker(-50);
			}

			if(category == 2 && def.level == category) {
				sendUnitAction(unit);
				removeMarker(-51);
			}
		}

	}

	/**
	 * Updates gold, then drops the sold stack from collectedItems or else from pendingItems. If
	 * the grid is open, it is rebuilt: on map 25 as the shop's storage tab, elsewhere as the
	 * inventory.
	 */
	public final void onItemSold(int amount, int gold, short itemId) {
		GameMidlet.player.values[0] = gold;
		GridScreen.needsRepaint = true;
		GameCanvas.showMessage(Strings.gainPrefix
			+ amount + Strings.gainSuffix);

		ItemRecord collected = ItemRecord.findById(collectedItems,
			itemId);
		if(collected == null) {
			ItemRecord pending = ItemRecord.findById(
				pendingItems, itemId);
			pendingItems.removeElement(pending);
		} else {
			collectedItems.removeElement(collected);
		}

		if(GameCanvas.currentScreen == GridScreen.getInstance()) {
			GridScreen.getInstance().tick();
			if(GameState.mapId == 25) {
				showShop();
				GridScreen.getInstance().changeTab(2);
			} else {
				showInventory();
			}
		}

		GameCanvas.repaintAll();
	}

	/**
	 * The gain is worked out before gold is updated: 100 before and 130 after shows 30. The
	 * picture is the unit's current frame cut from its stage sprite, and the unit leaves both the
	 * unit list and the actors.
	 */
	public static void onUnitSold(int unitId, int updatedGold) {
		Creature unit;
		if((unit = findUnit(unitId)) != null) {
			int delta = updatedGold - GameMidlet.player.values[0];
			GameState.selected = null;
			Image image = SpriteCache.get(GameData.getUnitDef(unit.type)
				.stats[unit.animIndex]).image;
			GameCanvas.showImageGain(delta, unit.posX, unit.posY - 7, MathUtil
				.createSubImage(0, unit.frame * unit.timer, image.getWidth(),
					unit.timer, image), -1);
			units.removeElement(unit);
			GameState.actors.removeElement(unit);
		}

		GridScreen.needsRepaint = true;
		GameMidlet.player.values[0] = updatedGold;
	}

	public final void showConfirm(byte messageId, String text) {
		GameCanvas.showConfirm(text, messageId);
	}

	/**
	 * Clears the chosen hero and mount indexes and the third key, then asks to leave for map 25.
	 */
	public final void leaveLand() {
		HeroSprite.finalImageIndex = -1;
		MountedUnit.selectedIndex = -1;
		thirdItem = null;
		ChatManager.getInstance().sendLeave(25, 0);
	}

	/**
	 * Linear search by unit id; null when none matches.
	 */
	public static Creature findUnit(int unitId) {
		for(int i = 0; i < units.size(); ++i) {
			Creature unit = (Creature) units.elementAt(i);
			if(unit.unitId == unitId)
				return unit;
		}
		return null;
	}

	/** Whether the player stands at the house's door, the cell under its middle. */
	private static boolean atHouse() {
		// Cells are compared by whole tiles, so any point within the house's cell counts.
		return playerState != null
			&& GameMidlet.player.posX / GameState.tileSize == playerState.posX / GameState.tileSize
			&& GameMidlet.player.posY / GameState.tileSize == playerState.posY / GameState.tileSize;
	}

	/**
	 * Owner only. Offers the reward entry when shakeLevel is above 0, upgrade or in-progress
	 * depending on the house timer, and details.
	 */
	public final void showTownMenu() {
		if(GameMidlet.player.id != cityId)
			return;

		Vector items = new Vector();
		if(playerState.shakeLevel > 0) {
			RewardMenuItem rewardItem = new RewardMenuItem(Strings.rewardLabel + "("
				+ playerState.shakeLevel + ")");
			items.addElement(rewardItem);
		}

		TownUpgradeMenuItem upgradeItem = new TownUpgradeMenuItem(playerState.timeLeft > 0
			? Strings.inProgressLabel
			: Strings.upgradeLabel);
		items.addElement(upgradeItem);
		DetailsIconItem detailsItem = new DetailsIconItem(Strings.detailsLabel);
		items.addElement(detailsItem);
		showMenu(items);
	}

	/**
	 * Removes only the first map object in state 8 with that id.
	 */
	static void removeMarker(int markerId) {
		for(int v = 0; v < GameState.mapObjects.size(); ++v) {
			MapSprite obj = (MapSprite) GameState.mapObjects
				.elementAt(v);
			if(((GameObject) obj).state == 8 && obj.objectId == markerId) {
				GameState.mapObjects.removeElement(obj);
				return;
			}
		}

	}

	/**
	 * Owner only. Lists every drop to build. When rank is above 0, a second tab holds an empty
	 * entry and the cooldown item and opens first, with an OK item set in it.
	 */
	public final void showBuildList() {
		if(cityId != GameMidlet.player.id)
			return;
		Vector items = new Vector();
		for(int i = 0; i < GameData.drops.size(); ++i) {
			ItemDrop drop = (ItemDrop) GameData.drops
				.elementAt(i);
			items.addElement(new BuildGridItem(Strings.buildTabTitle, new BuildAction(drop), drop, i));
		}

		Vector extraItems = new Vector();
		if(CityScreen.rank > 0) {
			extraItems.addElement(null);
			extraItems.addElement(new CooldownMenuItem(
				CityScreen.cooldown == 0 ? Strings.readyLabel
					: Strings.waitLabel, this));
		}

		GridScreen.getInstance().activate();
		GridScreen.getInstance().needsRepaint = true;
		if(CityScreen.rank > 0) {
			GridScreen screen = GridScreen.getInstance();
			String[] titles = { Strings.buildTabTitle, Strings.specialTabTitle };
			Vector[] lists = new Vector[2];
			lists[0] = items;
			screen.setItems(titles, lists, extraItems);
			GridScreen.getInstance()
				.setItem(
					new MenuItem(Strings.okLabel, 0, this),
					1);
			GridScreen.tabIndex = 1;
			GridScreen.getInstance().layoutTab();
			GridScreen.getInstance().refreshSelection();
			return;
		}

		GridScreen.getInstance().setItems(
			new String[] { Strings.buildTabTitle },
			new Vector[] { items }, null);
	}

	/**
	 * Shows icons at each of the house's jitter offsets and the quantity over the player, clears
	 * the reward count, and adds the item to pendingItems, merging by id.
	 */
	public static void onRewardCollected(short itemId, short quantity) {
		for(int i = 0; i < playerState.jitterX.length; ++i)
			GameCanvas.showIconGain(0,
				playerState.posX
					+ playerState.jitterX[i],
				playerState.posY - 45
					+ playerState.jitterY[i], playerState.spriteId);

		GameCanvas.showValueAt(quantity, GameMidlet.player.posX,
			GameMidlet.player.posY - GameMidlet.player.spriteHeight, 10);
		playerState.shakeLevel = 0;

		ItemRecord reward = findReward(itemId);
		if(reward != null) {
			reward.value += quantity;
		} else {
			reward = new ItemRecord();
			reward.itemId = itemId;
			reward.value = quantity;
			pendingItems.addElement(reward);
		}

		GameCanvas.repaintAll();
	}

	/**
	 * Linear search of pendingItems by id; null when absent.
	 */
	public static ItemRecord findReward(int itemId) {
		for(int v = 0; v < pendingItems.size(); ++v) {
			ItemRecord reward = (ItemRecord) pendingItems
				.elementAt(v);
			if(reward.itemId == itemId)
				return reward;
		}
		return null;
	}

	/**
	 * Linear search of collectedItems by id; null when absent.
	 */
	public static ItemRecord findStockItem(int itemId) {
		for(int v = 0; v < collectedItems.size(); ++v) {
			ItemRecord stock = (ItemRecord) collectedItems
				.elementAt(v);
			if(stock.itemId == itemId)
				return stock;
		}
		return null;
	}

	public static void openFriendList() {
		FriendListScreen.getInstance().reset(true);
	}

	// Accessors used by the plot and unit actions.
	static void startAction(CityScreen city, byte action, int cell) {
		city.beginAction(action, cell);
	}

	/**
	 * A growing plot asks for confirmation, whose answer 53 clears it; otherwise clearing starts
	 * at once.
	 */
	static void tryOpenPlot(CityScreen city, SeatMarker plot) {
		if(plot.itemId != -1 && plot.iconId < 6) {
			GameCanvas.showConfirm(Strings.clearConfirmQuestion, 53);
			return;
		}
		city.beginAction((byte)0, -1);
		GameCanvas.repaintAll();
	}

	static void plantFromList(int itemIndex, int plotIndex) {
		sendItemUse(itemIndex, plotIndex);
	}

	static void continueQueue(CityScreen city) {
		city.moveToNextTarget();
	}

	static Vector getCityItems() {
		return cityItems;
	}

	static void queueHarvestTask(CityScreen city, ItemDef def, short itemId, Creature unit) {
		city.queueHarvest(def, itemId, unit);
	}
}
