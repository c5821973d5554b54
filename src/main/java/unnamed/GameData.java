package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The farm's definitions as the server sends them: crops (by crop id), unit kinds (PlayerData, by
 * type), item definitions, build levels (ItemDrop, level 1 first), the tools on sale, the farm
 * images with their frames, and the sprite frames received one by one.
 */
public final class GameData {
    /**
     * 0 when the farm is being entered (its data, 60, then takes the player there); 1 once the
     * player is there.
     */
    public static int loadState;

    /**
     * Replaced as a whole by applyBlob. The index is the crop id, so getCropDef bounds-checks it
     * instead of letting an out-of-range id throw.
     */
    public static CropDef[] cropDefs = new CropDef[0];
    /**
     * The same Vector objects are emptied and refilled by applyBlob, so references held elsewhere
     * see the new contents.
     */
    public static Vector unitDefs = new Vector();
    public static Vector itemDefs = new Vector();
    public static Vector drops = new Vector();
    public static ItemDef[] tools = new ItemDef[0];

    /**
     * Grows by one with each applyChunk and is not cleared by reset.
     */
    public static Image[] images = new Image[0];
    public static FrameRect[] frames = new FrameRect[0];
    /** Received sprite frames (FrameImage) by their id in decimal. */
    public static Hashtable sprites = new Hashtable();

    /** The route last sent: its stop values and its two end points. */
    private static short[] routeValues = new short[0];
    private static int routeStart;
    private static int routeEnd;

    /** The crop with this id, or null when the id is no crop. */
    public static CropDef getCropDef(int id) {
        // A negative or too-large id gives null, e.g. id 5 when there are 5 crops.
        return id >= 0 && id < cropDefs.length ? cropDefs[id] : null;
    }

    /** The unit kind of this type, or null. */
    public static PlayerData getUnitDef(int type) {
        // This is a linear scan; if two kinds share a type, the first one received wins.
        for (int i = 0; i < unitDefs.size(); ++i) {
            PlayerData def = (PlayerData) unitDefs.elementAt(i);
            if (def.type == type) {
                return def;
            }
        }
        return null;
    }

    /** The build level (from 1), or null past the last one. */
    public static ItemDrop findDrop(int level) {
        // Level 1 is element 0; level 0 or below gives null.
        return level >= 1 && level <= drops.size() ? (ItemDrop) drops.elementAt(level - 1) : null;
    }

    /** The received sprite frame with this id; an empty frame (frameIndex -1) until it arrives. */
    public static FrameImage getSprite(int id) {
        // Keys are decimal strings, so entries must be put under String.valueOf(id) too, e.g. "7"
        // for id 7.
        FrameImage frame = (FrameImage) sprites.get(String.valueOf(id));
        // Returns a new empty frame on each miss, so callers never get null and must test
        // frameIndex.
        return frame != null ? frame : new FrameImage();
    }

    /** Draws the received sprite frame with this id, if it has arrived. */
    public static void drawIcon(Graphics g, int id, int x, int y, int anchor) {
        FrameImage frame = getSprite(id);
        if (frame.frameIndex != -1) {
            g.drawImage(frame.image, x, y, anchor);
        }
    }

    public static void setRoute(byte count, short[] values, int start, int end) {
        // The caller's array is stored itself, not copied.
        routeValues = values;
        routeStart = start;
        routeEnd = end;
    }

    /** Writes a run of tile codes into the map, from cell (x, y) on. */
    public static void setTiles(short x, short y, byte[] data) {
        // Cells are stored row by row. With mapWidth 30, cell (2, 1) starts at 1*30+2 = 32, and a
        // long run carries on into the next row.
        int start = y * GameState.mapWidth + x;
        // Stops at the end of tileCodes, so a run past the map is cut off.
        for (int i = 0; i < data.length && start + i < GameState.tileCodes.length; ++i) {
            // The mask reads the byte as unsigned, so 0xC8 becomes 200, not -56. Codes are
            // therefore 0..255.
            GameState.tileCodes[start + i] = (short) (data[i] & 0xff);
        }
    }

    /** One farm image (PNG bytes); images keep the order they arrive in. */
    public static void applyChunk(byte[] data) {
        // Each image copies the array once. Arrival order becomes the image index.
        Image[] grown = new Image[images.length + 1];
        System.arraycopy(images, 0, grown, 0, images.length);
        // If the bytes are not a decodable image, createImage throws before images is reassigned,
        // so the array is left as it was.
        grown[images.length] = Image.createImage(data, 0, data.length);
        images = grown;
    }

    /**
     * The definition tables, each a count then its records: frames, crops, unit kinds (with the
     * rows of their pictures, subType), item definitions, build levels and tools.
     */
    public static void applyBlob(byte[] data) {
        // Fields are read in a fixed order and width. A change in the sent layout shifts every
        // field after it.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        try {
            // Counts are big-endian signed 16-bit values.
            frames = new FrameRect[in.readShort()];
            for (int i = 0; i < frames.length; ++i) {
                FrameRect f = new FrameRect();
                f.x = in.readShort();
                f.y = in.readShort();
                f.width = in.readShort();
                f.height = in.readShort();
                f.imageIndex = in.readShort();
                frames[i] = f;
            }
            cropDefs = new CropDef[in.readShort()];
            for (int i = 0; i < cropDefs.length; ++i) {
                CropDef c = new CropDef();
                c.name = in.readUTF();
                c.icon = in.readShort();
                c.growHours = in.readInt();
                c.witherHours = in.readInt();
                c.usesIcon = in.readBoolean();
                // The stage count is a signed byte, so there are at most 127 stages.
                c.stageFrames = new short[in.readByte()];
                for (int j = 0; j < c.stageFrames.length; ++j) {
                    c.stageFrames[j] = in.readShort();
                }
                c.bonusItemId = in.readShort();
                c.productId = in.readShort();
                // The two prices go into the array CropDef allocates.
                c.prices[0] = in.readInt();
                c.prices[1] = in.readInt();
                cropDefs[i] = c;
            }
            // Cleared first, so a second blob replaces the kinds rather than appending to them.
            unitDefs.removeAllElements();
            // Counted down, so a count of 0 or less reads no records.
            for (int n = in.readShort(); n > 0; --n) {
                PlayerData u = new PlayerData();
                u.type = in.readByte();
                u.subType = in.readByte();
                u.level = in.readByte();
                u.exp = in.readInt();
                u.coords[0] = in.readInt();
                u.coords[1] = in.readInt();
                u.name = in.readUTF();
                u.description = in.readUTF();
                u.productId = in.readShort();
                u.productIcon = in.readShort();
                u.spriteId = in.readShort();
                u.productName = in.readUTF();
                // The number of stats and skill bytes read is set by the array sizes in
                // PlayerData. They must match the sent records, or every later field is misread.
                for (int j = 0; j < u.stats.length; ++j) {
                    u.stats[j] = in.readShort();
                }
                for (int j = 0; j < u.skillLevels.length; ++j) {
                    // readFully fills the whole row, or throws EOFException if the blob ends
                    // first.
                    in.readFully(u.skillLevels[j]);
                }
                unitDefs.addElement(u);
            }
            itemDefs.removeAllElements();
            for (int n = in.readShort(); n > 0; --n) {
                itemDefs.addElement(readItemDef(in));
            }
            drops.removeAllElements();
            for (int n = in.readShort(); n > 0; --n) {
                ItemDrop d = new ItemDrop();
                d.itemId = in.readShort();
                d.itemIds = new short[in.readByte()];
                d.counts = new int[d.itemIds.length];
                for (int j = 0; j < d.itemIds.length; ++j) {
                    d.itemIds[j] = in.readShort();
                    d.counts[j] = in.readInt();
                }
                drops.addElement(d);
            }
            tools = new ItemDef[in.readShort()];
            for (int i = 0; i < tools.length; ++i) {
                tools[i] = readItemDef(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the shared record layout of itemDefs and tools.
     */
    private static ItemDef readItemDef(DataInputStream in) throws IOException {
        ItemDef d = new ItemDef();
        d.itemId = in.readShort();
        d.spriteId = in.readShort();
        d.category = in.readByte();
        d.kind = in.readByte();
        d.sellable = in.readBoolean();
        d.name = in.readUTF();
        d.price = in.readShort();
        d.premiumPrice = in.readShort();
        d.tooltip = in.readUTF();
        return d;
    }

    /**
     * The player is taken onto the farm: the received frames are dropped, and later stock (60) no
     * longer takes it there.
     */
    public static void reset() {
        // Only the received frames and the route are dropped; images and the definition tables
        // stay.
        sprites.clear();
        routeValues = new short[0];
        loadState = 1;
    }
}
