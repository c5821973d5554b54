package unnamed;

import java.util.Vector;

public final class ItemRecord
{
	public short itemId;
	public short count;
	public byte kind;
	public int[] params = new int[2];
	public int value;
	public String label = "";
	public short[] icons = new short[1];

	public static ItemRecord findById(Vector vector, int id) {
        int size = vector.size();
        for (int i = 0; i < size; i++) {
            ItemRecord record = (ItemRecord)vector.elementAt(i);
            if (record.itemId == id) {
                return record;
            }
        }
        return null;
    }
}
