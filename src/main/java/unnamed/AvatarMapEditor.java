/*
 * Runs a house screen where the player walks a tile map and, in edit mode, steers a hand cursor
 * tile by tile to repaint floor and wall tiles or to place, move, flip and remove objects. loadMap
 * must come after tileMap is set, since it reads tileMap.image. It turns the tile codes into an
 * occupancy grid in GameState.tiles, puts the player at the door and stamps each placed object's
 * footprint into that grid. Each frame, update moves the cursor from keys or a tap, and
 * paintOverlay draws the map layers, the highlights for valid targets and the hand icon. Menu
 * picks come back as numeric ids through onPointerReleased and onItemSelected. The static
 * passableLimit splits tile codes into floor (below) and wall (at or above); it is read from the
 * cached tile map or set by saveTileMap.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * Keeps one shared instance through getInstance and takes chat text through accept as its
 * StringCallback.
 */
public final class AvatarMapEditor
extends GameScreen
implements StringCallback {
    /**
     * Created on first use by getInstance.
     */
    public static AvatarMapEditor instance;
    /**
     * Cursor column and row in tiles; update derives the player sprite's pixel position from them.
     */
    private int cursorX;
    private int cursorY;
    /**
     * Meaning depends on the mode: while painting tiles it is a tile code and an index into items,
     * while placing or moving an object it is an index into Database.items; -1 means nothing
     * selected.
     */
    private int selectedIndex = -1;
    private MenuItem mainMenu;
    private MenuItem editMenu;
    private MenuItem defaultMenu;
    /**
     * Tile codes below this value count as floor and are marked free (80) by loadMap; codes at or
     * above it count as wall.
     */
    private static short passableLimit = 0;
    public static boolean isDragging = false;
    /**
     * The vector handed to loadMap; each object in it is also added to GameState.mapObjects, so
     * removals must touch both.
     */
    private Vector placedObjects;
    /**
     * Mode 4 selects map view mode 111 and allows every non-zero item category in the lists; any
     * other mode allows only categories 1 and 2.
     */
    public byte mode = -1;
    /**
     * -1 when no tile is selected, 0 when the selected tile code is a wall code, 1 when it is a
     * floor code; set in onItemSelected case 17.
     */
    private int itemFilter = -1;
    /**
     * Index into placedObjects of the object being moved, or -1.
     */
    public int selectedItemIndex = -1;
    /**
     * Compared with the local player's id to decide which menus and soft keys are offered.
     */
    private int ownerId;
    public static boolean editing = false;
    /**
     * Slots indexed by tile code; a slot whose itemId and variant are both -1 is hidden from the
     * list and its tiles cannot be repainted.
     */
    private ItemSlot[] items;
    /**
     * Tile and type of the object picked up for moving in onItemSelected case 11, read back
     * through getPendingTile.
     */
    private Coord pendingTile;
    /**
     * Holds pixel coordinates near the door, computed in loadMap, not tile indexes.
     */
    private Coord spawnTile;
    /**
     * Version plus decoded tile sheet image; loadMap and saveTileMap both need it non-null.
     */
    private FrameData tileMap;
    private Image handIcon;
    /**
     * Last tile painted in onPointerReleased case 0, or -1; case 17 of onItemSelected moves the
     * cursor back there.
     */
    private int lastX = -1;
    private int lastY = -1;
    /**
     * Index 0 colours the candidate-tile rectangles and index 1 the cursor frame, as chosen by
     * drawCursor's colorIndex.
     */
    private int[] highlightColors = new int[]{1688583, 14744065};
    public int offsetX;
    public int offsetY;
    /**
     * Compared with an item's minDamage in stampTiles to pick tile value 111 for this type and 112
     * for floorTileType.
     */
    private short wallTileType;
    private short floorTileType;
    /**
     * Copy of tileCodes taken the first time the item list opens; compared against tileCodes to
     * detect edits and restored on discard, then set back to null.
     */
    private short[] savedTiles;
    /**
     * Pixel offset, cycling 0 to 5, that makes the hand icon bob.
     */
    private int animFrame = 0;
    /**
     * The two lists that onMoveResult moves entries between; maxSlots and slotType are kept only
     * so reopenLists can call openLists again.
     */
    private Vector standbyList;
    private Vector activeList;
    private int maxSlots;
    private byte slotType;

    /**
     * Lazily creates the single instance; later calls return the same object.
     */
    public static AvatarMapEditor getInstance() {
        if (AvatarMapEditor.instance == null) {
            AvatarMapEditor.instance = new AvatarMapEditor();
        }
        return AvatarMapEditor.instance;
    }

    /**
     * Soft keys are recomputed on every activation because edit mode replaces them.
     */
    public final void activate() {
        super.activate();
        this.refreshMenu();
    }

    /**
     * The tile type values feed stampTiles; the hand icon is read while the archive is loaded, and
     * the archive is released right after.
     */
    public AvatarMapEditor() {
        this.wallTileType = 69;
        this.floorTileType = 68;
        this.mainMenu = new MenuItem(Resources.labelMain, 0);
        this.editMenu = new MenuItem(Resources.labelEdit, 1);
        this.defaultMenu = new MenuItem(Resources.labelDefault, 2);
        ResourceArchive.load(Resources.archivePath);
        this.handIcon = ResourceArchive.loadImage("hand");
        ResourceArchive.release();
    }

    /**
     * The owner gets the shared default item relabelled as confirm, a change that stays on that
     * shared item. Visitors keep their current left key unless layoutMode is 0.
     */
    private void refreshMenu() {
        if (this.ownerId == GameMidlet.player.id) {
            this.firstItem = ActionIds.getInstance().defaultItem;
            ((MenuItem)this.firstItem).label = Resources.labelConfirm;
            this.secondItem = this.defaultMenu;
        } else {
            this.secondItem = this.defaultMenu;
            if (GameCanvas.layoutMode == 0) {
                this.firstItem = ActionIds.getInstance().defaultItem;
            }
        }
    }

    /**
     * Edit mode removes the player from GameState, so the sprite is added back before being placed
     * on the spawn pixel position and having its movement stopped. The camera target is scaled by
     * uiScale like every other screen coordinate here.
     */
    private void centerOnSpawn() {
        GameState.addPlayer(GameMidlet.player);
        GameMidlet.player.x = this.spawnTile.x;
        GameMidlet.player.y = this.spawnTile.y;
        ((MovingSprite)GameMidlet.player).moveState = 0;
        Camera.getInstance().focusOn(this.spawnTile.x * MainMenuScreen.uiScale, this.spawnTile.y * MainMenuScreen.uiScale);
    }

    public final void tick() {
        // Only clears the ActionIds state each tick; the screen's own work happens in update.
        ActionIds.getInstance().reset();
    }

    /**
     * Swaps in the edit soft keys (ids 3 and 4) and converts the player's pixel position to a
     * tile, e.g. x 130 gives column 5. The player sprite is then removed so only the hand cursor
     * marks the position.
     */
    private void enterEditMode() {
        this.firstItem = new MenuItem(Resources.labelConfirm, 3);
        this.thirdItem = new MenuItem(Resources.labelEdit, 4);
        this.secondItem = null;
        AvatarMapEditor.editing = true;
        this.cursorX = GameMidlet.player.x / 24;
        this.cursorY = GameMidlet.player.y / 24;
        GameState.removePlayer(GameMidlet.player);
    }

    /**
     * Same cursor conversion as enterEditMode, but it leaves the soft keys alone and registers the
     * message dispatcher first.
     */
    private void syncCursorToPlayer() {
        MessageDispatcher.register();
        this.cursorX = GameMidlet.player.x / 24;
        this.cursorY = GameMidlet.player.y / 24;
        GameState.removePlayer(GameMidlet.player);
    }

    /**
     * Lists each object in state 0 other than the local player; the arg of each entry is its index
     * in GameState.objects, which onItemSelected case 16 reads back.
     */
    private static void showPlayerList() {
        Vector menuList = new Vector();
        for (int i = 0; i < GameState.objects.size(); ++i) {
            MovingSprite pl;
            if ((pl = (MovingSprite) GameState.objects.elementAt(i)).state == 0 && pl.id != GameMidlet.player.id) {
                menuList.addElement(new MenuItem(pl.label, 16, i));
            }
        }
        ScrollList.getInstance().setListItems(menuList, 0);
    }

    /**
     * The snapshot is taken only while savedTiles is null, so repeated visits keep the state from
     * before the first edit.
     */
    private void showItemList() {
        this.syncCursorToPlayer();
        if (this.savedTiles == null) {
            this.savedTiles = new short[GameState.tileCodes.length];
            for (int i = 0; i < GameState.tileCodes.length; ++i) {
                this.savedTiles[i] = GameState.tileCodes[i];
            }
        }
        AvatarMapEditor.isDragging = false;
        this.firstItem = this.mainMenu;
        this.thirdItem = this.editMenu;
        this.secondItem = new MenuItem(Resources.labelConfirm, 5);
        Vector entries = new Vector();
        // Slots with both itemId and variant at -1 are skipped; the arg of each entry stays the
        // slot index, so gaps in the list do not shift indexes.
        for (int i = 0; i < this.items.length; ++i) {
            int itemIndex = i;
            if (this.items[i].itemId == -1 && this.items[i].variant == -1) continue;
            entries.addElement(new IconLabelItem(String.valueOf(this.items[i].name) + "(" + GameCanvas.formatPrice(this.items[i].itemId, this.items[i].variant, true) + ")", i, itemIndex));
        }
        // The grid, with cells of 27 scaled pixels, opens only when at least one slot qualified.
        if (entries.size() > 0) {
            ScrollList.getInstance().setGridItems(entries, GameCanvas.centerX, 27 * MainMenuScreen.uiScale, 27 * MainMenuScreen.uiScale);
        }
    }

    /**
     * Drops both selections and both edit flags, then restores the player only if edit mode had
     * removed it from GameState.
     */
    private void cancelEdit() {
        this.selectedItemIndex = -1;
        this.selectedIndex = -1;
        AvatarMapEditor.editing = false;
        AvatarMapEditor.isDragging = false;
        this.refreshMenu();
        this.thirdItem = null;
        if (GameState.findObject(GameMidlet.player.id) == null) {
            this.centerOnSpawn();
        }
    }

    /**
     * Groups Database items by the part of the name before ':' and lists one entry per group with
     * command 18. The arg is the index of the group's first item, e.g. names "Lamp:Red" and
     * "Lamp:Blue" give one "Lamp" entry. Items of category 0 and names without ':' are left out.
     */
    private void showLinkTargets() {
        Vector menuList = new Vector();
        for (int i = 0; i < Database.items.size(); ++i) {
            ShopItem item;
            int indexOf;
            // Outside mode 4 only categories 1 and 2 pass; in mode 4 every non-zero category
            // passes.
            if ((item = (ShopItem)Database.items.elementAt(i)).category != 0
                    && (this.mode != 4 && (item.category == 1 || item.category == 2) || this.mode == 4)
                    && (indexOf = item.name.indexOf(":")) != -1) {
                boolean found = false;
                String className = item.name.substring(0, indexOf);
                for (int k = 0; k < menuList.size(); ++k) {
                    if (((MenuItem)menuList.elementAt(k)).label.equals(className)) {
                        found = true;
                    }
                }
                if (!found || menuList.size() == 0) {
                    menuList.addElement(new MenuItem(className, 18, i));
                }
            }
        }
        ScrollList.getInstance().setListItems(menuList, 2);
    }

    /**
     * Leaves any running edit first, then lists every item whose name contains the prefix
     * anywhere, under the same category filter as showLinkTargets. Each entry shows the text after
     * ':' and its price, and hands index and prefix to a PlayerMoveTask.
     */
    private void showObjectsMatching(String prefix) {
        this.cancelEdit();
        Vector v = new Vector();
        for (int i = 0; i < Database.items.size(); ++i) {
            ShopItem item;
            int indexOf = (item = (ShopItem)Database.items.elementAt(i)).name.indexOf(prefix);
            if (item.category != 0 && indexOf != -1
                    && (this.mode != 4 && (item.category == 1 || item.category == 2) || this.mode == 4)) {
                String itemName = item.name.substring(item.name.indexOf(":") + 1);
                String priceText = GameCanvas.formatPrice(item.price, item.priceType, true);
                v.addElement(new TwoLineItem("", new PlayerMoveTask(this, i, prefix), item, priceText, itemName));
            }
        }
        // The grid and its refresh callback are set only when something matched.
        if (v.size() > 0) {
            ScrollList.getInstance().setGridItems(v, GameCanvas.centerX, 90, 90);
            ScrollList.pendingCallback = new RefreshAction(this);
        }
    }

    /** Shows an alert and returns true when the item cannot be placed at the cursor. */
    private boolean isPlacementBlocked(ShopItem item) {
        // Floor objects (categories other than 2 and 4) need the cursor tile and every offset in
        // item.options to be free (80) in the occupancy grid.
        if (item.category != 2 && item.category != 4) {
            if (GameState.tiles[this.cursorY * GameState.mapWidth + this.cursorX] != 80) {
                GameCanvas.showMessage(Resources.msgBlocked);
                return true;
            }
            for (int i = 0; i < item.options.size(); ++i) {
                Coord coord = (Coord)item.options.elementAt(i);
                if (GameState.tiles[(this.cursorY + coord.y) * GameState.mapWidth + (this.cursorX + coord.x)] != 80) {
                    GameCanvas.showMessage(Resources.msgBlocked);
                    return true;
                }
            }
            return false;
        }
        // For wall objects, another placed object of the same type on the cursor tile blocks
        // placement; the object being moved is skipped so it does not block itself.
        String message = "";
        for (int i = 0; i < this.placedObjects.size(); ++i) {
            MapObject g = (MapObject)this.placedObjects.elementAt(i);
            if (i != this.selectedItemIndex && g.typeId == item.minDamage && this.cursorX == g.x / 24 && this.cursorY == g.y / 24) {
                message = Resources.msgOccupied;
                break;
            }
        }
        if (!message.equals("")) {
            GameCanvas.showMessage(message);
            return true;
        }
        // A wall object needs a wall code on the tile above and a floor code on the cursor tile,
        // e.g. with passableLimit 10 the codes 12 above and 3 below pass.
        if (item.category == 2 || item.category == 4) {
            int above = (this.cursorY - 1) * GameState.mapWidth + this.cursorX;
            if (GameState.tileCodes[above] < AvatarMapEditor.passableLimit || GameState.tileCodes[this.cursorY * GameState.mapWidth + this.cursorX] >= AvatarMapEditor.passableLimit) {
                GameCanvas.showMessage(Resources.msgNoRoom);
                return true;
            }
        }
        return false;
    }

    /**
     * Called when an object is put down. The wall-edge nudge adds one pixel to y, which leaves a
     * tile-aligned object on the same tile (48 and 49 both give row 2) but changes its pixel y
     * before sorting.
     */
    public final void addPlacedObject(MapObject g) {
        if (AvatarMapEditor.isOnWallEdge(g)) {
            ++g.y;
        }
        // A piece put down after a move (MoveResultTask) never left the lists.
        if (!this.placedObjects.contains(g)) {
            this.placedObjects.addElement(g);
            GameState.mapObjects.addElement(g);
        }
        // Stamping comes after the list check so a moved object gets its footprint back after
        // clearFootprint freed it.
        this.stampTiles(g);
        GameState.sortObjects(GameState.mapObjects);
    }

    /**
     * Outside edit mode the screen just prepares the map view and lets the player walk. In edit
     * mode the keys 2, 4, 6 and 8 move the cursor one tile up, left, right or down, and a tap
     * moves it to the tapped tile.
     */
    public final void update() {
        super.update();
        if (!AvatarMapEditor.editing) {
            GameCanvas.mapView.prepare();
            GameMidlet.player.handleInput();
            return;
        }
        boolean needsRedraw = false;
        if (GameCanvas.isKeyPressed(2)) {
            // A key move is refused when the target tile is blocked or off the map; the clamp
            // after it keeps the row at 0 or more.
            if (this.cursorY > 0 && !AvatarMapEditor.isBlocked(this.cursorX, this.cursorY - 1)) {
                this.cursorY -= 1;
            }
            if (this.cursorY < 0) {
                this.cursorY = 0;
            }
            needsRedraw = true;
        } else if (GameCanvas.isKeyPressed(4)) {
            if (this.cursorX > 0 && !AvatarMapEditor.isBlocked(this.cursorX - 1, this.cursorY)) {
                this.cursorX -= 1;
            }
            if (this.cursorX < 0) {
                this.cursorX = 0;
            }
            needsRedraw = true;
            // Left and right also set the player sprite's layer, to defaultLayer and to 0
            // respectively.
            GameMidlet.player.layer = MovingSprite.defaultLayer;
        } else if (GameCanvas.isKeyPressed(6)) {
            if (this.cursorX < GameState.mapWidth - 1 && !AvatarMapEditor.isBlocked(this.cursorX + 1, this.cursorY)) {
                this.cursorX += 1;
            }
            if (this.cursorX >= GameState.mapWidth) {
                this.cursorX = GameState.mapWidth - 1;
            }
            needsRedraw = true;
            GameMidlet.player.layer = 0;
        } else if (GameCanvas.isKeyPressed(8)) {
            if (this.cursorY < GameState.mapHeight - 1 && !AvatarMapEditor.isBlocked(this.cursorX, this.cursorY + 1)) {
                this.cursorY += 1;
            }
            if (this.cursorY >= GameState.mapHeight) {
                this.cursorY = GameState.mapHeight - 1;
            }
            needsRedraw = true;
        }
        if (GameCanvas.pointerPressed) {
            // Screen to tile: (camera offset + pointer) / scaled tile size, e.g. offset 100,
            // pointer 50, tileSize 24, uiScale 2 gives 150 / 48 = column 3. Unlike keys, a tap
            // moves the cursor without the isBlocked check.
            int tileX = (Camera.getInstance().offsetX + GameCanvas.pointerX) / (GameState.tileSize * MainMenuScreen.uiScale);
            int tileY = (Camera.getInstance().offsetY + GameCanvas.pointerY) / (GameState.tileSize * MainMenuScreen.uiScale);
            // tapping the tile under the cursor again triggers the left command
            if (tileX == this.cursorX && tileY == this.cursorY && this.firstItem != null) {
                this.firstItem.activate();
            }
            this.cursorX = tileX;
            this.cursorY = tileY;
            needsRedraw = true;
            // The tap is consumed here so the next frame does not handle it again.
            GameCanvas.pointerPressed = false;
        }
        if (needsRedraw) {
            // The player sprite sits at the tile centre, e.g. column 3 gives x 84, while a dragged
            // object keeps its top-left corner on the tile.
            GameMidlet.player.x = this.cursorX * 24 + 12;
            GameMidlet.player.y = this.cursorY * 24 + 12;
            if (this.selectedItemIndex != -1 && this.placedObjects.size() > 0) {
                MapObject g = (MapObject)this.placedObjects.elementAt(this.selectedItemIndex);
                g.x = this.cursorX * 24;
                g.y = this.cursorY * 24;
                GameState.sortObjects(GameState.mapObjects);
            }
        }
    }

    /**
     * The cursor may not enter tiles whose code is -1 or equals tileSheet.rows - 2.
     */
    private static boolean isBlocked(int col, int row) {
        if (GameState.tileCodes[row * GameState.mapWidth + col] != GameState.tileSheet.rows - 2 && GameState.tileCodes[row * GameState.mapWidth + col] != -1) {
            return false;
        }
        return true;
    }

    public final void onHide() {
        ActionIds.getInstance().onHide();
        // Outside edit and drag, and when no right item is set, the default right menu fills the
        // empty third slot.
        if (!AvatarMapEditor.editing && !AvatarMapEditor.isDragging && this.thirdItem == null && ActionIds.getInstance().rightItem != null) {
            this.thirdItem = GameState.defaultRightMenu;
        }
    }

    public final void render(Graphics graphics) {
        // The map and overlay are painted first so the screen's own soft keys from super.render
        // end up on top.
        this.paintOverlay(graphics);
        super.render(graphics);
    }

    /**
     * Paint order is map back layer, target highlights, map top layer, the dragged item's icon,
     * the hand, the tile label, effects, GameState, then the canvas overlay. Highlights are drawn
     * only in edit mode while no popup is open.
     */
    public final void paintOverlay(Graphics graphics) {
        GameCanvas.mapView.paintBack(graphics);
        if (AvatarMapEditor.editing && GameCanvas.popup == null) {
            if (!AvatarMapEditor.isDragging && this.selectedItemIndex == -1) {
                // While painting tiles, matching tiles get a 20 pixel frame inset by 2: with a
                // wall tile selected (itemFilter 0), wall tiles whose slot is non-empty; with a
                // floor tile selected (itemFilter 1), floor tiles.
                if (this.selectedIndex != -1) {
                    // mark the tiles the selected tile may replace
                    for (int i = 0; i < GameState.tiles.length; ++i) {
                        if (this.itemFilter == 0 && GameState.tileCodes[i] >= AvatarMapEditor.passableLimit && GameState.tileCodes[i] < this.items.length
                                && (this.items[GameState.tileCodes[i]].variant != -1 || this.items[GameState.tileCodes[i]].itemId != -1)
                                || this.itemFilter == 1 && GameState.tileCodes[i] < AvatarMapEditor.passableLimit) {
                            this.drawCursor(graphics, 2 + i % GameState.mapWidth * 24, 2 + i / GameState.mapWidth * 24, 0, 20);
                        }
                    }
                    // A preview of the selected tile is drawn at the cursor, using the tile code
                    // as the tile sheet index.
                    GameState.tileSheet.drawTile(this.selectedIndex, this.cursorX * 24 * MainMenuScreen.uiScale, this.cursorY * 24 * MainMenuScreen.uiScale, 0, 0, graphics);
                }
            } else if (this.selectedIndex != -1) {
                // When dragging or moving, selectedIndex indexes Database.items.
                ShopItem item = (ShopItem)Database.items.elementAt(this.selectedIndex);
                if (item.category != 2 && item.category != 4) {
                    // Floor objects: every free tile except the cursor's own gets a frame.
                    for (int i = 0; i < GameState.tiles.length; ++i) {
                        if (GameState.tiles[i] == 80 && (i % GameState.mapWidth != this.cursorX || i / GameState.mapWidth != this.cursorY)) {
                            this.drawCursor(graphics, 2 + i % GameState.mapWidth * 24, 2 + i / GameState.mapWidth * 24, 0, 20);
                        }
                    }
                } else {
                    // wall items: floor tiles directly below a wall tile
                    for (int i = 0; i < GameState.tileCodes.length; ++i) {
                        // Wall objects: a floor tile directly below a wall tile; the i >= mapWidth
                        // test skips the top row so i - mapWidth stays inside the array.
                        if (i >= GameState.mapWidth && GameState.tileCodes[i] < AvatarMapEditor.passableLimit && GameState.tileCodes[i - GameState.mapWidth] >= AvatarMapEditor.passableLimit) {
                            this.drawCursor(graphics, 2 + i % GameState.mapWidth * 24, 2 + i / GameState.mapWidth * 24, 0, 20);
                        }
                    }
                }
            }
            // The cursor frame is a full 24 pixel tile in colour index 1.
            this.drawCursor(graphics, this.cursorX * 24, this.cursorY * 24, 1, 24);
        }
        GameCanvas.mapView.paintTop(graphics);
        if (AvatarMapEditor.editing) {
            if (AvatarMapEditor.isDragging && this.selectedIndex != -1) {
                ShopItem item = (ShopItem)Database.items.elementAt(this.selectedIndex);
                // The icon is offset from the tile corner by the item's critChance and dodgeChance
                // pixel values.
                Database.drawIcon(graphics, item.maxDamage, (this.cursorX * 24 + item.critChance) * MainMenuScreen.uiScale, (this.cursorY * 24 + item.dodgeChance) * MainMenuScreen.uiScale, 0);
            }
            if (GameCanvas.popup == null) {
                // Anchor 33 is HCENTER plus BOTTOM, so the hand's tip sits at the tile's
                // horizontal centre and moves down by animFrame pixels.
                graphics.drawImage(this.handIcon, (this.cursorX * 24 + 12) * MainMenuScreen.uiScale, (this.cursorY * 24 + this.animFrame) * MainMenuScreen.uiScale, 33);
            }
            // The label reads items[selectedIndex], so itemFilter must be -1 whenever
            // selectedIndex is not a slot index; it is drawn 40 pixels above the tile.
            if (this.itemFilter != -1) {
                String label = String.valueOf(this.items[this.selectedIndex].name) + "(" + GameCanvas.formatPrice(this.items[this.selectedIndex].itemId, this.items[this.selectedIndex].variant, true) + ")";
                GameCanvas.font.drawText(graphics, label, (this.cursorX * 24 + 12) * MainMenuScreen.uiScale, (this.cursorY * 24 - 40) * MainMenuScreen.uiScale, 2);
            }
            // One step per paint, wrapping after 5, so the bob speed follows the frame rate.
            ++this.animFrame;
            if (this.animFrame > 5) {
                this.animFrame = 0;
            }
        }
        GameCanvas.paintEffects(graphics);
        GameState.paint(graphics);
        // back to the screen's own place for what paints over the house
        GameCanvas.paintOverlay(graphics);
    }

    /**
     * Takes unscaled pixel coordinates and scales them. MIDP drawRect covers width + 1 pixels,
     * hence size - 1, e.g. size 24 draws exactly one tile.
     */
    private void drawCursor(Graphics graphics, int x, int y, int colorIndex, int size) {
        graphics.setColor(this.highlightColors[colorIndex]);
        graphics.drawRect(x * MainMenuScreen.uiScale, y * MainMenuScreen.uiScale, (size - 1) * MainMenuScreen.uiScale, (size - 1) * MainMenuScreen.uiScale);
    }

    /**
     * Builds the house from the server's data: tile codes, row width, placed objects and the
     * avatars present.
     */
    public final void loadMap(byte houseMode, int owner, short[] codes, byte width, Vector objects, Vector avatars) {
        // The map left (the world, or the house before) takes its objects and players along.
        GameState.clear();
        GameState.addPlayer(GameMidlet.player);
        this.mode = houseMode;
        this.ownerId = owner;
        this.placedObjects = objects;
        GameState.mapWidth = width;
        // Height is the code count over the width, e.g. 120 codes of width 12 give 10 rows.
        GameState.mapHeight = (short)(codes.length / width);
        GameState.tileCodes = codes;
        // the occupancy grid is the house's size: the loops over it read tileCodes alike
        GameState.tiles = new short[codes.length];
        if (this.mode == 4) {
            GameCanvas.mapView.setMode(111);
        } else {
            GameCanvas.mapView.setMode(68 + this.mode);
        }
        GameState.focusIndex = -1;
        int doorX = -1;
        int doorCount = 0;
        // Floor codes become free cells (80) and wall codes blocked cells (88) in the occupancy
        // grid.
        for (int col = 0; col < width; ++col) {
            for (int row = 0; row < GameState.mapHeight; ++row) {
                if (GameState.tileCodes[row * width + col] < AvatarMapEditor.passableLimit) {
                    GameState.tiles[row * width + col] = 80;
                } else {
                    GameState.tiles[row * width + col] = 88;
                }
            }
            // a door tile in the bottom row shows the tile above it and is marked as exit
            if (GameState.tileCodes[(GameState.mapHeight - 1) * width + col] == this.tileMap.image.getHeight() / (24 * MainMenuScreen.uiScale) - 1) {
                GameState.tileCodes[(GameState.mapHeight - 1) * width + col] = GameState.tileCodes[(GameState.mapHeight - 2) * width + col];
                GameState.tiles[(GameState.mapHeight - 1) * width + col] = 21;
                ++doorCount;
                if (doorX == -1) {
                    doorX = col * 24;
                }
            }
        }
        // Spawn x is the first door's x plus half the door width, e.g. doors in columns 5 and 6
        // give 120 + 48 / 2 = 144; y is 30 pixels above the map's bottom edge. With no door, doorX
        // stays -1.
        this.spawnTile = new Coord(doorX + doorCount * 24 / 2, GameState.mapHeight * 24 - 30);
        GameMidlet.player.x = this.spawnTile.x;
        GameMidlet.player.y = this.spawnTile.y;
        MonsterSprite pet;
        // A pet of the player is moved with the player and stopped so it does not walk in from its
        // old map position.
        if ((pet = GameState.findPet(GameMidlet.player.id)) != null) {
            pet.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            pet.stopMoving();
        }
        Camera.getInstance().updateLimits(70 + this.mode);
        // isBlocked and the tile preview depend on this sheet, built from the cached tile map
        // image in scaled 24 pixel cells.
        GameState.tileSheet = new TileSheet(this.tileMap.image, 24 * MainMenuScreen.uiScale, 24 * MainMenuScreen.uiScale);
        // The local player was added at the start, so only the other avatars are added here.
        for (int i = 0; i < avatars.size(); ++i) {
            Avatar avatar = (Avatar)avatars.elementAt(i);
            avatar.posX = avatar.x;
            avatar.posY = avatar.y;
            if (avatar.id != GameMidlet.player.id) {
                GameState.addPlayer(avatar);
            }
        }
        int lastPlacedX = 0;
        int lastPlacedY = 0;
        for (int i = 0; i < this.placedObjects.size(); ++i) {
            MapObject g = (MapObject)this.placedObjects.elementAt(i);
            // An object at pixel (0,0) counts as unplaced and goes to the first free cell. It is
            // stamped at once so the next unplaced object finds a different cell, and the new
            // position is sent to the server.
            if (g.x == 0 && g.y == 0) {
                // objects without a position go to the first free tile
                boolean placed = false;
                for (int tile = 0; tile < GameState.tileCodes.length; ++tile) {
                    if (GameState.tiles[tile] != 80) continue;
                    g.x = tile % GameState.mapWidth * 24;
                    g.y = tile / GameState.mapWidth * 24;
                    lastPlacedX = g.x;
                    lastPlacedY = g.y;
                    placed = true;
                    this.stampTiles(g);
                    HouseMessageWriter.getInstance().sendHouseLayout(g.typeId, 0, 0, g.x / 24, g.y / 24, g.transform);
                    break;
                }
                // With no free cell left, it takes the last position given out, or (0,0) if none
                // was.
                if (!placed) {
                    g.x = lastPlacedX;
                    g.y = lastPlacedY;
                    HouseMessageWriter.getInstance().sendHouseLayout(g.typeId, 0, 0, g.x / 24, g.y / 24, g.transform);
                }
            }
            if (AvatarMapEditor.isOnWallEdge(g)) {
                ++g.y;
            }
        }
        ActionIds.getInstance();
        ActionIds.resetState();
        // Every object joins GameState.mapObjects and is stamped, then the list is sorted once.
        for (int i = 0; i < this.placedObjects.size(); ++i) {
            MapObject g = (MapObject)this.placedObjects.elementAt(i);
            GameState.mapObjects.addElement(g);
            this.stampTiles(g);
        }
        GameState.sortObjects(GameState.mapObjects);
        // activate also recomputes the soft keys for owner or visitor.
        this.activate();
        GameCanvas.closeDialog();
    }

    /**
     * The lists are stored before the early return so reopenLists can rebuild them later. The
     * first tab is built from the active list with 3 and the second from the standby list with 2.
     */
    public final void openLists(Vector vector, Vector v, int maxEntries, byte objectType) {
        this.activeList = vector;
        this.standbyList = v;
        this.maxSlots = maxEntries;
        this.slotType = objectType;
        Vector activeVector = ActionIds.getInstance().buildList(vector, GameMidlet.player.id, 3);
        Vector standbyVector = ActionIds.getInstance().buildList(v, GameMidlet.player.id, 2);
        if (GameCanvas.currentScreen == GridMenuScreen.instance) {
            return;
        }
        GridScreen.getInstance().compact = true;
        GridScreen.getInstance().setItems(new String[]{Resources.tabInventory, Resources.labelPlayers}, new Vector[]{activeVector, standbyVector}, null);
        MenuItem item = ActionIds.getInstance().buildItem(vector, 1, 1, false);
        MenuItem nextItem = new MenuItem(Resources.labelDefault, new MainMenuCommand());
        GridScreen.getInstance().setItem(item, 0);
        GridScreen.getInstance().setItem(nextItem, 1);
        // GridScreen is activated only when it is not already showing, so a rebuild does not
        // re-enter it.
        if (GameCanvas.currentScreen != GridScreen.getInstance()) {
            GridScreen.getInstance().activate();
        }
    }

    public static void showLoading() {
        // Uses popup id 101, which onPointerReleased answers by sending the popup's text.
        GameCanvas.messagePopup.showMessage(Resources.labelTitle, 101, 2);
    }

    /**
     * On failure only the error is shown and both lists stay as they were.
     */
    public final void onMoveResult(boolean ok, String errorMsg) {
        if (!ok) {
            GameCanvas.showMessage(errorMsg);
            return;
        }
        int targetTab = GridScreen.tabIndex;
        int selectedIndex = GridScreen.selectedIndex;
        // Tab 0 moves the selected entry from the active list to standby, any other tab moves it
        // the other way.
        if (targetTab == 0) {
            CellRef entry = (CellRef)this.activeList.elementAt(selectedIndex);
            this.standbyList.addElement(entry);
            this.activeList.removeElement(entry);
        } else {
            CellRef entry = (CellRef)this.standbyList.elementAt(selectedIndex);
            this.activeList.addElement(entry);
            this.standbyList.removeElement(entry);
        }
        this.reopenLists();
        GameCanvas.closeDialog();
    }

    public final void reopenLists() {
        // Tab and selection are saved first, because openLists rebuilds the grid.
        int savedTab = GridScreen.tabIndex;
        int savedIndex = GridScreen.selectedIndex;
        GridScreen.getInstance().tick();
        this.openLists(this.activeList, this.standbyList, this.maxSlots, this.slotType);
        GridScreen.tabIndex = savedTab;
        GridScreen.getInstance().layoutTab();
        // The old index may run past the shorter tab, e.g. after moving the last of 3 entries
        // index 2 is no longer valid, so it falls back to 0.
        if (savedIndex >= GridScreen.getInstance().tabs[savedTab].size()) {
            savedIndex = 0;
        }
        GridScreen.selectedIndex = savedIndex;
        GridScreen.getInstance().refreshSelection();
        GameCanvas.viewportCursor.setIndex(GridScreen.selectedIndex);
    }

    /**
     * All arrays are read in step by index i and must be at least as long as names; extras may be
     * null, which gives -1 for every entry.
     */
    public final void openConfigList(byte type, String title, String[] names, short[] values, short[] requestIds, String[] details, String[] requestData, int[] extras, short[] icons) {
        ActionIds.getInstance();
        ActionIds.load(GameMidlet.player);
        Vector entries = new Vector();
        for (int i = 0; i < names.length; ++i) {
            PendingRequest pr = new PendingRequest(type, requestIds[i], requestData[i]);
            entries.addElement(new ShopEntry(Resources.labelConfirm, pr, i, names[i], values[i], details[i], extras == null ? -1 : extras[i], icons[i]));
        }
        // The grid opens only with at least one entry, as a single tab titled by title.
        if (entries.size() > 0) {
            GridScreen.getInstance().activate();
            GridScreen.multiplayerMode = true;
            GridScreen.getInstance().setItems(new String[]{title}, new Vector[]{entries}, null);
        }
    }

    /**
     * Opens the price prompt only when isPlacementBlocked finds nothing, so the blocking alert
     * replaces the prompt.
     */
    static void tryInteract(AvatarMapEditor editor, int index, String prefix) {
        ShopItem item = (ShopItem)Database.items.elementAt(index);
        if (!editor.isPlacementBlocked(item)) {
            GameCanvas.openPrompt(item.price, item.priceType, new CardAction(editor, item, prefix), new MoveOrderAction(editor, item, prefix), new CloseMenuAction(editor));
        }
    }

    /** True when a floor object stands on a floor tile directly below a wall tile. */
    private static boolean isOnWallEdge(MapObject g) {
        // Wall objects (categories 2 and 4) never count; for the rest it checks for a wall code on
        // the row above and a floor code on the object's own row.
        if (Database.findItem(g.typeId).category == 2 || Database.findItem(g.typeId).category == 4) {
            return false;
        }
        if (GameState.tileCodes[(g.y / 24 - 1) * GameState.mapWidth + g.x / 24] >= AvatarMapEditor.passableLimit && GameState.tileCodes[(g.y / 24) * GameState.mapWidth + g.x / 24] < AvatarMapEditor.passableLimit) {
            return true;
        }
        return false;
    }

    /**
     * Reads the cached layout that saveTileMap writes: a short version, a short passableLimit,
     * then the encoded image bytes. With no stored data it returns null and leaves tileMap as it
     * was.
     */
    private FrameData loadTileMap() {
        DataInputStream dataInputStream = Database.loadStream("avatarTileMap");
        if (dataInputStream == null) {
            return null;
        }
        this.tileMap = new FrameData();
        try {
            this.tileMap.version = dataInputStream.readShort();
            // The limit is static, so it takes effect for every later floor or wall test as soon
            // as it is read.
            AvatarMapEditor.passableLimit = dataInputStream.readShort();
            byte[] byArray = new byte[dataInputStream.available()];
            dataInputStream.read(byArray);
            this.tileMap.image = MathUtil.decodeImage(byArray);
            dataInputStream.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        return this.tileMap;
    }

    /**
     * Stores a new tile map from the server in the same layout loadTileMap reads, keeping the
     * version onCommandResult already set on tileMap.
     */
    public final void saveTileMap(byte[] byArray, int limit) {
        AvatarMapEditor.passableLimit = (short)limit;
        this.tileMap.image = MathUtil.decodeImage(byArray);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            dataOutputStream.writeShort(this.tileMap.version);
            dataOutputStream.writeShort(limit);
            dataOutputStream.write(byArray);
            MathUtil.save("avatarTileMap", byteArrayOutputStream.toByteArray());
            dataOutputStream.close();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // A sell action that waited for the tile map is sent now; otherwise the loading dialog
        // closes.
        if (ActionIds.pendingAction != -1) {
            HouseMessageWriter.getInstance().sendHouseSell(ActionIds.pendingAction);
            ActionIds.pendingAction = -1;
        } else {
            GameCanvas.closeDialog();
        }
    }

    public final void onPointerReleased(int command, int arg) {
        switch (command) {
            // Paints the selected tile code onto the cursor tile, refused when the tile's slot is
            // empty or when one code is floor and the other wall, e.g. with limit 10 code 4 may
            // not replace 12.
            case 0: {
                if (this.selectedIndex == -1) break;
                int index = this.cursorY * GameState.mapWidth + this.cursorX;
                if (this.items[GameState.tileCodes[index]].variant == -1 && this.items[GameState.tileCodes[index]].itemId == -1) {
                    GameCanvas.showMessage(Resources.msgBlocked);
                    break;
                }
                if (this.selectedIndex < AvatarMapEditor.passableLimit && GameState.tileCodes[index] >= AvatarMapEditor.passableLimit || this.selectedIndex >= AvatarMapEditor.passableLimit && GameState.tileCodes[index] < AvatarMapEditor.passableLimit) {
                    GameCanvas.showMessage(Resources.msgBlocked);
                    break;
                }
                this.lastX = this.cursorX;
                this.lastY = this.cursorY;
                GameState.tileCodes[this.cursorY * GameState.mapWidth + this.cursorX] = (short)this.selectedIndex;
                break;
            }
            // Ends tile editing. The whole code array is sent with flag 0 only when it differs
            // from the snapshot, which must exist because showItemList made it.
            case 1: {
                this.selectedIndex = -1;
                this.itemFilter = -1;
                this.lastX = -1;
                this.lastY = -1;
                boolean changed = false;
                for (int i = 0; i < this.savedTiles.length; ++i) {
                    if (this.savedTiles[i] == GameState.tileCodes[i]) continue;
                    changed = true;
                    break;
                }
                if (changed) {
                    HouseMessageWriter.getInstance().sendHouseShortArray(GameState.tileCodes, 0);
                    GameCanvas.closeDialog();
                }
                // Leaving puts the player back at the spawn point and restores the normal soft
                // keys.
                this.centerOnSpawn();
                AvatarMapEditor.editing = false;
                this.refreshMenu();
                this.thirdItem = null;
                break;
            }
            case 2: {
                Vector menuList = new Vector();
                // Owner-only entries; the count entry appears only when more than one object is in
                // state 0.
                if (this.ownerId == GameMidlet.player.id) {
                    menuList.addElement(new MenuItem(Resources.labelPlayers, 1));
                    menuList.addElement(new MenuItem(Resources.labelItems, 2));
                    int humanCount = 0;
                    for (int i = 0; i < GameState.objects.size(); ++i) {
                        if (((GameObject)GameState.objects.elementAt(i)).state != 0) continue;
                        ++humanCount;
                    }
                    if (humanCount > 1) {
                        menuList.addElement(new MenuItem(Resources.labelCount, 3));
                    }
                    menuList.addElement(new MenuItem(Resources.labelLeave, 4));
                }
                menuList.addElement(new MenuItem(Resources.labelClose, 5));
                ScrollList.getInstance().setListItems(menuList, 0);
                break;
            }
            // Options for the object under the cursor, opened just above it in screen coordinates:
            // tile pixel x scaled, minus camera offset, minus half the list width, plus 12.
            case 3: {
                Vector menuList = new Vector();
                menuList.addElement(new MenuItem(Resources.labelRotate, 11));
                menuList.addElement(new MenuItem(Resources.labelFlip, 12));
                menuList.addElement(new MenuItem(Resources.labelReset, 13));
                ScrollList.getInstance().setListItems(menuList, 2);
                // open the list just above the cursor, kept on screen
                ScrollList.getInstance().listX = this.cursorX * 24 * MainMenuScreen.uiScale - Camera.getInstance().offsetX - ScrollList.getInstance().listWidth / 2 + 12;
                ScrollList.getInstance().listY = this.cursorY * 24 * MainMenuScreen.uiScale - Camera.getInstance().offsetY - ScrollList.getInstance().listHeight - 12;
                // Only the left and top edges are clamped.
                if (ScrollList.getInstance().listX < 0) {
                    ScrollList.getInstance().listX = 0;
                }
                if (ScrollList.getInstance().listY >= 0) break;
                ScrollList.getInstance().listY = 0;
                break;
            }
            case 4: {
                this.cancelEdit();
                break;
            }
            case 5: {
                this.showItemList();
                break;
            }
            case 8: {
                OptionListScreen.getInstance();
                GameCanvas.activeScreen = null;
                break;
            }
            case 50: {
                // Sends the edited codes with flag 1.
                HouseMessageWriter.getInstance().sendHouseShortArray(GameState.tileCodes, 1);
                GameCanvas.closeDialog();
                break;
            }
            case 51: {
                // Discards the edits by putting the snapshot back as the live codes.
                GameState.tileCodes = this.savedTiles;
                this.savedTiles = null;
                Animator.reset();
                break;
            }
            case 53: {
                Commands.getInstance().setMode(0);
                GameCanvas.closeDialog();
                break;
            }
            case 100: {
                MessagePopup messagePopup = GameCanvas.messagePopup;
                // Sends the name typed into the popup panel.
                HouseMessageWriter.getInstance().sendHouseName(messagePopup.panel.getText(), 0, 0);
                GameCanvas.closeDialog();
                break;
            }
            case 101: {
                MessagePopup messagePopup = GameCanvas.messagePopup;
                Commands.getInstance().sendText(messagePopup.panel.getText());
                break;
            }
        }
    }

    /**
     * Code 0 offers save (50) and discard (51) with the server's message. Any other code shows the
     * message, and code 2 also restores the snapshot.
     */
    public final void onConfirm(short code, String message) {
        GameCanvas.closeDialog();
        if (code == 0) {
            Vector menuList = new Vector();
            menuList.addElement(new MenuItem(Resources.labelSave, 50));
            menuList.addElement(new MenuItem(Resources.labelDiscard, 51));
            GameCanvas.showMenu(message, menuList);
            return;
        }
        GameCanvas.showMessage(message);
        if (code == 2) {
            GameState.tileCodes = this.savedTiles;
        }
        // In every case other than 0 the snapshot is dropped and the player, left key and camera
        // limits return to normal.
        this.savedTiles = null;
        Animator.reset();
        GameMidlet.player.x = this.spawnTile.x;
        GameMidlet.player.y = this.spawnTile.y;
        this.firstItem = ActionIds.getInstance().defaultItem;
        Camera.getInstance().updateLimits(70 + this.mode);
    }

    /**
     * The slots arrive from the server, and the list opens as soon as they do.
     */
    public final void setItems(ItemSlot[] items) {
        this.items = items;
        this.showItemList();
        GameCanvas.closeDialog();
    }

    /**
     * Counts placed objects on g's tile, including g itself, so a count of 1 means g stands there
     * alone. Only then are its option offsets set back to free (80).
     */
    private void clearFootprint(MapObject g) {
        int count = 0;
        for (int i = 0; i < this.placedObjects.size(); ++i) {
            MapObject other = (MapObject)this.placedObjects.elementAt(i);
            if (other.x / 24 != g.x / 24 || other.y / 24 != g.y / 24) continue;
            ++count;
        }
        // only free the tiles when no other object stands on the same tile
        if (count == 1) {
            ShopItem item = Database.findItem(g.typeId);
            for (int i = 0; i < item.options.size(); ++i) {
                Coord coord = (Coord)item.options.elementAt(i);
                GameState.tiles[(g.y / 24 + coord.y) * GameState.mapWidth + (g.x / 24 + coord.x)] = 80;
            }
        }
    }

    /**
     * Here g's x and y are tile indexes, compared against each candidate's pixel position divided
     * by 24. A matching object must exist, since the result goes straight to clearFootprint.
     */
    public final void removeObject(MapObject g) {
        MapObject found = null;
        for (int i = 0; i < this.placedObjects.size(); ++i) {
            MapObject candidate = (MapObject)this.placedObjects.elementAt(i);
            if (candidate.x / 24 == g.x && candidate.y / 24 == g.y && candidate.typeId == g.typeId) {
                found = candidate;
                break;
            }
        }
        this.clearFootprint(found);
        GameState.mapObjects.removeElement(found);
        this.placedObjects.removeElement(found);
        Animator.reset();
        GameCanvas.closeDialog();
    }

    /**
     * Picks a grid value by type: 112 for floorTileType, 111 for wallTileType, 79 for kind 1, 67
     * for kind 2, otherwise 88. It is written only at the offsets in item.options, relative to the
     * object's tile.
     */
    public final void stampTiles(MapObject g) {
        ShopItem item = Database.findItem(g.typeId);
        int tileValue = 88;
        if (item.minDamage == this.floorTileType) {
            tileValue = 112;
        } else if (item.minDamage == this.wallTileType) {
            tileValue = 111;
        } else if (item.kind == 1) {
            tileValue = 79;
        } else if (item.kind == 2) {
            tileValue = 67;
        }
        for (int i = 0; i < item.options.size(); ++i) {
            Coord coord = (Coord)item.options.elementAt(i);
            GameState.tiles[(g.y / 24 + coord.y) * GameState.mapWidth + (g.x / 24 + coord.x)] = (short)tileValue;
        }
    }

    /**
     * Result 0 means entry into the house succeeded: the area mode is stored and the server's tile
     * map version is checked against the cache. Any other result copies area modes from the
     * received avatars onto the friend list and opens the selection.
     */
    public final void onCommandResult(int result, int areaMode, short code, Vector vector) {
        if (result == 0) {
            GameMidlet.player.areaMode = (byte)areaMode;
            ActionIds.getInstance().refresh();
            boolean tileOk = false;
            short tileVersion = code;
            // A tile map already in memory is used without a version check; otherwise the stored
            // one is loaded and compared.
            if (this.tileMap == null) {
                this.loadTileMap();
                if (this.tileMap != null && tileVersion == this.tileMap.version) {
                    tileOk = true;
                } else {
                    // When the map is missing or outdated, a placeholder carries the server's
                    // version so saveTileMap stores it under that version, and packet -73 asks for
                    // the data.
                    if (this.tileMap == null) {
                        this.tileMap = new FrameData();
                        this.tileMap.version = tileVersion;
                    }
                    // cached tile map missing or outdated: request it
                    Packet pkt = HouseMessageWriter.getInstance();
                    pkt.start((byte)-73);
                    pkt.send();
                }
            } else {
                tileOk = true;
            }
            if (tileOk) {
                if (ActionIds.pendingAction != -1) {
                    HouseMessageWriter.getInstance().sendHouseSell(ActionIds.pendingAction);
                    ActionIds.pendingAction = -1;
                } else {
                    GameCanvas.dirtyFlag = 1;
                    GameCanvas.closeDialog();
                }
            } else {
                // Without a usable tile map the dialog stays open until saveTileMap runs.
                GameCanvas.dirtyFlag = 1;
            }
        } else {
            for (int i = 0; i < vector.size(); ++i) {
                Avatar q;
                Avatar q2 = FriendListScreen.findFriendById((q = (Avatar)vector.elementAt(i)).id);
                // Only avatars found in both lists are updated.
                if (q == null || q2 == null) continue;
                q2.areaMode = q.areaMode;
            }
            GameCanvas.closeDialog();
            this.openItemSelection();
        }
    }

    public final void openItemSelection() {
        // With no friend list loaded yet, a request is sent and pendingAction 2 is recorded.
        if (FriendListScreen.loaded == null) {
            GameCanvas.closeDialog();
            ClientPacketWriter.getInstance().sendQuit();
            FriendListScreen.pendingAction = 2;
            return;
        }
        // A pending reload sends a house move and stops here.
        if (FriendListScreen.pendingReload) {
            FriendListScreen.pendingReload = false;
            GameCanvas.closeDialog();
            HouseMessageWriter.getInstance().sendHouseMove(1);
            return;
        }
        // Keeps only friends whose areaMode equals this house's mode.
        Vector filtered = new Vector();
        for (int i = 0; i < FriendListScreen.loaded.size(); ++i) {
            Avatar q;
            if ((q = (Avatar)FriendListScreen.loaded.elementAt(i)).areaMode != this.mode) continue;
            filtered.addElement(q);
        }
        // If nothing matches, an open friend list screen is closed through its command 1 and a
        // message is shown.
        if (filtered.size() == 0) {
            if (GameCanvas.currentScreen == FriendListScreen.getInstance()) {
                FriendListScreen.getInstance().onPointerReleased(1, 0);
            }
            GameCanvas.showMessage(Resources.msgNoItems);
            return;
        }
        FriendListScreen.getInstance().activate();
        FriendListScreen.friends = filtered;
        FriendListScreen.getInstance().updateLayout();
        FriendListScreen.getInstance().showConfirm();
    }

    public final void onItemSelected(int action, int arg) {
        // The first placed object on the cursor tile becomes g; it stays null when there is none,
        // so cases 11 to 13 check foundIndex first.
        int foundIndex = -1;
        for (int i = 0; i < this.placedObjects.size(); ++i) {
            MapObject candidate = (MapObject)this.placedObjects.elementAt(i);
            if (candidate.x / 24 == this.cursorX && candidate.y / 24 == this.cursorY) {
                foundIndex = i;
                break;
            }
        }
        MapObject g = null;
        if (foundIndex != -1) {
            g = (MapObject)this.placedObjects.elementAt(foundIndex);
        }
        switch (action) {
            case 1: {
                Packet packet = Commands.getInstance();
                // Packet -87 carries no payload.
                packet.start((byte)-87);
                packet.send();
                break;
            }
            case 2: {
                Vector menuList = new Vector();
                menuList.addElement(new MenuItem(Resources.labelAddTile, 6));
                menuList.addElement(new MenuItem(Resources.labelClear, 7));
                // The remove-all entry appears only when objects are placed.
                if (this.placedObjects.size() > 0) {
                    menuList.addElement(new MenuItem(Resources.labelRemoveAll, 8));
                }
                ScrollList.getInstance().setListItems(menuList, 2);
                break;
            }
            case 3: {
                AvatarMapEditor.showPlayerList();
                break;
            }
            case 4: {
                GameCanvas.messagePopup.showMessage(Resources.labelTitle + ":", 100, 2);
                break;
            }
            case 5: {
                // Leaving: the house's packets stop here and the server sends the world's map.
                ExtendedHandler.getInstance().resultHandler = null;
                HouseMessageWriter.getInstance().sendHouseLeave();
                ActionIds.getInstance().reset();
                break;
            }
            case 6: {
                this.showLinkTargets();
                break;
            }
            // Slots already received are shown at once; otherwise packet -43 requests them and
            // setItems opens the list when they arrive.
            case 7: {
                AvatarMapEditor.editing = true;
                if (this.items != null) {
                    this.showItemList();
                    break;
                }
                if (this.items != null) break;
                MessageDispatcher.register();
                Packet packet = HouseMessageWriter.getInstance();
                packet.start((byte)-43);
                packet.send();
                GameCanvas.closeDialog();
                break;
            }
            case 8: {
                this.enterEditMode();
                break;
            }
            // Starts moving the object under the cursor: selectedIndex becomes the first Database
            // item whose minDamage equals the object's type.
            case 11: {
                if (foundIndex == -1) {
                    GameCanvas.showMessage(Resources.msgNoSelection);
                    break;
                }
                this.selectedItemIndex = foundIndex;
                for (int i = 0; i < Database.items.size(); ++i) {
                    if (((ShopItem)Database.items.elementAt(i)).minDamage != g.typeId) continue;
                    this.selectedIndex = i;
                    break;
                }
                this.secondItem = null;
                this.thirdItem = null;
                // The object's footprint is freed first so its old cells do not block the new
                // spot; the left key then puts it down through MoveResultTask.
                this.clearFootprint(g);
                this.pendingTile = new Coord(this.cursorX, this.cursorY, g.typeId);
                this.firstItem = new MenuItem(Resources.labelSelect, new MoveResultTask(this, g));
                break;
            }
            case 12: {
                if (foundIndex == -1) {
                    GameCanvas.showMessage(Resources.msgNoSelection);
                    break;
                }
                // Toggles transform between 0 and 2, and any other value becomes 0. The change is
                // sent with the same tile as both source and target.
                g.transform = (byte)(g.transform == 0 ? 2 : 0);
                HouseMessageWriter.getInstance().sendHouseLayout(g.typeId, this.cursorX, this.cursorY, this.cursorX, this.cursorY, g.transform);
                break;
            }
            case 13: {
                if (foundIndex == -1) {
                    GameCanvas.showMessage(Resources.msgNoSelection);
                    break;
                }
                // The action runs only after the player confirms.
                GameCanvas.showConfirm(Resources.promptClaim, new ClaimRewardTask(g));
                break;
            }
            case 14: {
                GridScreen.getInstance().tick();
                GameCanvas.showConfirm(Resources.labelDone, 53);
                break;
            }
            case 15: {
                // Three two-line panels, of which only the first can be edited, shown by the
                // option list screen with a back key of id 8.
                Panel[] panels = new Panel[3];
                for (int i = 0; i < 3; ++i) {
                    panels[i] = new Panel();
                    panels[i].setMaxLines(2);
                }
                panels[0].setEditable(true);
                MenuItem menuItem = new MenuItem(Resources.labelEdit, new ScoreSubmitTask(panels));
                GridScreen.getInstance().tick();
                OptionListScreen.getInstance().open(panels, Resources.titleOptions, Resources.optionRows, menuItem);
                GameCanvas.activeScreen = OptionListScreen.getInstance();
                ((MainMenuScreen)OptionListScreen.getInstance()).firstItem = new MenuItem(Resources.labelBack, 8);
                break;
            }
            case 16: {
                MovingSprite selectedPlayer;
                // arg is an index into GameState.objects from showPlayerList; it is ignored when
                // the list has since shrunk below it.
                if (arg < GameState.objects.size()) {
                    selectedPlayer = (MovingSprite)GameState.objects.elementAt(arg);
                    HouseMessageWriter.getInstance().sendHouseRotate(selectedPlayer.id);
                    break;
                }
                break;
            }
            case 17: {
                // Only k equal to arg does anything, so an arg outside the slot range changes
                // nothing.
                for (int k = 0; k < this.items.length; ++k) {
                    if (k != arg) continue;
                    // After a paint, the cursor and player return to the last painted tile, with
                    // the player at the tile's corner (lastX * 24), not its centre.
                    if (this.lastX != -1) {
                        this.cursorX = this.lastX;
                        this.cursorY = this.lastY;
                        GameMidlet.player.x = this.lastX * 24;
                        GameMidlet.player.y = this.lastY * 24;
                        Camera.getInstance().focusOn(GameMidlet.player.x * MainMenuScreen.uiScale, GameMidlet.player.y * MainMenuScreen.uiScale);
                    }
                    this.selectedIndex = k;
                    // Floor codes select filter 1 and wall codes filter 0, which paintOverlay uses
                    // to mark replaceable tiles.
                    if (this.selectedIndex < AvatarMapEditor.passableLimit) {
                        this.itemFilter = 1;
                        continue;
                    }
                    this.itemFilter = 0;
                }
                break;
            }
            case 18: {
                // Applies the same filter as showLinkTargets to the item at arg, then lists the
                // objects sharing its name prefix.
                for (int k = 0; k < Database.items.size(); ++k) {
                    int indexOf;
                    ShopItem item;
                    if (k == arg && (item = (ShopItem)Database.items.elementAt(k)).category != 0
                            && (this.mode != 4 && (item.category == 1 || item.category == 2) || this.mode == 4)
                            && (indexOf = item.name.indexOf(":")) != -1) {
                        this.showObjectsMatching(item.name.substring(0, indexOf));
                    }
                }
                break;
            }
        }
    }

    /**
     * Drops both list references, sends chat command 21 and clears the focus index.
     */
    public final void clearLists() {
        this.standbyList = null;
        this.activeList = null;
        ChatManager.getInstance().sendCommand(21, 0);
        GameState.focusIndex = -1;
    }

    public final void onKey(int key) {
        // Every key first opens the chat input with this screen as callback, then gets the normal
        // handling.
        ChatInputScreen.getInstance().open(key, this);
        super.onKey(key);
    }

    public final void accept(String text) {
        // Blank or whitespace-only text is not sent.
        if (text.trim().equals("")) {
            return;
        }
        ChatManager.getInstance().send(text);
    }

    /**
     * Package-level static accessors below let other classes in the package reach this screen's
     * private state and helpers.
     */
    static void syncCursor(AvatarMapEditor editor) {
        editor.syncCursorToPlayer();
    }

    static int getLastX(AvatarMapEditor editor) {
        return editor.lastX;
    }

    static void setCursorX(AvatarMapEditor editor, int cursorX) {
        editor.cursorX = cursorX;
    }

    static int getLastY(AvatarMapEditor editor) {
        return editor.lastY;
    }

    static void setCursorY(AvatarMapEditor editor, int cursorY) {
        editor.cursorY = cursorY;
    }

    static void setSelectedIndex(AvatarMapEditor editor, int selectedIndex) {
        editor.selectedIndex = selectedIndex;
    }

    static int getCursorX(AvatarMapEditor editor) {
        return editor.cursorX;
    }

    static void setLastX(AvatarMapEditor editor, int lastX) {
        editor.lastX = lastX;
    }

    static int getCursorY(AvatarMapEditor editor) {
        return editor.cursorY;
    }

    static void setLastY(AvatarMapEditor editor, int lastY) {
        editor.lastY = lastY;
    }

    static void openLinkTargets(AvatarMapEditor editor) {
        editor.showLinkTargets();
    }

    static boolean checkPlacement(AvatarMapEditor editor, ShopItem item) {
        return editor.isPlacementBlocked(item);
    }

    static Coord getPendingTile(AvatarMapEditor editor) {
        return editor.pendingTile;
    }

    static boolean checkWallEdge(MapObject g) {
        return AvatarMapEditor.isOnWallEdge(g);
    }

    static void startEditing(AvatarMapEditor editor) {
        editor.enterEditMode();
    }

    static void openObjectsMatching(AvatarMapEditor editor, String prefix) {
        editor.showObjectsMatching(prefix);
    }

    static void cancelEditing(AvatarMapEditor editor) {
        editor.cancelEdit();
    }
}
