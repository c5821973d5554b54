package unnamed;

/**
 * "Bỏ hết" in the jewel shop: sells off the blue diamonds (1) or the mystic gems (2), the same
 * request the auto sell sends (AutoPlayMenu.sendKeyPress 1 and 4).
 */
final class ItemCommand implements Action {
    private final int kind;

    ItemCommand(int kind) {
        this.kind = kind;
    }

    public final void perform() {
        // Any kind other than 1 sends 4, so 2 and every other value sell the mystic gems.
        AutoPlayMenu.sendKeyPress(this.kind == 1 ? 1 : 4);
    }
}
