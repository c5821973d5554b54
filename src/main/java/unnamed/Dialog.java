package unnamed;

/**
 * The "Thoát" (exit) menu entry: asks whether to quit, and on yes ExitAction leaves the game.
 */
final class Dialog implements Action {
    public final void perform() {
        // The exit is handed to the confirm dialog rather than run here.
        GameCanvas.showConfirm("Bạn có muốn thoát game?", new ExitAction());
    }
}
