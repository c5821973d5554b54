/*
 * Plain holder of type id, count, label, value and level, with no behaviour.
 */
package unnamed;

public final class DataRecord {
    public short typeId;
    public short count;
    public String label;
    public int value;
    public byte level;
}
