package unnamed;

/**
 * Sends the lucky wheel's spin: the wheel (gacha) id and the power the key was held for. The
 * result comes back to SpinWheelScreen.onSpinResult.
 */
public final class BotController extends Packet {
    /** Command code of the spin request. */
    public static final byte CMD_SPIN = -58;
    private static BotController instance;

    public static BotController getInstance() {
        if (instance == null) {
            instance = new BotController();
        }
        return instance;
    }

    /** Hands the spin to NetworkClient, which queues it until it can be sent. */
    public final void queueOrSend(short wheelId, int power) {
        this.start(CMD_SPIN);
        this.writeShort(wheelId);
        this.writeByte(power);
        this.flush();
    }
}
