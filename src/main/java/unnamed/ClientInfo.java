package unnamed;

/** Shows what the client knows about itself: the phone platform and the data used so far. */
final class ClientInfo implements Action {
    public final void perform() {
        // Shows two lines: the detected platform, then the network client's address field.
        GameCanvas.showMessage(PlatformDetector.detect() + "\n" + NetworkClient.getInstance().address);
    }
}
