/*
 * Requests data for an id, time and level unless FriendListScreen already holds it under the key
 * id-time-level; id 7, time 3, level 2 gives "7-3-2". Only on a miss is the request sent.
 */
package unnamed;

final class KeyedAction implements Action {
    private int id;
    private byte time;
    private int level;

    public KeyedAction(int level, int id, byte time) {
        this.level = level;
        this.id = id;
        this.time = time;
    }

    @Override
    public final void perform() {
        if (FriendListScreen.getInstance().loadCached(String.valueOf(this.id) + "-" + this.time + "-" + this.level)) {
            return;
        }
        Commands.getInstance().sendKeyed(this.id, this.time, this.level);
    }
}
