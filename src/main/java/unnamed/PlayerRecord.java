package unnamed;

/**
 * Plain data holder with no validation of its fields.
 */
public final class PlayerRecord {
	public String nickname;
	public short seatId;
	public int level;
        public int losses;
        public int wins;
        public int coins;
	public int score;
	public byte status;

	public PlayerRecord() {
	}

	/** A bare record holding only a seat id and a level, like RoomListScreen's level headers. */
	public PlayerRecord(short seatId, int level) {
		this.seatId = seatId;
		this.level = level;
	}
}
