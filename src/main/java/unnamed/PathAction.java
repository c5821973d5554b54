package unnamed;

/**
 * A scheduled sprite change in an Avatar's action list: key ticks after the previous change, the
 * avatar's spriteId becomes value.
 */
public final class PathAction {
    public int key;
    /**
     * A short, so sprite ids above 32767 do not fit.
     */
    public short value;
}
