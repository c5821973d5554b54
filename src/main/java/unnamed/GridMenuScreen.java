/*
 * Shows a grid of menu cells over whichever screen was active before, and turns the chosen cell
 * into an action. Builders such as buildMainMenu and buildPlayerMenu fill a Vector of items and
 * pass it to setItems. setItems computes cell size, column count and grid origin, resets the
 * slide-in offsets, then calls activate, which remembers the previous screen. Each frame, update
 * turns touches and direction keys into selectedIndex, onHide forwards to the previous screen and
 * eases the offsets toward their columns, and render draws the previous screen's overlay, the
 * selected label and every cell. Releasing a touch on the pressed cell closes the menu and runs
 * that item's handler, or routes its kind and param through onPointerPressed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.GameMidlet;

/**
 * Grid of menu items drawn over the previous screen
 */
public final class GridMenuScreen extends GameScreen {

    /**
     * Lazily created singleton shared by the static openTradeMenu and the menu builders; it is
     * null until getInstance is first called.
     */
    public static GridMenuScreen instance;

    /**
     * Selected cell and grid layout
     */
    private int selectedIndex, startX, startY, cellSize, cellStride, columns;

    /**
     * Hides the highlight of the selected cell
     */
    private boolean animating = false;

    /**
     * Items currently laid out, replaced on each setItems call; update and render index it with
     * selectedIndex, so selectedIndex must stay below its size.
     */
    private Vector items;

    /**
     * Horizontal cell offsets, slid towards their column positions
     */
    private short[] scrollOffsets;

    /**
     * Screen that was shown before this menu
     */
    private GameScreen currentScreen;
    /**
     * Back soft key with id 1, recreated by onShow; setItems installs it as secondItem only in
     * layoutMode 0.
     */
    private MenuItem backItem;
    /**
     * Cleared by action 6 and set by action 21, and both of those actions call requestAction for
     * the player.
     */
    public boolean flagged = false;

    /**
     * Set while a cell is being touched
     */
    private boolean touching;

    /**
     * Time of the last touch, in tenths of a second
     */
    private long lastTouchTime = 0;

    /**
     * Get one instance of GridMenuScreen
     *
     * @return instance of GridMenuScreen
     */
    public static GridMenuScreen getInstance() {
        return (instance == null) ? (instance = new GridMenuScreen()) : instance;
    }

    /**
     * Shows this menu over the current screen
     */
    public void activate()
    {
        // The previous screen is recorded only when switching in from another screen. setItems
        // re-activates the menu while it is already showing, and recording then would make
        // currentScreen point at this menu. onHide would then call itself without end, and
        // clearSelection could never leave.
        if (GameCanvas.currentScreen != this) {
            currentScreen = GameCanvas.currentScreen;
        }
        // onShow reruns on every activate, so the soft key items are recreated each time the menu
        // is shown or re-laid out.
        onShow();
        super.activate();
    }

    /**
     * Handles a command: 0 closes the menu, 1 runs the selected item
     *
     * @param action command
     * @param param unused
     */
    public void onPointerReleased(int action, int param)
    {
        // Action 0 only closes the menu. Action 1 closes it and then runs the selected item. Any
        // other value does nothing.
        switch (action) {
            case 0:
                clearSelection();
                return;
            case 1:
                clearSelection();
                // Read after clearSelection, which changes neither items nor selectedIndex, so
                // this is still the cell the user chose.
                MenuItem item = (MenuItem) items.elementAt(selectedIndex);
                // An item's handler takes priority; without one, its kind and param go through the
                // action switch, where for example kind 3 rebuilds the target menu.
                if (item.handler != null) {
                    item.handler.perform();
                    return;
                }
                onPointerPressed(item.kind, item.param);
                return;
        }
    }

    /**
     * Creates the soft key items of this menu
     */
    public void onShow() {
        // Layout 0 gets a Close soft key with id 0. Other layouts skip it and start with the
        // selected cell's highlight hidden until a touch.
        if (GameCanvas.layoutMode == 0) {
            firstItem = new MenuItem(Strings.labelClose, 0);
        } else {
            animating = true;
        }
        backItem = new MenuItem(Strings.labelBack, 1);
    }

    /**
     * Closes this menu and returns to the previous screen
     */
    private void clearSelection() {
        // Precondition: an earlier activate from another screen has set currentScreen. Closing
        // also shows the target avatar again, since setItems hides it in non-zero layouts.
        this.currentScreen.activate();
        if (ActionIds.menuAvatar != null) {
            ActionIds.menuAvatar.hidden = false;
        }
        // Drops the back soft key and ends any touch in progress, so a later release is not
        // treated as a pick.
        secondItem = null;
        touching = false;
    }

    /**
     * Runs the menu action with the given id
     *
     * @param action action id
     * @param param index of the chosen entry
     */
    public void onPointerPressed(int action, int param)
    {
        // Each case either acts and returns, or ends the call. Cases 16 and 18 act only when the
        // ticker item's kind matches: 1 for 16 and 0 for 18. This fits the builders, which add
        // kind-1 ticker cells to the target menu and kind-0 cells to the player menu.
        switch (action) {
            case 1: {
                ActionIds.getInstance().closeMenu();
                return;
            }
            case 2: {
                // The same nine-entry table appears in case 19, which maps the index a cell passes
                // back to one of these screen types.
                byte[] screenTypes = {4, 5, 6, 7, 8, 9, 10, 11, 12};
                Vector items = new Vector();
                for (int i = 0; i < screenTypes.length; i++) {
                    // The loop index i is passed twice: once as the cell's number and once as its
                    // position in screenTypes.
                    items.addElement(new SpriteIcon("", i, screenTypes, i));
                }
                setItems(items);
                return;
            }
            case 3: {
                buildMainMenu();
                return;
            }
            case 4: {
                ActionIds.confirmed = true;
                // The confirmed flag is set before the trade request, which uses the player's own
                // id.
                ChatManager.getInstance().startTrade(GameMidlet.player.id);
                return;
            }
            case 5: {
                FriendListScreen.getInstance().reset(false);
                return;
            }
            case 6: {
                this.flagged = false;
                Commands.getInstance().requestAction(GameMidlet.player.id);
                return;
            }
            case 7: {
                ActionIds.getInstance().openMonsterInfo(ActionIds.menuAvatar);
                return;
            }
            case 8: {
                Commands.getInstance().sendRequest(26);
                GameCanvas.closeAll();
                return;
            }
            case 9: {
                ActionIds.getInstance().returnToMap();
                return;
            }
            case 10: {
                ActionIds.getInstance().openFriends();
                return;
            }
            case 11: {
                ActionIds.confirmed = true;
                ActionIds.getInstance().openSettings();
                return;
            }
            case 12: {
                ActionIds.getInstance().openShop();
                return;
            }
            case 13: {
                ActionIds.getInstance().openPanel();
                return;
            }
            case 14: {
                ActionIds.getInstance().openChat();
                return;
            }
            case 15: {
                ActionIds.getInstance().showDialog(GameMidlet.context);
                return;
            }
            case 16: {
                // param is the index the builder gave the cell in ActionIds.items. The avatar id
                // -1 is sent when there is no target avatar.
                TickerItem item = (TickerItem) ActionIds.items.elementAt(param);
                if (item.kind == 1) {
                    Commands.getInstance().sendItemAction(item.objectId, (ActionIds.menuAvatar != null) ? ActionIds.menuAvatar.id : -1);
                    return;
                }
                break;
            }
            case 17: {
                Commands.getInstance().sendSelection(param);
                return;
            }
            case 18: {
                TickerItem item = (TickerItem) ActionIds.items.elementAt(param);
                if (item.kind == 0) {
                    Commands.getInstance().sendItemAction(item.objectId, (ActionIds.menuAvatar != null) ? ActionIds.menuAvatar.id : -1);
                    return;
                }
                break;
            }
            case 19: {
                byte[] screenTypes = {4, 5, 6, 7, 8, 9, 10, 11, 12};
                // param 0 yields 4, the same as screenTypes[0], so both branches agree. param must
                // lie in 0..8 or the array lookup throws.
                if (param == 0) {
                    ActionIds.getInstance().changeScreen(4);
                    return;
                }
                ActionIds.getInstance().changeScreen(screenTypes[param]);
                return;
            }
            case 20: {
                // Same guards as buildPlayerMenu: player mode 0 or -5, and the popup menu must not
                // be animating.
                if ((GameMidlet.player.mode == 0 || GameMidlet.player.mode == -5) && !GameCanvas.popupMenu.animating) {
                    // A focused object in state 5 gets an invite built from its startX, and no
                    // menu is shown.
                    if (GameState.focusTarget != null && ((GameObject) GameState.focusTarget).state == 5) {
                        ChatManager.getInstance().sendInvite(((FlyingObject) GameState.focusTarget).startX);
                        return;
                    }
                    Vector items = new Vector();
                    MenuItem tradeItem = makeItem(Strings.labelTrade, 4, 17);
                    MenuItem giftItem = makeItem(Strings.labelGift, 6, 14);
                    MenuItem titleItem = makeItem(Strings.labelTitle, 21, 14);
                    MenuItem inviteItem = makeItem(Strings.labelInvite, 15, 17);
                    items.addElement(tradeItem);
                    items.addElement(inviteItem);
                    items.addElement(titleItem);
                    items.addElement(giftItem);
                    // setItems is skipped while GridScreen is showing, so this menu never covers
                    // it.
                    if (GameCanvas.currentScreen != GridScreen.getInstance()) {
                        GridMenuScreen.getInstance().setItems(items);
                    }
                }
                return;
            }
            case 21: {
                Commands.getInstance().requestAction(GameMidlet.player.id);
                this.flagged = true;
                break;
            }
        }
    }

    /**
     * Builds the menu of actions on the current target
     */
    public void buildMainMenu()
    {
        // Without a target avatar no menu is built and the current screen stays.
        if (ActionIds.menuAvatar == null) {
            return;
        }
        Vector items = new Vector();
        // Seven fixed cells come first, then one cell per kind-1 ticker item, carrying its index
        // in ActionIds.items so case 16 can find it again.
        items.addElement(makeItem(Strings.labelBuy, 9, 13));
        items.addElement(makeItem(Strings.labelSell, 12, 2));
        items.addElement(makeItem(Strings.labelInfo, 7, 11));
        items.addElement(makeItem(Strings.labelUse, 8, 12));
        items.addElement(makeItem(Strings.labelCraft, 10, 21));
        items.addElement(makeItem(Strings.labelEquip, 11, 19));
        items.addElement(makeItem(Strings.labelDrop, 13, 22));
        if (ActionIds.items.size() > 0) {
            for (int i = 0; i < ActionIds.items.size(); i++) {
                TickerItem item = (TickerItem) ActionIds.items.elementAt(i);
                if (item.kind == 1) {
                    items.addElement(new ItemDrawer(item.text, i, item));
                }
            }
        }
        setItems(items);
    }

    /**
     * Builds the player's main menu
     */
    public void buildPlayerMenu() {
        // The menu opens only in player mode 0 or -5 and not while the popup menu is animating.
        if (!(GameMidlet.player.mode == 0 || GameMidlet.player.mode == -5)) {
            return;
        }
        if (GameCanvas.popupMenu.animating) {
            return;
        }
        if (GameState.focusTarget != null && ((GameObject) GameState.focusTarget).state == 5) {
            ChatManager.getInstance().sendInvite(((FlyingObject) GameState.focusTarget).startX);
        } else {
            // A focused object in state 0 whose avatar id is -100 brings up a save confirmation
            // instead of the menu.
            if (GameState.focusTarget != null && ((GameObject) GameState.focusTarget).state == 0 && ((Avatar) GameState.focusTarget).id == -100) {
                GameCanvas.showConfirm(Strings.labelSave, new SaveAction());
            } else {
                Vector items = new Vector();
                MenuItem menuItem = makeItem(Strings.labelStatus, 1, 1);
                MenuItem menuItem2 = makeItem(Strings.labelBag, 2, 0);
                MenuItem menuItem3 = makeItem(Strings.labelSkills, 3, 20);
                MenuItem menuItem4 = makeItem(Strings.labelFriends, 20, 17);
                MenuItem menuItem6 = makeItem(Strings.labelSettings, 5, 18);
                // Cell order is skills (layout 0 only), friends, bag, the shared ActionIds
                // menuItem (layout 0 only), status unless moveState is 14, then settings. For
                // example, layout 1 with moveState 14 gives friends, bag, settings, followed by
                // any ticker cells.
                if (GameCanvas.layoutMode == 0) {
                    items.addElement(menuItem3);
                }
                items.addElement(menuItem4);
                items.addElement(menuItem2);
                if (GameCanvas.layoutMode == 0) {
                    items.addElement(ActionIds.getInstance().menuItem);
                }
                if (((MovingSprite) GameMidlet.player).moveState != 14) {
                    items.addElement(menuItem);
                }
                items.addElement(menuItem6);
                int i = 0;
                // Extra ticker entries appear only in non-zero layouts, each tagged with its index
                // in extraItems.
                if (GameCanvas.layoutMode > 0 && ActionIds.extraItems != null && ActionIds.extraItems.size() > 0) {
                    i = 0;
                    while (i < ActionIds.extraItems.size()) {
                        TickerItem item = (TickerItem) ActionIds.extraItems.elementAt(i);
                        items.addElement(new ItemDrawerAlt(item.text, i, item));
                        i++;
                    }
                }
                if (ActionIds.items.size() > 0) {
                    i = 0;
                    while (i < ActionIds.items.size()) {
                        TickerItem item = (TickerItem) ActionIds.items.elementAt(i);
                        // Only kind-0 ticker items are added, each tagged with its index in
                        // ActionIds.items so case 18 can look it up.
                        if (item.kind == 0) {
                            items.addElement(new ItemIconMenuItem(item.text, i, item));
                        }
                        i++;
                    }
                }
                // The list is built but not shown while GridScreen is on screen.
                if (GameCanvas.currentScreen == GridScreen.getInstance()) {
                    return;
                }
                getInstance().setItems(items);
            }
        }
    }

    /**
     * Fills GridScreen with the player's two lists and shows it
     */
    public static void openTradeMenu() {
        Avatar player = GameMidlet.player;
        // Does nothing while this menu is showing; a null instance simply fails the comparison.
        if (GameCanvas.currentScreen == instance) {
            return;
        }
        // Compact layout is set before the lists are filled.
        GridScreen.getInstance().compact = true;
        // Two tabs are created, the first filled from the player's pending list and the second
        // from a list built over item types; setItem below then replaces both contents.
        GridScreen.getInstance().setItems(new String[]{Strings.labelTitle, Strings.labelDetail}, new Vector[]{ActionIds.getInstance().collectPending(player), ActionIds.getInstance().buildList(GameMidlet.itemTypes, player.id, 1)}, null);
        GridScreen.getInstance().setItem(ActionIds.getInstance().buildItemList(player.items, 0, 0, false), 0);
        GridScreen.getInstance().setItem(ActionIds.getInstance().buildItemList(GameMidlet.itemTypes, 1, 0, true), 1);
        // When GridScreen is already showing, only its contents are refreshed.
        if (GameCanvas.currentScreen != GridScreen.getInstance()) {
            GridScreen.getInstance().activate();

        }
    }

    /**
     * Creates a menu cell
     *
     * @param text menu label
     * @param type action id
     * @param id icon id
     * @return the item
     */
    private MenuItem makeItem(String text, int type, int id)
    {
        // Single factory for the builders' cells, so every cell built here is a TileMenuItem.
        return new TileMenuItem(text, type, id);
    }

    /**
     * Creates a menu cell that runs an action
     *
     * @param frameIndex menu label
     * @param icon action to run
     * @param frame icon frame
     * @return the item
     */
    public MenuItem makeActionItem(String frameIndex, Action icon, int frame)
    {
        // The given action is wrapped in a DelegatingAction before it becomes the cell's action.
        return new SpriteMenuItem(frameIndex, new DelegatingAction(icon), frame);

    }

    /**
     * Lays out the given items in a grid and shows this menu
     *
     * @param items menu items
     */
    public void setItems(Vector items)
    {
        this.items = items;
        if ((GameCanvas.layoutMode != 0)) {
            // Cell size grows with uiScale: at uiScale 2 it is 2*40 + 1*20 = 100, and layout 1 on
            // a screen wider than 300 adds 20 for 120. Layout 0 always uses 30.
            cellSize = (MainMenuScreen.uiScale * 40 + (MainMenuScreen.uiScale - 1) * 20);
            if (GameCanvas.layoutMode == 1 && GameCanvas.screenWidth > 300) {
                cellSize += 20;
            }
        } else {
            cellSize = 30;
        }
        // The stride adds a gap of 2*uiScale, e.g. 100 + 4 = 104.
        cellStride = cellSize + MainMenuScreen.uiScale * 2;
        startY = MainMenuScreen.iconSize << 1;
        startX = 0;
        // For example, a width of 320 and a stride of 104 give 3 columns. The screen must be at
        // least one stride wide, otherwise columns is 0 and the later divisions and remainders by
        // columns throw.
        columns = GameCanvas.screenWidth / cellStride;
        // A short single row is centred on its own width: 2 items * 104 = 208 < 320 gives startX
        // 56. Otherwise full rows are centred: (320 - 3*104) / 2 = 4.
        if (items.size() * cellStride < GameCanvas.screenWidth) {
            startX = (GameCanvas.screenWidth - items.size() * cellStride) / 2;

        } else {
            startX = (GameCanvas.screenWidth - columns * cellStride) / 2;
        }
        // Every cell starts 40 px left of the grid origin, and onHide slides it to (i % columns) *
        // cellStride.
        scrollOffsets = new short[items.size()];
        for (int i = 0; i < scrollOffsets.length; i++) {
            scrollOffsets[i] = (short) -40;
        }
        // The previous selection is kept when it is still in range, so re-laying out the same menu
        // keeps the cursor.
        if (selectedIndex >= items.size()) {
            selectedIndex = 0;
        }
        if (ActionIds.menuAvatar != null && GameCanvas.layoutMode > 0) {
            ActionIds.menuAvatar.hidden = true;
        }
        if (GameCanvas.layoutMode > 0) {
            // Non-zero layouts anchor the grid near the bottom. For example, 7 items, 3 columns,
            // cellSize 100 and height 480 give (7/3 + 1) * 100 / 2 = 150, so startY is 330.
            startY = GameCanvas.screenHeight - ((items.size() / columns + 1) * cellSize / 2);
        }
        activate();
        if (GameCanvas.layoutMode == 0) {
            // This must follow activate, because activate runs onShow, which replaces backItem.
            secondItem = backItem;
        }
    }

    /**
     * Advances the previous screen and slides the cells towards their columns
     */
    public void onHide()
    {
        currentScreen.onHide();
        for (int i = 0; i < this.scrollOffsets.length; i++) {
            // Each call moves a cell a third of its remaining distance. From -40 toward 104 it
            // goes to 8, 40, 61, and so on. It stops 2 px short at 102, because once the gap is
            // below 3 the step rounds to 0.
            if (this.scrollOffsets[i] != (i % columns) * cellStride) {
                this.scrollOffsets[i] += (((i % columns) * cellStride) - this.scrollOffsets[i]) / 3;
            }
        }
    }

    /**
     * Update this menu
     */
    public void update()
    {
        if (GameCanvas.pointerPressed) {
            boolean flag;
            flag = false;
            // Cells are scanned from last to first and the first hit wins. A press that hits no
            // cell closes the menu.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (GameCanvas.hitTest(this.scrollOffsets[i] + this.startX, this.startY + (i / columns) * this.cellStride, cellSize, cellSize)) {
                    selectedIndex = i;
                    touching = true;
                    animating = false;
                    flag = true;
                    lastTouchTime = System.currentTimeMillis() / 100L;
                    break;
                }
            }
            if (!flag) {
                clearSelection();
            }
        }
        if (touching) {
            // lastTouchTime is in tenths of a second, so after more than one second of holding the
            // highlight is kept shown.
            if (System.currentTimeMillis() / 100L - lastTouchTime > 10) {
                animating = false;
            }
            // On release the item runs only if the pointer is still over the cell that was
            // pressed. Releasing elsewhere only hides the highlight again. The release flag is
            // consumed so later handlers in this frame don't see it.
            if (GameCanvas.pointerReleased) {
                touching = false;
                animating = true;
                for (int i = items.size() - 1; i >= 0; i--) {
                    if (GameCanvas.hitTest(this.scrollOffsets[i] + this.startX, this.startY + (i / columns) * this.cellStride, cellSize, cellSize)) {
                        if (i == selectedIndex) {
                            clearSelection();
                            onPointerReleased(1, -1);
                        }
                        break;
                    }
                }
                GameCanvas.pointerReleased = false;
            }
        }
        // Keys 4 and 6 step backward and forward through the whole list with wraparound; keys 2
        // and 8 move by one row.
        if (GameCanvas.isKeyPressed(4)) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = items.size() - 1;
            }
        } else if (GameCanvas.isKeyPressed(6)) {
            selectedIndex++;
            if (selectedIndex >= items.size()) {
                selectedIndex = 0;
            }
        } else if (GameCanvas.isKeyPressed(2)) {
            // Moving up from the first row jumps to the same column in the last row, if that cell
            // exists. With 7 items and 3 columns, index 0 gives -3 + 3 + 6 = 6, while index 1
            // gives 7, which is out of range, so the selection stays.
            int nextIndex = selectedIndex - columns;
            if (nextIndex < 0) {
                nextIndex = columns + nextIndex + items.size() / columns * columns;
                if (nextIndex < items.size()) {
                    selectedIndex = nextIndex;
                }
            } else {
                selectedIndex = nextIndex;
            }
        } else if (GameCanvas.isKeyPressed(8)) {
            // Moving down past the end wraps to the same column of the first row, e.g. 7 items, 3
            // columns, index 5 gives 8, then 8 % 3 = 2.
            selectedIndex += columns;
            if (selectedIndex >= items.size()) {
                selectedIndex = selectedIndex % columns;
            }
        }
        super.update();
    }

    /**
     * Draw this screen
     *
     * @param g Graphics library
     */
    public void render(Graphics g)
    {
        // The previous screen's overlay is drawn first, so the menu appears on top of it.
        currentScreen.paintOverlay(g);
        GameCanvas.paintOverlay(g);
        // The player is redrawn above the overlay unless moveState is 14, at its position scaled
        // by uiScale and shifted by the camera offset.
        if (((MovingSprite) GameMidlet.player).moveState != 14) {
            GameMidlet.player.paintAt(g, GameMidlet.player.posX * MainMenuScreen.uiScale - Camera.getInstance().offsetX, GameMidlet.player.posY * MainMenuScreen.uiScale - Camera.getInstance().offsetY, false);
        }
        // The selected item's label is drawn centred horizontally, 15 px above the grid.
        MenuItem item = (MenuItem) items.elementAt(selectedIndex);
        int x = GameCanvas.centerX;
        int y = this.startY - 15;
        GameCanvas.font.drawText(g, item.label, x, y, 2);
        // From here cell coordinates are relative to the grid origin.
        g.translate(this.startX, this.startY);
        // Cells are drawn from last to first; the selected cell's panel gets offset 4 unless the
        // highlight is hidden.
        int index = items.size() - 1;
        while (index >= 0) {
            int offset = 0;
            item = (MenuItem) items.elementAt(index);
            if (index == selectedIndex && !animating) {
                offset = 4;
            }
            GameCanvas.painter.drawPanel(g, scrollOffsets[index], (index / columns) * cellStride, cellSize, cellSize, offset);
            // Each item is drawn at the centre of its cell, half a stride in from the cell's slid
            // position and row.
            int drawX = cellStride / 2 + scrollOffsets[index];
            int drawY = cellStride / 2 + (index / columns) * cellStride;
            item.draw(g, drawX, drawY);
            --index;
        }
        super.render(g);
    }
}
