package unnamed;

/**
 * One way to spin the lucky wheel of a gacha id. The wheel stops by itself at SequenceRunner.angle
 * (90 plus a power of 3 to 180).
 * <ul>
 * <li>10: by hand, no automatic stop;</li>
 * <li>4: at a random power;</li>
 * <li>3: at one power typed in;</li>
 * <li>1: at a list of powers typed in ("30,120,75"), one spin each (SequenceRunner);</li>
 * <li>2: at the list of powers set before.</li>
 * </ul>
 */
final class GachaAction implements Action {
    private final short gachaId;
    private final int mode;
    /** Set on the copy that runs when the typed powers are confirmed. */
    private final boolean entered;

    GachaAction(short gachaId, int mode) {
        this(gachaId, mode, false);
    }

    private GachaAction(short gachaId, int mode, boolean entered) {
        this.gachaId = gachaId;
        this.mode = mode;
        this.entered = entered;
    }

    public final void perform() {
        switch (this.mode) {
            case 1:
            case 3:
                if (!this.entered) {
                    GameCanvas.messagePopup.showConfirm(this.mode == 3 ? "Nhập lực quay (3-180):"
                            : "Nhập các lực quay (3-180), cách nhau bởi dấu phẩy:",
                            new GachaAction(this.gachaId, this.mode, true), this.mode == 3 ? Panel.NUMERIC : Panel.ANY);
                    return;
                }
                // Read before closeDialog, while the input dialog still holds the text.
                String text = GameCanvas.messagePopup.panel.getText().trim();
                GameCanvas.closeDialog();
                try {
                    if (this.mode == 3) {
                        // The power is shifted to an angle: 30 gives 120. Text that is not a whole
                        // number falls to the catch.
                        spin(Integer.parseInt(text) + 90);
                        return;
                    }
                    // List values are stored as typed, without the +90 shift.
                    String[] parts = GameUtils.split(text, ",");
                    int[] steps = new int[parts.length];
                    for (int i = 0; i < parts.length; ++i) {
                        steps[i] = Integer.parseInt(parts[i].trim());
                    }
                    SequenceRunner.steps = steps;
                    SequenceRunner.chatId = this.gachaId;
                } catch (NumberFormatException e) {
                    GameCanvas.showMessage("Số không hợp lệ!");
                    return;
                }
                new SequenceRunner(this.gachaId).perform();
                return;
            case 2:
                new SequenceRunner(this.gachaId).perform();
                return;
            case 4:
                // spin clamps the sum to 93..270, whatever random returns.
                spin(93 + MathUtil.random(178));
                return;
            default:
                // Mode 10 and any unknown mode take 270, the top of the range.
                spin(270);
        }
    }

    /**
     * Opens the wheel over the current screen, the item grid closed first (the wheel goes back to
     * the screen under it); it stops by itself at angle (93 to 270).
     */
    private void spin(int angle) {
        SequenceRunner.angle = angle < 93 ? 93 : (angle > 270 ? 270 : angle);
        if (GameCanvas.currentScreen == GridScreen.getInstance()) {
            GridScreen.getInstance().tick();
        }
        SpinWheelScreen.getInstance().open((GameScreen) GameCanvas.currentScreen, this.gachaId);
    }
}
