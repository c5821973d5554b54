package unnamed;

public class ChatFilter {
  public static boolean enabled = false;
  public static String tag = null;

  public static boolean threadStarted = false;

  public static void filterChat(String content, String message) {
    if (!threadStarted) {
      threadStarted = true;
      new Thread(new KeepAliveTask()).start();
    }
    if (ChatFilter.enabled == true && content.startsWith(ChatFilter.tag)
        && content.endsWith(ChatFilter.tag)) {
      if (message.indexOf(NpcTexts.nudgeLabels[6]) == -1) {
        ChatManager.getInstance().sendChat(
            message.length() > 40 ? message.substring(0, 40) : message);
      } else {
        ChatManager.getInstance().sendChat(
            message.substring(message.indexOf(NpcTexts.nudgeLabels[6]) + 2,
                message.length()));
      }
    }
  }
}
