package unnamed;

import java.util.Vector;

/**
 * Table choice of a card-game room: the room's id, its tables (DataRecord2, the selected one at
 * tickCount) and the table number typed in (value). It also holds the bubble layout mode of the
 * room screen and warns when the stake is over the coin limit.
 */
public final class Dialog2 extends GameScreen {
    private static Dialog2 instance;

    /** Layout of the chat bubbles at the tables: 0 puts them at the screen's top and bottom. */
    public static int mode;
    /** The mode a card room starts in. */
    public static int defaultMode;

    public byte dialogId;
    public Vector entries = new Vector();
    public int value;

    public static Dialog2 getInstance() {
        if (instance == null) {
            instance = new Dialog2();
        }
        return instance;
    }

    /** The coin limit is on and the stake is over it. */
    public final void showWarning() {
        GameCanvas.showMessage("Số xu vượt quá giới hạn đã đặt!");
    }

    /** After the table number: asks the table's password, then SetValueAction joins. */
    public final void apply() {
        GameCanvas.messagePopup.showConfirm("Mật khẩu bàn " + this.value + ":", new SetValueAction(this), Panel.PASSWORD);
    }

    public final void onHide() {
    }
}
