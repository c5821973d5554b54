package unnamed;

/**
 * Singleton writer of the farm (land) requests. Each call builds one packet and hands it to
 * NetworkClient, whose sender thread queues and sends it. The codes match the replies that
 * ServerMessageHandler reads for the same action (for example 62 buy item, 66 collect, 74 collect
 * from a unit, 91 order rank). Requests that ask twice (a question first, then the answer) carry a
 * step byte: 0 asks, 1 confirms with the chosen currency.
 */
public final class ActionQueue extends Packet {
    /**
     * One instance serves every request; each method starts a fresh packet before writing, so two
     * requests must not be built at once.
     */
    private static ActionQueue instance;

    public static ActionQueue getInstance() {
        if (instance == null) {
            instance = new ActionQueue();
        }
        return instance;
    }

    /** A fresh packet for a request built by the caller. */
    public static Packet createPacket() {
        // A separate packet, not the shared instance, so a caller can build it without disturbing
        // the one below.
        return new Packet();
    }

    /** Uses an item (tool, fertiliser, water ...) on the plot or unit at index of a land. */
    public final void sendAction(int cityId, int index, int itemId) {
        // Body: land id as int, index as one byte, item id as short.
        this.start((byte) 65);
        this.writeInt(cityId);
        this.writeByte(index);
        this.writeShort(itemId);
        this.send();
    }

    /** Collects the crop of a plot. */
    public final void enqueueCollect(int cityId, int plot) {
        this.start((byte) 66);
        this.writeInt(cityId);
        this.writeByte(plot);
        this.send();
    }

    /** Plants itemId in a plot; -1 clears the plot. */
    public final void setItemSlot(int cityId, int plot, int itemId) {
        this.start((byte) 78);
        this.writeInt(cityId);
        this.writeByte(plot);
        this.writeShort(itemId);
        this.send();
    }

    /** Buys count of an item, paid in currency 1 (xu) or 2 (lượng). */
    public final void sendItemRequest(short itemId, byte count, int currency) {
        // The count fits one byte; the currency is the 1 or 2 from above.
        this.start((byte) 62);
        this.writeShort(itemId);
        this.writeByte(count);
        this.writeByte(currency);
        this.send();
    }

    /** Buys one unit of the given kind, paid in currency 1 or 2. */
    public final void enqueue(PlayerData unit, int currency) {
        this.start((byte) 71);
        // Only the unit's type is sent, as one byte.
        this.writeByte(unit.type);
        this.writeByte(currency);
        this.send();
    }

    /** Takes the order of the given level. */
    public final void queueLevel(short level) {
        this.start((byte) 91);
        this.writeShort(level);
        this.send();
    }

    /** Collects the product of a unit. */
    public final void sendUnit(int cityId, int unitId) {
        this.start((byte) 74);
        this.writeInt(cityId);
        this.writeByte(unitId);
        this.send();
    }

    /** Sells the collected stock of an item. */
    public final void sellItem(int cityId, int itemId) {
        this.start((byte) 77);
        this.writeInt(cityId);
        this.writeShort(itemId);
        this.send();
    }

    /** Feeds a unit. */
    public final void queueFeed(int cityId, int unitId) {
        this.start((byte) 73);
        this.writeInt(cityId);
        this.writeByte(unitId);
        this.send();
    }

    /** Asks to buy more land for the land cityId. */
    public final void buyLand(int cityId) {
        this.start((byte) 80);
        // The step byte 0 comes before the land id, unlike the other land requests, which lead
        // with the id.
        this.writeByte(0);
        this.writeInt(cityId);
        this.send();
    }

    /** Answers the land purchase question (80). */
    public final void requestRankings(int step, int currency) {
        // Body: step, then currency, one byte each; code 80 is the one buyLand asks with.
        this.sendStep((byte) 80, step, currency);
    }

    /** Answers the land expansion question (81). */
    public final void requestFriendRankings(int step, int currency) {
        this.sendStep((byte) 81, step, currency);
    }

    /** Asks for, or confirms, a plot upgrade (90). */
    public final void requestEvents(int step, int currency) {
        this.sendStep((byte) 90, step, currency);
    }

    /** Answers the land upgrade question (94). */
    public final void requestQuests(int step, int currency) {
        this.sendStep((byte) 94, step, currency);
    }

    /** Starts the house upgrade; step 1 confirms the cost (84). */
    public final void requestMail(int step) {
        this.sendStep((byte) 84, step);
    }

    /** Finishes the running house upgrade at once for lượng; step 1 confirms (86). */
    public final void requestGifts(int step) {
        this.sendStep((byte) 86, step);
    }

    /** Skips the order cooldown for lượng; step 1 confirms (93). */
    public final void requestStorage(int step) {
        this.sendStep((byte) 93, step);
    }

    /** Asks for the state of one unit (answered by 79). */
    public final void requestUnitInfo(int cityId, int unitId) {
        this.start((byte) 79);
        this.writeInt(cityId);
        this.writeByte(unitId);
        this.send();
    }

    /** Opens a land (answered by the land snapshot 61). */
    public final void sendOpenLand(int cityId) {
        this.start((byte) 61);
        this.writeInt(cityId);
        this.send();
    }

    /** Sends the option the player picked for a land. */
    public final void chooseOption(int cityId, int option) {
        this.start((byte) 97);
        this.writeInt(cityId);
        this.writeByte(option);
        this.send();
    }

    /** Asks for the storage list; -1 asks for all of it. */
    public final void requestInventory(short kind) {
        // The kind is a short; -1 asks for the whole storage.
        this.start((byte) 88);
        this.writeShort(kind);
        this.send();
    }

    /** Asks for the farm news. */
    public final void requestNews() {
        this.start((byte) 89);
        this.send();
    }

    /** Cancels the running action of a unit or plot. */
    public final void requestCancel(int kind, int index) {
        this.start((byte) 96);
        this.writeByte(kind);
        this.writeByte(index);
        this.send();
    }

    /** Sends a unit into a building (room) of a land. */
    public final void requestEnter(int cityId, int unitId, int roomId) {
        this.start((byte) 99);
        this.writeInt(cityId);
        this.writeByte(unitId);
        this.writeShort(roomId);
        this.send();
    }

    /**
     * For the questions answered without a currency: 84, 86 and 93.
     */
    private void sendStep(byte code, int step) {
        this.start(code);
        this.writeByte(step);
        this.send();
    }

    /**
     * Step 0 asks the cost; step 1 confirms and pays in the given currency.
     */
    private void sendStep(byte code, int step, int currency) {
        this.start(code);
        this.writeByte(step);
        this.writeByte(currency);
        this.send();
    }
}
