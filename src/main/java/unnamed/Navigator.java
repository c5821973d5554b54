package unnamed;

/** The room the player is in or going to, and the way back out of it. */
public final class Navigator {
    public static RoomScreen currentRoom;

    /** Leaves the room: forgets it and drops the room's packet handler. */
    public static void back() {
        // Both are cleared together, so packets meant for the room that was left reach no handler.
        currentRoom = null;
        ExtendedHandler.getInstance().resultHandler = null;
    }
}
