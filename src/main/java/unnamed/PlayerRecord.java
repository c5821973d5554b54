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
}
