/*
 * Action that sends one packet through Commands. It uses the stored code and flag, the owner's
 * owner's sessionId read when perform runs, and the payload byte at index.
 */
package unnamed;

final class SendAction implements Action
{
    private ChoiceMenuAction owner;
    private final int code;
    private final byte flag;
    private final byte[] payload;
    private final int index;
    
    SendAction(final ChoiceMenuAction owner, final int code, final byte flag, final byte[] payload, final int index) {
        this.owner = owner;
        this.code = code;
        this.flag = flag;
        this.payload = payload;
        this.index = index;
    }
    
    @Override
    public final void perform() {
        Commands.getInstance().sendPacket(this.code, this.flag, this.owner.owner.sessionId, this.payload[this.index]);
    }
}
