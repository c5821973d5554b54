package unnamed;

import java.io.IOException;

/**
 * Clock of the house map's animated tiles.
 */
public final class Animator {
    public static int frame;

    /** Starts the animation over, after the map or its tiles change. */
    public static void reset() {
        frame = 0;
    }

    /** Reads the value a message carries. */
    public static int readValue(ByteStream stream) throws IOException {
        return stream.getDataInput().readInt();
    }
}
