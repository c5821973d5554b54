package unnamed;

/**
 * "Chọn" on a list from the server (FriendListScreen): sends the selected row back with the
 * list's request code and mode, as the row's id and its position.
 */
final class RetryCallback implements Action {
    private final FriendListScreen owner;
    private final int code;
    private final byte mode;

    RetryCallback(FriendListScreen owner, int code, byte mode) {
        this.owner = owner;
        this.code = code;
        this.mode = mode;
    }

    public final void perform() {
        int index = this.owner.selectedIndex;
        // A negative index (nothing selected) or one past a list that has shrunk sends nothing.
        if (index < 0 || index >= FriendListScreen.friends.size()) {
            return;
        }
        Object row = FriendListScreen.friends.elementAt(index);
        // Rows are Avatar or TickerItem only; any other row type throws ClassCastException here.
        int id = row instanceof Avatar ? ((Avatar) row).id : ((TickerItem) row).counter;
        GameCanvas.closeAll();
        // The row's position goes out cast to a byte, next to its id.
        Commands.getInstance().sendPacket(this.code, this.mode, id, (byte) index);
    }
}
