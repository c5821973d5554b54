package unnamed;

/** Shows a text the server sent. */
final class TextPayload implements Action {
    /**
     * Held until perform shows it.
     */
    private final String text;

    TextPayload(String text) {
        this.text = text;
    }

    public final void perform() {
        GameCanvas.showMessage(this.text);
    }
}
