/*
 * Plain data holder with public fields and no behaviour of its own.
 */
package unnamed;

public final class TableRecord {
	public byte kind;
	public byte subKind;
	public byte count;
	public boolean isActive;
	public boolean isReady;
	public int code;
	public String text;
}
