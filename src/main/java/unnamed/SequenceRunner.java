package unnamed;

final class SequenceRunner implements Action, Runnable {
    public static int angle;
    public static boolean running;
    public static int[] steps;
    public static int chatId;
    public static boolean replied;
    public static boolean waiting;
    private final short variant;
    
    static {
        SequenceRunner.angle = 270;
        SequenceRunner.running = false;
        SequenceRunner.chatId = 0;
        SequenceRunner.steps = new int[0];
        SequenceRunner.replied = false;
        SequenceRunner.waiting = false;
    }
    
    public SequenceRunner(final short variant) {
        this.variant = variant;
    }
    
    public final void perform() {
        if (SequenceRunner.running) {
            return;
        }
        if (SequenceRunner.steps.length == 0 || SequenceRunner.chatId == 0) {
            GameCanvas.showStatus(Messages.sequenceText[2]);
            return;
        }
        new Thread(this).start();
    }
    
    public final void run() {
        // --- 运行旋转序列 ---
        SequenceRunner.running = true;
        int i = 0;
        steps:
        while (i < SequenceRunner.steps.length) {
            SequenceRunner.replied = false;
            if (i > 0) {
                SequenceRunner.waiting = true;
                Commands.getInstance().sendCommand(SequenceRunner.chatId, (byte)1, 1);
                while (SequenceRunner.waiting) {
                    GameUtils.pause(20);
                    if (SequenceRunner.replied) {
                        SequenceRunner.running = false;
                        return;
                    }
                }
            }
            SequenceRunner.angle = SequenceRunner.steps[i] + 90;
            if (SequenceRunner.angle <= 90) {
                SequenceRunner.angle = 93;
            }
            else if (SequenceRunner.angle > 270) {
                SequenceRunner.angle = 270;
            }
            GameUtils.pause(500);
            GridScreen.getInstance().tick();
            SpinWheelScreen.getInstance().open(GameCanvas.currentScreen, this.variant);
            while (true) {
                if (SequenceRunner.replied) {
                    SequenceRunner.running = false;
                    return;
                }
                if (((MenuItem)GameCanvas.currentScreen.secondItem).label.equals(Strings.normalLabel)) {
                    GameCanvas.instance.press(-5);
                    while (true) {
                        if (SequenceRunner.replied) {
                            SequenceRunner.running = false;
                            return;
                        }
                        if (((MenuItem)GameCanvas.currentScreen.secondItem).label.equals(Strings.jackpotLabel)) {
                            GameCanvas.instance.press(-5);
                            GameCanvas.instance.release(-5);
                            GameUtils.pause(500);
                            i++;
                            continue steps;
                        }
                        GameUtils.pause(50);
                    }
                }
                GameUtils.pause(50);
            }
        }
        SequenceRunner.running = false;
    }
}
