package unnamed;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

/**
 * The state of the world the player is in: the map (tile codes for painting, tile types for
 * walking), the objects on it, the current selection and the pending requests. All of it is
 * static; the single instance only carries the few per-session members.
 */
public final class GameState {
    /**
     * Created on the first getInstance call.
     */
    private static GameState instance;

    /** Size of a map cell in world pixels. */
    public static int tileSize = 24;

    /** Map size in cells. */
    public static short mapWidth;
    public static short mapHeight;

    /** Graphic tile index of each cell, row by row. */
    public static short[] tileCodes = new short[0];
    /** Working tile type of each cell; objects and avatars stamp their own values into it. */
    public static short[] tiles = new short[4096];
    /** Tile type of each cell as the map was loaded, to restore stamped cells from. */
    public static short[] tileTypes = new short[4096];

    /** Id of the current map, -1 while none is loaded. */
    public static int mapId = -1;
    public static int currentLevel;
    public static int variant;
    public static int mainState;
    public static int nextState = -1;
    public static int sessionId;
    public static int zoneIndex = -1;

    /** Avatars, monsters and other moving actors on the map. */
    public static Vector objects = new Vector();
    /**
     * The same Vector under three names: a change made through any of them is seen by all.
     */
    public static Vector sprites = objects;
    public static Vector actors = objects;
    /** Placed map objects (furniture, plots), kept in paint order. */
    public static Vector mapObjects = new Vector();
    public static Vector particles = new Vector();
    public static Vector layer0Markers = new Vector();
    public static Vector layer1Markers = new Vector();
    public static Vector layer2Markers = new Vector();
    public static Vector layer3Markers = new Vector();

    /** The selected unit or object; null when nothing is selected. */
    public static GameObject selected;
    public static GameObject focusTarget;
    public static Avatar focus;
    public static MenuItem hoverTarget;
    public static Coord mapTarget;

    /** Direction the camera leads in while the local player walks a path, -1 for none. */
    public static int cameraTarget = -1;
    public static int focusIndex = -1;
    public static int currentIndex = -1;
    public static byte[] flags = new byte[0];
    public static int lastSelection = -1;

    public static int loadId = -1;
    public static int pendingId = -1;
    public static int pendingCode = -1;
    public static int pendingRequest = -1;
    public static int pendingAction = -1;
    public static int pendingGroup = -1;

    public static int spawnX;
    public static int spawnY;
    public static int screenWidth;
    public static int screenHeight;
    public static int waveCount;
    public static int waveStep;
    public static int colorIndex;

    public static TileSheet tileSheet;
    public static TileSheet iconSprite;
    public static Image shadowImage;
    public static Image markerImage;
    public static MenuItem defaultRightMenu;

    /** Shop items of the alternate table, by type id (a Short). */
    public static Hashtable altItems = new Hashtable();

    /** Actions the indexed tasks run. */
    public static Action[] actionIds = new Action[0];

    /** Set when the world must be rebuilt on the next refresh. */
    public boolean dirty;
    /** Nudged by the command thread to keep the state changing. */
    public int counter;

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    // ---- map ----

    /** Index of the cell under world point (x, y), or -1 off the map. */
    public static int indexAt(int x, int y) {
        // Division truncates toward zero, so x from -23 to -1 would give column 0. The sign checks
        // keep those points off the map.
        if (x < 0 || y < 0 || x / tileSize >= mapWidth || y / tileSize >= mapHeight) {
            return -1;
        }
        return cellIndex(x, y);
    }

    /** Index of the cell under world point (x, y), unchecked. */
    public static int cellIndex(int x, int y) {
        // With tileSize 24 and mapWidth 30, point (50, 30) is row 1, column 2, so the index is
        // 1*30+2 = 32.
        return y / tileSize * mapWidth + x / tileSize;
    }

    /** Working tile type under world point (x, y), or -1 off the map. */
    public static short tileAt(int x, int y) {
        int index = indexAt(x, y);
        // Off-map gives -1, which is neither walkable nor interactive, so isBlocked treats it as
        // blocked.
        return index == -1 ? -1 : tiles[index];
    }

    /** Free floor (80) and the cell types an avatar walks on. */
    public static boolean isWalkable(short tile) {
        return tile == 80 || tile == 79 || tile == 92 || tile == 54 || tile == 21 || tile == 112;
    }

    public static boolean isWalkable(int x, int y) {
        return isWalkable(tileAt(x, y));
    }

    /** Cells that are used rather than walked on: seats, ladders and doors held by someone. */
    public static boolean isInteractive(short tile) {
        return tile == 90 || tile == 67 || tile == 97;
    }

    public static boolean isBlocked(short tile) {
        // Every other type blocks, including -1 and the 88 that markCell writes.
        return !isWalkable(tile) && !isInteractive(tile);
    }

    public static boolean isBlocked(int x, int y) {
        return isBlocked(tileAt(x, y));
    }

    /** Marks a cell as taken, so nothing else is placed or walks there. */
    public static void markCell(int gridX, int gridY) {
        // There is no bounds check. Only the working type is overwritten; tileTypes keeps the
        // loaded value to restore from.
        tiles[gridY * mapWidth + gridX] = 88;
    }

    /** The map resource with this id. */
    public static InputStream openResource(int id) {
        return GameState.class.getResourceAsStream(Strings.getBasePath() + "/map/" + id);
    }

    /**
     * Installs a map: codes are its tile codes (null keeps the current tileCodes), typeId names
     * the resource that holds one tile type per tile code (/map/ID.t, beside the map resources of
     * openResource), and keepObjects leaves the actors in place. The working types start as the
     * loaded ones.
     */
    public static void loadMap(short[] codes, int typeId, boolean keepObjects) {
        if (codes != null) {
            tileCodes = codes;
        }
        int count = mapWidth * mapHeight;
        // Arrays only grow. Cells past count keep whatever they held before.
        if (tiles.length < count) {
            tiles = new short[count];
            tileTypes = new short[count];
        }
        byte[] types = new byte[0];
        // If the resource is missing, the stream is null and the failure is swallowed. types stays
        // empty, so every cell becomes free floor (80).
        try {
            InputStream in = GameState.class.getResourceAsStream(Strings.getBasePath() + "/map/" + typeId + ".t");
            types = new byte[in.available()];
            in.read(types);
            in.close();
        } catch (Exception e) {
        }
        // Stops at the smaller of the map size and the tileCodes length.
        for (int i = 0; i < count && i < tileCodes.length; ++i) {
            int code = tileCodes[i];
            // A code past the end of the types table also becomes 80. Types are read as unsigned
            // bytes.
            tileTypes[i] = code < types.length ? (short) (types[code] & 0xff) : 80;
            tiles[i] = tileTypes[i];
        }
        // Only actors are dropped; mapObjects stay.
        if (!keepObjects) {
            objects.removeAllElements();
        }
        // The selection is cleared whether or not objects are kept.
        focusIndex = -1;
        selected = null;
    }

    /** Paints the markers that sit above everything else. */
    public static void paint(Graphics g) {
        // The effects played at a point (addEffect): one frame on at each paint, gone after their last.
        for (int i = layer1Markers.size() - 1; i >= 0; --i) {
            // Walked from the end, so a marker that removes itself during update does not make the
            // loop skip another.
            AnimatedMarker marker = (AnimatedMarker) layer1Markers.elementAt(i);
            marker.paint(g);
            marker.update();
        }
        // These markers are only painted here, not advanced.
        for (int i = 0; i < layer3Markers.size(); ++i) {
            ((AnimatedMarker) layer3Markers.elementAt(i)).paint(g);
        }
    }

    // ---- objects ----

    /** Sorts a list by depth (posY), nearest last so it is painted on top. */
    public static void sortObjects(Vector list) {
        // This is an insertion sort. The strict > keeps objects with equal posY in their current
        // order, and the sort is cheap when the list is nearly sorted.
        for (int i = 1; i < list.size(); ++i) {
            GameObject o = (GameObject) list.elementAt(i);
            int j = i - 1;
            while (j >= 0 && ((GameObject) list.elementAt(j)).posY > o.posY) {
                list.setElementAt(list.elementAt(j), j + 1);
                --j;
            }
            list.setElementAt(o, j + 1);
        }
    }

    /** Takes a changed actor list into use, in paint order. */
    public static void setObjects(Vector list) {
        sortObjects(list);
        // When list is objects itself, sorting in place is enough. Clearing objects first would
        // empty the source too.
        if (list != objects) {
            objects.removeAllElements();
            for (int i = 0; i < list.size(); ++i) {
                objects.addElement(list.elementAt(i));
            }
        }
    }

    public static Avatar findAvatar(int id) {
        for (int i = 0; i < objects.size(); ++i) {
            Object o = objects.elementAt(i);
            if (o instanceof Avatar && ((Avatar) o).id == id) {
                return (Avatar) o;
            }
        }
        return null;
    }

    /** The avatar with this id; id 0 is the local player when it is on the map. */
    public static Avatar findObject(int id) {
        // Id 0 means the local player only while it is in objects; otherwise id 0 is searched like
        // any other.
        if (id == 0 && objects.contains(GameMidlet.player)) {
            return GameMidlet.player;
        }
        return findAvatar(id);
    }

    public static Creature findMonster(int id) {
        for (int i = 0; i < objects.size(); ++i) {
            Object o = objects.elementAt(i);
            if (o instanceof Creature && ((Creature) o).unitId == id) {
                return (Creature) o;
            }
        }
        return null;
    }

    /** The pet that follows the avatar with this id. */
    public static MonsterSprite findPet(int ownerId) {
        for (int i = 0; i < objects.size(); ++i) {
            Object o = objects.elementAt(i);
            // Every MonsterSprite in objects must have a non-null owner.
            if (o instanceof MonsterSprite && ((MonsterSprite) o).owner.id == ownerId) {
                return (MonsterSprite) o;
            }
        }
        return null;
    }

    public static ShopItem findAltItem(short typeId) {
        // Keys are Short objects, so an Integer of the same value would not match.
        return (ShopItem) altItems.get(new Short(typeId));
    }

    public static void addPlayer(Avatar avatar) {
        // Adding the same avatar again does nothing, pet included.
        if (!objects.contains(avatar)) {
            objects.addElement(avatar);
            attachPet(avatar);
        }
    }

    /**
     * The pet among the avatar's items (a part of priority -1, kept in itemId by
     * Avatar.collectItems) comes onto the map and follows the avatar.
     */
    public static void attachPet(Avatar avatar) {
        avatar.collectItems();
        // There is at most one pet per avatar id.
        if (avatar.itemId != -1 && findPet(avatar.id) == null) {
            objects.addElement(new MonsterSprite(avatar));
        }
    }

    public static void removePlayer(Avatar avatar) {
        objects.removeElement(avatar);
    }

    /** Adds an avatar once it has its items, replacing an older one with the same id. */
    public static void registerAvatar(Avatar avatar) {
        Avatar old = findAvatar(avatar.id);
        // Registering the same instance again leaves it where it is in the list.
        if (old != null && old != avatar) {
            objects.removeElement(old);
        }
        addPlayer(avatar);
    }

    public static void removeAvatar(Avatar avatar) {
        objects.removeElement(avatar);
        // If there is no pet, findPet gives null and nothing is removed.
        objects.removeElement(findPet(avatar.id));
        if (focus == avatar) {
            focus = null;
        }
    }

    public static void addMonster(Creature monster) {
        if (!objects.contains(monster)) {
            objects.addElement(monster);
        }
    }

    public static void removeSprite(GameObject sprite) {
        // A sprite may be in either list, so it is removed from both.
        objects.removeElement(sprite);
        particles.removeElement(sprite);
    }

    /** Plays animation type once at world point (x, y). */
    public static void addEffect(int type, int x, int y) {
        AnimatedMarker marker = new AnimatedMarker();
        marker.mapId = (short) type;
        marker.layer2 = 1;
        marker.drawX = x;
        marker.drawY = y;
        layer1Markers.addElement(marker);
    }

    // ---- session ----

    public static void setState(int state) {
        mainState = state;
    }

    public static void runAction(Action action) {
        action.perform();
    }

    /** Asks the server again for the current map's state. */
    public static void requestUpdate(byte kind) {
        if (mapId != -1) {
            // Ignored while no map is loaded.
            pendingRequest = kind;
        }
    }

    /** Drops the map and everything on it. */
    public static void clear() {
        objects.removeAllElements();
        mapObjects.removeAllElements();
        particles.removeAllElements();
        layer0Markers.removeAllElements();
        layer1Markers.removeAllElements();
        layer2Markers.removeAllElements();
        layer3Markers.removeAllElements();
        selected = null;
        focusTarget = null;
        focus = null;
        hoverTarget = null;
        focusIndex = -1;
        // mapId and the pending requests are kept; reset and restart clear those.
        cameraTarget = -1;
    }

    /** Clears the world and the requests waiting on it. */
    public void reset() {
        clear();
        pendingId = -1;
        pendingCode = -1;
        pendingRequest = -1;
        pendingAction = -1;
        loadId = -1;
        // sessionId and mapId are left as they are.
        dirty = false;
    }

    /** Leaves the map: the world is cleared and no map is current. */
    public static void restart() {
        getInstance().reset();
        // With mapId -1, requestUpdate also ignores requests until a map is loaded.
        mapId = -1;
    }

    /** Goes on to the load that is waiting. */
    public static void advance() {
        // loadId is -1 afterwards, so a second call sets currentLevel to -1.
        currentLevel = loadId;
        loadId = -1;
    }

    /** Goes on to the next state, if one is set. */
    public void advanceNext() {
        if (nextState != -1) {
            setState(nextState);
            // Cleared after use, so each state set this way runs once.
            nextState = -1;
        }
    }

    public void showMessage(String text) {
        GameCanvas.showMessage(text);
    }
}
