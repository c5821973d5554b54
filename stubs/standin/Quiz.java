/*
 * The stand-in's quiz host on map 6: while a player is on that map, the host (a world chat
 * sender named co.giao.tieng.anh) asks a word ("apple - ?") and, a while later, gives its answer
 * ("Đáp án: táo"), round after round. The client's quiz reader (AnswerProcessor) answers from
 * the answers it saved through the web stand-in.
 */
package standin;

import java.io.IOException;
import java.util.Vector;

final class Quiz implements Runnable {
    static final int MAP = 6;
    static final int HOST_ID = 900006;
    static final String HOST_NAME = "co.giao.tieng.anh";
    static final String[][] WORDS = { { "apple", "táo" }, { "house", "nhà" }, { "fish", "cá" } };
    /** The time from a question to its answer, and from the answer to the next question. */
    static final long ROUND = Long.getLong("standin.quiz", 4000L).longValue();

    private final GameServer.Account account;

    private Quiz(GameServer.Account account) {
        this.account = account;
    }

    /** The accounts whose rounds run. */
    private static final Vector hosted = new Vector();

    /** The player has come onto map 6: the rounds run until it leaves it (one run at a time). */
    static void start(GameServer.Account account) {
        synchronized (hosted) {
            if (hosted.contains(account)) {
                return;
            }
            hosted.addElement(account);
        }
        Thread t = new Thread(new Quiz(account));
        t.setDaemon(true);
        t.start();
    }

    public void run() {
        GameServer.Session session = account.online;
        try {
            for (int round = 0; account.map == MAP && account.online == session; round++) {
                String[] word = WORDS[round % WORDS.length];
                say(session, word[0] + " - ?");
                Thread.sleep(ROUND);
                if (account.map != MAP) {
                    break;
                }
                say(session, "Đáp án: " + word[1]);
                Thread.sleep(ROUND);
            }
        } catch (Exception e) {
            // the player left
        }
        synchronized (hosted) {
            hosted.removeElement(account);
        }
    }

    private static void say(GameServer.Session session, String text) throws IOException {
        session.deliver(Chat.WORLD_CHAT, Chat.line(HOST_ID, HOST_NAME, text));
    }
}
