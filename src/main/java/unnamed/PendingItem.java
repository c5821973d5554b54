package unnamed;

/** An item whose count waits to be sent (ClientPacketWriter.sendItemVector sends and clears it). */
public final class PendingItem {
    /**
     * A byte, so the count holds -128 to 127 only.
     */
    public byte count;
}
