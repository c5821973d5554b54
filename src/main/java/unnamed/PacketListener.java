package unnamed;

/**
 * Takes outgoing packets: NetworkClient implements it and queues each ByteStream it is handed
 * for the sender thread.
 */
public interface PacketListener {
    /**
     * Called once for each Packet.send, with that packet's whole ByteStream.
     */
    void handle(ByteStream stream);
}
