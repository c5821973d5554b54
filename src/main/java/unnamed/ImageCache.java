package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ImageCache {
    private static final Hashtable imageCache = new Hashtable();

    /** Forgets every loaded image; each is loaded again when next asked for. */
    public static void clear() {
        imageCache.clear();
    }

    public static Image loadImage(String imageName) {
        Image cachedImage = null;
        if (imageCache.containsKey(imageName)) {
            cachedImage = (Image) imageCache.get(imageName);
        }

        if (cachedImage != null) {
            return cachedImage;
        }

        Image img;
        try {
            img = Image.createImage(Strings.getBasePath() + "/" + Messages.imageFolder + "/"
                    + imageName);
        } catch (IOException e) {
            img = Image.createImage(1, 1);
        }

        imageCache.put(imageName, img);
        return img;
    }
}
