package unnamed;

final class ChatMessageFilter {
    public static int countOne;
    public static int countTwo;
    public static boolean detected;
    public static long timerStart;
    public static boolean[] typeEnabled;
    
    static {
        ChatMessageFilter.countOne = 0;
        ChatMessageFilter.countTwo = 0;
        ChatMessageFilter.typeEnabled = new boolean[2];
        ChatMessageFilter.detected = false;
        ChatMessageFilter.timerStart = 0L;
    }
    
    public static void onMessage(final String s, final String s2) {
        if (!MenuCommand.enabled && !RemoteValueLoader.running) {
            return;
        }
        if (s.equals(Keywords.senderName())) {
            if (RemoteValueLoader.running && (GameState.mapId == 14 || GameState.mapId == 15 || GameState.mapId == 16) && s2.equals(Keywords.firstNotice())) {
                ++MessageFilter.retryCount;
            }
            if (!MenuCommand.enabled) {
                return;
            }
            if (s2.indexOf(Keywords.alertText()) != -1) {
                ChatMessageFilter.detected = true;
                AutoPlayMenu.enableAuto();
                return;
            }
            if (s2.equals(Keywords.firstNotice())) {
                ++ChatMessageFilter.countOne;
                if (ChatMessageFilter.typeEnabled[1]) {
                    new ItemUseTask(1).perform();
                    return;
                }
            }
            else if (s2.equals(Keywords.secondNotice())) {
                ++ChatMessageFilter.countTwo;
                if (ChatMessageFilter.typeEnabled[0]) {
                    new ItemUseTask(2).perform();
                }
            }
        }
    }
    
    public static void checkTimer() {
        if (ChatMessageFilter.timerStart == 0L) {
            ChatMessageFilter.timerStart = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - ChatMessageFilter.timerStart >= MenuCommand.coinLimit) {
            RoomScreen.instance.tryLeave();
            ChatMessageFilter.timerStart = 0L;
        }
    }
}
