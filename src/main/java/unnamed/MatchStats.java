package unnamed;

/**
 * Results of the auto-played match-3 games (GameBoard): games won and lost, whether the notice
 * line blinks instead of the score, and when the last result was taken.
 */
public final class MatchStats {
    public static int wins;
    public static int losses;
    public static boolean highlight;
    public static long lastTime;
}
