package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;

/**
 * The avatar world's data: house items for sale, avatar parts (ItemPart records by id), image
 * regions (SpriteFrame by index), whole images by id (FrameImage) and marker animations; and
 * the record-store streams and deletes that go with MathUtil's saves.
 */
public final class Database {
    /** House items (ShopItem) in shop order. */
    public static Vector items = new Vector();
    /** Avatar parts and other records by id; unused ids hold null. */
    public static ItemPart[] entries = new ItemPart[0];
    /** Image regions by index: a part of image imageId. */
    public static SpriteFrame[] frames = new SpriteFrame[0];
    /** Marker animations by id. */
    public static AnimSequence[] animations = new AnimSequence[0];
    /** Whole images by id (Integer to FrameImage). */
    public static Hashtable images = new Hashtable();

    /** The record with this id, or null. */
    public static ItemPart getItem(int id) {
        // Negative or out-of-range ids give null instead of throwing.
        return id >= 0 && id < entries.length ? entries[id] : null;
    }

    /** The ref in refs whose part sits in this priority slot, or null. */
    public static CellRef getItemInVector(int priority, Vector refs) {
        // The first match wins, and later refs in the same slot are ignored.
        for (int i = 0; i < refs.size(); ++i) {
            CellRef ref = (CellRef) refs.elementAt(i);
            ItemPart part = getItem(ref.id);
            // Refs whose id has no record are skipped.
            if (part != null && part.priority == priority) {
                return ref;
            }
        }
        return null;
    }

    /** Body, head and hair slots (30, 40, 50): the parts every scene draws. */
    public static boolean isFurniture(int priority) {
        // Slot 50 also counts as locked in isLocked.
        return priority == 30 || priority == 40 || priority == 50;
    }

    /** Slots an avatar is never without (10, 20, 50): their part can be swapped but not taken off. */
    public static boolean isLocked(int priority) {
        return priority == 10 || priority == 20 || priority == 50;
    }

    /** The record's name. */
    public static String describe(ItemPart item) {
        // item must not be null.
        return item.label;
    }

    /** How many of the player's items are this record. */
    public static int countOf(ItemPart item) {
        int count = 0;
        for (int i = 0; i < GameMidlet.cellRefs.size(); ++i) {
            // Records are compared by identity, so an equal record held in a different object does
            // not count.
            if (getItem(((CellRef) GameMidlet.cellRefs.elementAt(i)).id) == item) {
                ++count;
            }
        }
        return count;
    }

    /** The house item of this type, or null. */
    public static ShopItem findItem(int typeId) {
        for (int i = 0; i < items.size(); ++i) {
            ShopItem item = (ShopItem) items.elementAt(i);
            // The type id is matched against minDamage, and the first match in shop order wins.
            if (item.minDamage == typeId) {
                return item;
            }
        }
        return null;
    }

    /**
     * The image with this id. An image not received yet is entered with frameIndex -1 and drawn
     * by nobody until it arrives.
     */
    public static FrameImage getFrame(int id) {
        // a picture the farm received (packet 82) is the image with this id
        if (SpriteCache.get(id) != null) {
            // A cached sprite takes precedence over the images table for the same id.
            return SpriteCache.get(id);
        }
        Integer key = new Integer(id);
        FrameImage frame = (FrameImage) images.get(key);
        if (frame == null) {
            frame = new FrameImage();
            // The placeholder is stored, so every caller gets the same object for this id.
            images.put(key, frame);
        }
        return frame;
    }

    /** Draws image id at (x, y) with the anchor, once it is there. */
    public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
        FrameImage frame = getFrame(id);
        // An image that has not arrived yet is skipped silently.
        if (frame.frameIndex != -1) {
            g.drawRegion(frame.image, 0, 0, frame.width, frame.height, 0, x, y, anchor);
        }
    }

    /** Draws the w by h region at (srcX, srcY) of image imageId, all scaled by uiScale. */
    public static void drawSpriteFrame(Graphics g, int imageId, int srcX, int srcY, int w, int h, int x, int y, int transform) {
        FrameImage sheet = getFrame(imageId);
        if (sheet.frameIndex != -1) {
            int s = MainMenuScreen.uiScale;
            // Source coordinates are scaled, for example srcX 10 at scale 2 reads from pixel 20.
            // Anchor 0 places the region at the top-left of x and y.
            g.drawRegion(sheet.image, srcX * s, srcY * s, w * s, h * s, transform, x, y, 0);
        }
    }

    /** The marker animation with this id, or null. */
    public static AnimSequence getAnimation(int id) {
        return id >= 0 && id < animations.length ? animations[id] : null;
    }

    /** The record of the record store name as a stream, or null when there is none. */
    public static DataInputStream loadStream(String name) {
        byte[] data = MathUtil.readRecord(name);
        // An absent record gives null, so callers must check it before reading.
        return data == null ? null : new DataInputStream(new ByteArrayInputStream(data));
    }

    /** Deletes the record store name with what it holds. */
    public static void deleteRecord(String name) {
        try {
            // Any failure is swallowed, so the caller cannot tell a missing store from another
            // failure.
            RecordStore.deleteRecordStore(name);
        } catch (Exception e) {
            // nothing stored under that name
        }
    }

    /** Frees the memory left over from loading. */
    public static void flush() {
        // System.gc is only a request, and the memory may not be freed at once.
        System.gc();
    }
}
