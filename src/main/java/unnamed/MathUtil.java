package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Shared helpers: integer math with 1024-scaled sin/cos tables in whole degrees, random
 * numbers, image cutting, and small values kept in record stores (one record store per key,
 * the value in record 1).
 */
public final class MathUtil {
    public static Random random = new Random();
    /** Second resource name set by GridScreen.loadResources beside GameMidlet.history. */
    public static String previewName;
    private static final int[] SIN = new int[360];
    private static final int[] COS = new int[360];

    static {
        for (int i = 0; i < 360; ++i) {
            double r = Math.toRadians(i);
            SIN[i] = (int) Math.floor(Math.sin(r) * 1024 + 0.5);
            COS[i] = (int) Math.floor(Math.cos(r) * 1024 + 0.5);
        }
    }

    /** Starts a fresh random sequence. */
    public static void init() {
        random = new Random(System.currentTimeMillis());
    }

    public static int abs(int v) {
        return v < 0 ? -v : v;
    }

    /** 1, -1 or 0 by the sign of v. */
    public static int sign(int v) {
        return v > 0 ? 1 : (v < 0 ? -1 : 0);
    }

    /** A random number from 0 to n - 1. */
    public static int random(int n) {
        return random.nextInt(n);
    }

    /** One of the two values, picked at random (a turn side, or facing 0 / mirrored). */
    public static int randomRange(int a, int b) {
        return random.nextInt(2) == 0 ? a : b;
    }

    public static int distance(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1;
        int dy = y2 - y1;
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    /** Brings an angle in degrees into 0..359, the index range of the sin and cos tables. */
    public static int normalizeAngle(int deg) {
        deg %= 360;
        return deg < 0 ? deg + 360 : deg;
    }

    /** sin of an angle of 0..359 degrees, times 1024. */
    public static int sin(int deg) {
        return SIN[deg];
    }

    /** cos of an angle of 0..359 degrees, times 1024. */
    public static int cos(int deg) {
        return COS[deg];
    }

    /**
     * Direction of (dx, dy) in degrees 0..359, counter-clockwise from the x axis with y pointing
     * up (callers negate screen y), so cos gives the x step and sin the y step.
     */
    public static int angle(int dx, int dy) {
        if (dx == 0 && dy == 0) {
            return 0;
        }
        double r = Math.sqrt(dx * dx + dy * dy);
        double c = dx * 1024 / r;
        double s = (dy < 0 ? -dy : dy) * 1024 / r;
        // The angle of 0..180 whose table cos and sin lie nearest to the direction's.
        int a = 0;
        double best = 4096;
        for (int i = 0; i <= 180; ++i) {
            double d = Math.abs(COS[i] - c) + Math.abs(SIN[i] - s);
            if (d < best) {
                best = d;
                a = i;
            }
        }
        return dy < 0 ? normalizeAngle(360 - a) : a;
    }

    /** Like Math.atan2(y, x): the angle of the point (x, y) in degrees 0..359. */
    public static int atan2(int y, int x) {
        return angle(x, y);
    }

    /** The w by h part of image at (x, y). */
    public static Image createSubImage(int x, int y, int w, int h, Image image) {
        return Image.createImage(image, x, y, w, h, 0);
    }

    /** An image from PNG bytes. */
    public static Image decodeImage(byte[] data) {
        return Image.createImage(data, 0, data.length);
    }

    /** Stores data as the record of the record store named key. */
    public static void save(String key, byte[] data) {
        try {
            RecordStore rs = RecordStore.openRecordStore(key, true);
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, data, 0, data.length);
            } else {
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Stores a text (UTF-8) under key. */
    public static void save(String key, String value) {
        try {
            save(key, value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            save(key, value.getBytes());
        }
    }

    /** The text stored under key, or null when there is none. */
    public static String load(String key) {
        byte[] data = readRecord(key);
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }

    /** The bytes stored under key, or null when the record store or its record is missing. */
    static byte[] readRecord(String key) {
        try {
            RecordStore rs = RecordStore.openRecordStore(key, false);
            byte[] data = null;
            if (rs.getNumRecords() > 0) {
                data = rs.getRecord(1);
                if (data == null) {
                    data = new byte[0];
                }
            }
            rs.closeRecordStore();
            return data;
        } catch (Exception e) {
            return null;
        }
    }
}
