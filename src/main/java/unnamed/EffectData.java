package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Shared state and images of the walking effect sprites (EffectSprite).
 */
public final class EffectData {
    private static EffectData instance;

    /**
     * Sheet row by moveState (0 idle after the last stage, 1 stepping, 2 standing in a stage)
     * and animation column 0..11.
     */
    public static final byte[][] frameTable = {
        { 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1 },
        { 1, 1, 1, 2, 2, 2, 1, 1, 1, 2, 2, 2 },
        { 3, 3, 3, 3, 3, 3, 4, 4, 4, 4, 4, 4 } };
    public static Image shieldImage;
    public static Image flashImage;
    /**
     * The array lengths fix the files loaded: glow0 to glow2 and flash0 to flash4; adding a file
     * means growing the array.
     */
    public static Image[] glowImages = new Image[3];
    public static Image[] flashImages = new Image[5];

    /** While above 0 the sprites stand still. */
    public int freezeTimer;
    /** Next slot handed to a sprite that finished its stages. */
    public byte slotCounter;
    public boolean showDamage = true;

    static {
        // Runs once, on the class's first use, so the images are loaded before any getInstance
        // call returns.
        shieldImage = ImageCache.loadImage("shield.png");
        flashImage = ImageCache.loadImage("flash.png");
        for (int i = 0; i < glowImages.length; ++i) {
            glowImages[i] = ImageCache.loadImage("glow" + i + ".png");
        }
        for (int i = 0; i < flashImages.length; ++i) {
            flashImages[i] = ImageCache.loadImage("flash" + i + ".png");
        }
    }

    /**
     * Created on the first call; every later caller shares that one instance and its timers.
     */
    public static EffectData getInstance() {
        if (instance == null) {
            instance = new EffectData();
        }
        return instance;
    }
}
