/*
 * Shows a grid of labelled game icons that the player moves through with the keypad or with touch
 * drags and flings, and turns a pick into a network request or a login. activate loads the images
 * once into static fields and works out the grid geometry. Each frame, update reads keys and
 * pointer and sets selectedIndex, scrollPos and the dirty flag, and onHide eases scrollOffset
 * toward scrollPos and runs the fling and the short-tap timer. paintOverlay draws the grid shifted
 * by scrollOffset. Menu commands arrive in onPointerReleased by id, and the ids given to the
 * soft-key items in the constructor match its cases.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class GameMenu extends GameScreen {

    /**
     * Shared instance, created on first call to getInstance.
     */
    public static GameMenu instance;
    private MenuItem commandLeft;
    /** Left soft key before login, when "Top" cannot reach the server: the accounts menu. */
    private final MenuItem accountsItem = new MenuItem(Strings.menu, 4);
    /**
     * The item the constructor first put in firstItem, saved by the first activate so it can be
     * put back whenever the client is connected.
     */
    private MenuItem topItem;
    /**
     * Index into Strings.gameLabels; the row is index / columns and the column is index % columns.
     */
    private int selectedIndex = 0;
    private int gridLeft;
    private int gridTop;
    private int cellWidth;
    private int cellHeight;
    private int columns;
    /**
     * Square hit and highlight size of one icon: 70 px per uiScale step, or 40 in layoutMode 0,
     * the same size used for the icon tiles.
     */
    private int cellSize;
    private static TileSheet iconGrid;
    /**
     * scrollPos is the target horizontal scroll and scrollOffset the drawn one; onHide moves
     * scrollOffset toward scrollPos, with scrollSpeed carrying the leftover fraction between
     * frames.
     */
    private static int scrollPos;
    private static int scrollOffset;
    private static int scrollSpeed;
    private static int scrollDelta;
    /**
     * Largest scroll inside the range; a drag may go below 0 or above this, and onHide pulls it
     * back afterwards.
     */
    private static int scrollMax;
    public static boolean active3 = true;
    /** When set, room titles use the short names (Strings.altRoomNames). */
    public static boolean alternateNames;
    /**
     * Set once a touch moves far enough to count as a drag; while set, a long release does not
     * fire the left command and the select frame is hidden during a drag.
     */
    private static boolean dirty;
    private static Image selectIcon;
    public static int mode = 0;
    private float dragStartX = 0.0F;
    private float flingVelocity;
    private float lastTouchX;
    /**
     * Frames left before a short tap fires the left command; onHide counts it down.
     */
    private float pauseTimer;
    private float time;
    private float touchStartTime;
    private float lastFlingTime;
    private boolean touching = false;
    private int touchStartScroll;
    /**
     * bounceOffset starts at -40 and rises by bounceAmplitude each onHide while the amplitude
     * grows by bounceStep; once the offset passes 0 the direction flips and the amplitude loses
     * two steps. With the defaults the offset goes -40, -38, -34, -28, -20, -10, 2 and then swings
     * back.
     */
    private int bounceStep = 2;
    private int bounceAmplitude = 0;
    private int bounceOffset = -40;
    private int bounceDir = 1;

    /**
     * Drops the cached images, so the next activate loads them again, since it loads only when
     * iconGrid is null.
     */
    public static void clearCache() {
        iconGrid = null;
        selectIcon = null;
        SplashScreen.logo = null;
    }

    public static GameMenu getInstance() {
        if (instance == null) {
            instance = new GameMenu();
        }
        return instance;
    }

    public final void activate() {
        tickCount = 2;
        // On the first activation firstItem still holds the constructor's Top item; saving it here
        // lets later activations swap between it and accountsItem by connection state.
        if (this.topItem == null) {
            this.topItem = this.firstItem;
        }
        this.firstItem = NetworkClient.getInstance().isConnected() ? this.topItem : this.accountsItem;
        GameCanvas.activeScreen = null;
        GameCanvas.instance.refreshLayout();
        // Images are loaded once and kept in statics across activations until clearCache.
        if (iconGrid == null) {
            // The archive stays open only while the two tile sheets load and is released right
            // after.
            ResourceArchive.load(Strings.archiveName);
            ItemList.frames = TileSheet.load("up", 13 * MainMenuScreen.uiScale, 11 * MainMenuScreen.uiScale);
            // the cursor over a card in the hand (CardGameScreen) and over a map marker
            Effects.getInstance().overlay = TileSheet.load("cursor", 11 * MainMenuScreen.uiScale, 8 * MainMenuScreen.uiScale);
            ResourceArchive.release();
            try {
                int iconSize = 70 * MainMenuScreen.uiScale;
                // In layoutMode 0 the icon tiles are a fixed 40 px whatever uiScale is.
                if (GameCanvas.layoutMode == 0) {
                    iconSize = 40;
                }
                iconGrid = new TileSheet(Image.createImage(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/on/iconGame").append(0).append(".on").toString()),
                        iconSize, iconSize);
                selectIcon = Image.createImage(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/on/select.on").toString());
                if (SplashScreen.logo == null) {
                    SplashScreen.logo = Image.createImage(new StringBuffer(String.valueOf(Strings.getBasePath())).append("/on/logo.on").toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.activate();
        // The first grid row sits one text line above the middle of the view.
        this.gridTop = GameCanvas.viewHeight / 2 - MainMenuScreen.lineHeight;
        this.columns = 4;
        this.cellSize = 70 * MainMenuScreen.uiScale;
        if (GameCanvas.layoutMode == 0) {
            this.cellSize = 40;
        }
        // Four columns share the screen width, each capped at 100 px per uiScale step, and
        // gridLeft is the centre of the first column. With screenWidth 1080 and uiScale 2 a cell
        // is 270, capped to 200; gridLeft is (1080 - 800) / 2 + 100 = 240; scrollMax is 800 -
        // 1080, clamped to 0.
        this.cellWidth = GameCanvas.screenWidth / this.columns;
        if (this.cellWidth > 100 * MainMenuScreen.uiScale) {
            this.cellWidth = 100 * MainMenuScreen.uiScale;
        }
        // One row holds the icon, its label line and a gap of 5 px per scale step.
        this.cellHeight = iconGrid.tileSize + MainMenuScreen.lineHeight + 5 * MainMenuScreen.uiScale;
        this.gridLeft = (GameCanvas.screenWidth - this.columns * this.cellWidth) / 2 + this.cellWidth / 2;
        scrollMax = this.columns * this.cellWidth - GameCanvas.screenWidth;
        if (scrollMax < 0) {
            scrollMax = 0;
        }
        updateLayout();
        // initState moves from 0 to 1 on the first activation of the menu and is otherwise left
        // alone.
        if (GameCanvas.initState == 0) {
            GameCanvas.initState = 1;
        }
        // dirty starts set, so a long press with no drag does not fire the left command until a
        // still moment in frames 3 to 8 of a touch clears it.
        dirty = true;
        active3 = true;
    }

    /**
     * Sizes the bottom bar and the view. The bar is originY high, or one menu icon plus 5 px in
     * layoutMode 0; the view gets the rest of the canvas, and all three bar slots move to the
     * bar's top edge.
     */
    private static void updateLayout() {
        GameCanvas.bottomBarHeight = GameScreen.originY;
        if (GameCanvas.layoutMode == 0) {
            GameCanvas.bottomBarHeight = MainMenuScreen.iconSize + 5;
        }
        GameCanvas.viewHeight = GameCanvas.instance.getHeight() - GameCanvas.bottomBarHeight;
        for (int i = 0; i < 3; i++) {
            GameCanvas.barSlots[i].y = GameCanvas.screenHeight - GameCanvas.bottomBarHeight;
        }
    }

    /* menu actions */
    public final void onPointerReleased(int keyCode, int action) {
        // keyCode is the id of the chosen menu item: 0 is the grid pick, 1 the request with opcode
        // -96 (also sent by tick), 2 a one-argument command, 3 the left command through
        // activateLeft and 4 the accounts menu.
        switch (keyCode) {
            case 0:
                // Icons 0 to 3 are place categories stored in ActionIds.actionCode; icon 4 sends
                // the player home, and any higher index does nothing.
                switch (this.selectedIndex) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        int cat = this.selectedIndex;
                        GameCanvas.closeAll();
                        if (!NetworkClient.getInstance().isConnected()) {
                            // Not logged in yet: the login form comes first, and the login's
                            // answer takes the player into the world; the pick is asked for then.
                            ActionIds.actionCode = (byte) cat;
                            FriendListScreen.pendingAction = 1;
                            GameMidlet.switchTo(new LoginScreen());
                            break;
                        }
                        Commands.getInstance().writeCommand(3);
                        ActionIds.actionCode = (byte) cat;
                        // The answer to 3 is the friend list; on it the picked place is asked
                        // for (FriendListScreen.applyItems).
                        FriendListScreen.pendingAction = 1;
                        break;

                    case 4:
                        Scene.getInstance().goHome();
                        break;
                }
                break;

            case 1:
                // Input is locked and mode set to 1 before the request with opcode -96 goes out;
                // neither is reset here.
                mode = 1;
                GameCanvas.inputLocked = true;
                Packet pkt = Commands.getInstance();
                pkt.start((byte) -96);
                pkt.send();
                GameCanvas.closeAll();
                break;

            case 2:
                Commands.getInstance().writeArg(1);
                GameCanvas.closeAll();
                break;

            case 3:
                activateLeft();
                break;

            case 4:
                // The menu of the saved accounts (MenuBuilder.buildThirdMenu), closed by its last entry.
                GameCanvas.closeAll();
                Vector items = new Vector();
                items.addElement(GameCanvas.closeItem);
                MenuBuilder.buildThirdMenu(items);
                ScrollList.getInstance().setListItems(items, 0);
                break;
        }
    }

    /**
     * Item ids match the cases of onPointerReleased; the centre key exists only in layoutMode 0.
     */
    public GameMenu() {
        this.commandLeft = new MenuItem(Strings.primary, 0);
        this.thirdItem = new MenuItem(Strings.secondary, 1);
        this.firstItem = new MenuItem("Top", 2);
        if (GameCanvas.layoutMode == 0) {
            this.secondItem = new MenuItem(Strings.primary, 3);
        }
    }

    public final void tick() {
        // Each tick sends the opcode -96 request through case 1 of onPointerReleased, which also
        // locks input and closes open screens.
        onPointerReleased(1, -1);
    }

    private void activateLeft() {
        dirty = true;
        this.commandLeft.activate();
    }

    /**
     * Runs the per-frame motion: the short-tap countdown, the fling, the spring back into
     * 0..scrollMax and the bounce counter.
     */
    public final void onHide() {
        if (this.pauseTimer > 0.0F) {
            this.pauseTimer -= 1.0F;
            // The countdown fires the left command only on the step that brings it to exactly 0,
            // and only when the grid screen is not in front.
            if (this.pauseTimer == 0.0F && GameCanvas.currentScreen != GridScreen.instance) {
                activateLeft();
            }
        }
        if (this.flingVelocity != 0.0F) {
            // Past either edge the fling is clamped to ±500, loses a fifth each frame and stops
            // once it falls below 110 in size, leaving the spring below to pull the grid back.
            if (scrollOffset < 0 || scrollOffset > scrollMax) {
                if (this.flingVelocity > 500.0F) {
                    this.flingVelocity = 500.0F;
                } else if (this.flingVelocity < -500.0F) {
                    this.flingVelocity = -500.0F;
                }
                this.flingVelocity -= this.flingVelocity / 5.0F;
                if (MathUtil.abs((int) (this.flingVelocity / 10.0F)) <= 10) {
                    this.flingVelocity = 0.0F;
                }
            }
            // Example: a fling of 300 moves the offset 20 px this frame and then decays to 285.
            scrollOffset += (int) (this.flingVelocity / 15.0F);
            scrollPos = scrollOffset;
            this.flingVelocity -= this.flingVelocity / 20.0F;
        } else if (scrollOffset < 0) {
            scrollPos = 0;
        } else if (scrollOffset > scrollMax) {
            scrollPos = scrollMax;
        }
        if (scrollOffset != scrollPos) {
            // Spring: each frame closes about a quarter of the gap, and the low four bits of
            // scrollSpeed carry the remainder to the next frame. From scrollOffset -20 toward 0
            // with no remainder: delta 80, the offset moves 5 to -15, remainder 0.
            scrollDelta = (scrollPos - scrollOffset) << 2;
            scrollSpeed += scrollDelta;
            scrollOffset += scrollSpeed >> 4;
            scrollSpeed &= 15;
        }
        if (this.bounceAmplitude >= 0) {
            this.bounceOffset += this.bounceDir * this.bounceAmplitude;
            this.bounceAmplitude += this.bounceDir * this.bounceStep;
            if (this.bounceAmplitude <= 0) {
                this.bounceDir = -this.bounceDir;
            }
            if (this.bounceOffset > 0) {
                this.bounceDir = -this.bounceDir;
                this.bounceAmplitude -= 2 * this.bounceStep;
            }
        }
    }

    /**
     * Reads keys and pointer once per frame and advances the frame clock that times taps and
     * flings.
     */
    public final void update() {
        this.time += 1.0F;
        // Keys 4, 6, 2 and 8 move left, right, up and down; right and down are bounded by
        // iconGrid.rows, and left and right never wrap into another row.
        if (GameCanvas.isKeyPressed(4)) {
            if (this.selectedIndex % this.columns > 0) {
                this.selectedIndex--;
            }
        } else if (GameCanvas.isKeyPressed(6)) {
            if (this.selectedIndex < iconGrid.rows - 1 && this.selectedIndex % this.columns < this.columns - 1) {
                this.selectedIndex++;
            }
        } else if (GameCanvas.isKeyPressed(2)) {
            if (this.selectedIndex / this.columns > 0) {
                this.selectedIndex -= this.columns;
            }
        } else if (GameCanvas.isKeyPressed(8) && this.selectedIndex / this.columns < iconGrid.rows / this.columns && this.selectedIndex + this.columns < iconGrid.rows) {
            this.selectedIndex += this.columns;
        }
        // A press starts a touch only when it lands in one of the icon cells, and the press is
        // consumed so other handlers do not see it.
        if (GameCanvas.pointerPressed) {
            for (int i = 0; i < Strings.gameLabels.length; i++) {
                if (GameCanvas.hitTest(this.gridLeft + i % this.columns * this.cellWidth - this.cellSize / 2,
                        this.gridTop + i / this.columns * this.cellHeight - this.cellSize / 2, this.cellSize,
                        this.cellSize + MainMenuScreen.lineHeight + 10)) {
                    // touchStartScroll holds the last pointer x, which gives the drag distance for
                    // each frame below.
                    this.touchStartScroll = GameCanvas.pressX;
                    this.touchStartTime = this.time;
                    this.dragStartX = scrollOffset;
                    this.flingVelocity = 0.0F;
                    GameCanvas.pointerPressed = false;
                    this.touching = true;
                    break;
                }
            }
        }
        if (this.touching) {
            float dt = this.time - this.touchStartTime;
            int dx = this.touchStartScroll - GameCanvas.pointerX;
            this.touchStartScroll = GameCanvas.pointerX;
            if (GameCanvas.pointerHeld) {
                // Every second frame the pointer x and the time are sampled, for the fling speed
                // measured on release.
                if (this.time % 2.0F == 0.0F) {
                    this.lastTouchX = GameCanvas.pointerX;
                    this.lastFlingTime = this.time;
                }
                this.flingVelocity = 0.0F;
                // Inside the range the scroll follows the finger one-to-one; at or past an edge it
                // moves only half the total drag from dragStartX, so the pull feels resisted.
                if (scrollPos > 0 && scrollPos < scrollMax) {
                    scrollPos = (int) (this.dragStartX + dx);
                    this.dragStartX = scrollPos;
                } else {
                    scrollPos = (int) (this.dragStartX + GameCanvas.dragDeltaX() / 2);
                }
                scrollOffset = scrollPos;
                // During the first 20 frames of a touch the cell under the finger becomes the
                // selection. Example: scrollPos 0, gridLeft 30, cellWidth 60, cellHeight 80,
                // gridTop 100 and a press at (100, 150) give column 100 / 60 = 1 and row (150 -
                // 70) / 80 = 1, so index 5, then clamped to the label count.
                if (dt < 20.0F) {
                    int newIndex = (scrollPos + GameCanvas.pointerX - (this.gridLeft - this.cellWidth / 2)) / this.cellWidth;
                    this.selectedIndex = newIndex + (GameCanvas.pointerY - (this.gridTop - this.cellWidth / 2)) / this.cellHeight * this.columns;
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = 0;
                    }
                    if (this.selectedIndex >= Strings.gameLabels.length) {
                        this.selectedIndex = Strings.gameLabels.length - 1;
                    }
                }
                // Moving 10 px per scale step on either axis marks the touch as a drag; a still
                // touch between frames 3 and 8 clears that mark.
                if (MathUtil.abs(GameCanvas.dragDeltaX()) >= 10 * MainMenuScreen.uiScale || MathUtil.abs(GameCanvas.dragDeltaY()) >= 10 * MainMenuScreen.uiScale) {
                    dirty = true;
                } else if (dt > 3.0F && dt < 8.0F) {
                    dirty = false;
                }
            }
            if (GameCanvas.pointerReleased) {
                // Fling speed is the distance since the last sample, used only if over 40 px,
                // sampled within 20 frames and inside the range. Example: 60 px over 2 frames
                // gives 60 / 2 * 10 = 300.
                float velocity = this.lastTouchX - GameCanvas.pointerX;
                int flingDt = (int) (this.time - this.lastFlingTime);
                if (MathUtil.abs((int) velocity) > 40 && flingDt < 20 && scrollPos > 0 && scrollPos < scrollMax) {
                    this.flingVelocity = velocity / flingDt * 10.0F;
                }
                this.lastFlingTime = -1.0F;
                // A release without a drag is a tap: within 4 frames it is put off 5 frames
                // through pauseTimer; otherwise it fires at once unless dirty is set.
                if (MathUtil.abs(GameCanvas.dragDeltaX()) < 10 * MainMenuScreen.uiScale && MathUtil.abs(GameCanvas.dragDeltaY()) < 10 * MainMenuScreen.uiScale) {
                    if (dt <= 4.0F) {
                        this.pauseTimer = 5.0F;
                        dirty = false;
                    } else if (!dirty) {
                        activateLeft();
                    }
                }
                this.touching = false;
                GameCanvas.pointerReleased = false;
            }
        }
        // Outside layoutMode 0 the painter gets the three soft keys directly; in layoutMode 0 the
        // base screen handles them.
        if (GameCanvas.layoutMode != 0) {
            GameCanvas.painter.setSoftKeys(this.firstItem, this.secondItem, this.thirdItem);
        } else {
            super.update();
        }
    }

    /**
     * Draws the backdrop, the title above the grid unless initState is 2, and each icon with its
     * label in row-major order, shifted left by scrollOffset.
     */
    public final void paintOverlay(Graphics g) {
        AutoPlayer.lastStatus = 2;
        GameCanvas.painter.drawBackdrop(g);
        if (GameCanvas.initState != 2) {
            GameCanvas.painter.drawTitle(g, GameCanvas.centerX, (this.gridTop - iconGrid.tileSize / 2) / 2);
        }
        // Cell positions below are measured from the first cell's centre.
        g.translate(this.gridLeft, this.gridTop);
        g.translate(-scrollOffset, 0);
        for (int i = 0; i < Strings.gameLabels.length; i++) {
            iconGrid.drawTile(i, i % this.columns * this.cellWidth, i / this.columns * this.cellHeight, 0, 3, g);
            GameCanvas.font.drawText(g, Strings.gameLabels[i], i % this.columns * this.cellWidth, i / this.columns * this.cellHeight + iconGrid.tileSize / 2 + 5, 2);
            // The select frame shows on the selected cell except during a drag that has set dirty.
            if (this.selectedIndex == i && (!GameCanvas.pointerDragged || !dirty)) {
                g.drawImage(selectIcon, i % this.columns * this.cellWidth, i / this.columns * this.cellHeight, 3);
            }
        }
    }

    public final void render(Graphics g) {
        GameCanvas.paintOverlay(g);
        paintOverlay(g);
        paintSoftKeys(g, this.firstItem, this.secondItem, this.thirdItem);
        GameCanvas.paintOverlay(g);
    }

    /**
     * The bar background is always drawn, but the soft keys only when no active screen is set and
     * no popup other than the home screen is showing.
     */
    public static void paintSoftKeys(Graphics g, MenuItem left, MenuItem center, MenuItem right) {
        GameCanvas.paintOverlay(g);
        GameCanvas.painter.drawSoftKeyBackground(g);
        if (GameCanvas.activeScreen == null && (GameCanvas.popup == null || GameCanvas.popup == Scene.homeScreen)) {
            GameCanvas.painter.drawSoftKeys(g, left, center, right);
        }
    }

    /**
     * While active3 is set and the avatar panel is marked changed, the flag is cleared, the choice
     * at index 4 reset to 0 and the layout redone.
     */
    public static void resetIfReturning() {
        if (active3 && AvatarPanel.dirty) {
            AvatarPanel.dirty = false;
            AvatarPanel.getInstance().choices[4] = 0;
            GameCanvas.instance.refreshLayout();
            updateLayout();
        }
    }
}
