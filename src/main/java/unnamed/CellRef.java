package unnamed;

/**
 * One item an avatar wears or holds, by its item id in Database, with its wear in percent and an
 * optional note shown in its tooltip.
 */
public final class CellRef {
    public short id;
    public byte percent;
    public String note;

    public CellRef() {
    }

    public CellRef(short id) {
        this.id = id;
    }
}
