/*
 * Mutable holder pairing an integer id with a long time value.
 */
package unnamed;

final class IdTimePair {
    public int id;
    public long time;
    public IdTimePair(final int id, final long time) {
        this.id = id;
        this.time = time;
    }
}
