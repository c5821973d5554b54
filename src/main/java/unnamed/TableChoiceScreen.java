package unnamed;

import java.util.Vector;

/**
 * Table choice of a card-game room: the room's id, its tables (TableRecord, the selected one at
 * tickCount) and the table number typed in (value). It also holds the bubble layout mode of the
 * room screen and warns when the stake is over the coin limit.
 */
public final class TableChoiceScreen extends GameScreen {
    /**
     * One shared screen, made on the first getInstance call.
     */
    private static TableChoiceScreen instance;

    /** Layout of the chat bubbles at the tables: 0 puts them at the screen's top and bottom. */
    public static int mode;
    /** The mode a card room starts in. */
    public static int defaultMode;
    /** The list's last entry: the table's number typed in. */
    private static final int NUMBER = 100;

    public byte dialogId;
    /**
     * TableRecord objects. A table's index here is also its menu item's kind and the value kept in
     * tickCount.
     */
    public Vector entries = new Vector();
    /**
     * The table number typed in. apply puts it in the password prompt.
     */
    public int value;

    public static TableChoiceScreen getInstance() {
        if (instance == null) {
            instance = new TableChoiceScreen();
        }
        return instance;
    }

    /** The coin limit is on and the stake is over it. */
    public final void showWarning() {
        GameCanvas.showMessage("Số xu vượt quá giới hạn đã đặt!");
    }

    /** The tables as a list, each with its players and seats, then the table number to type. */
    public final void showTables() {
        Vector items = new Vector();
        for (int i = 0; i < this.entries.size(); i++) {
            TableRecord table = (TableRecord) this.entries.elementAt(i);
            // The item's kind is the index i. Example: text "Bàn 3", count 2 and subKind 4 give
            // "Bàn 3 (2/4)".
            items.addElement(new MenuItem(table.text + " (" + table.count + "/" + table.subKind + ")", i, this));
        }
        // Added after the tables, so the kinds 0 to n-1 stay table indexes. With 101 or more
        // tables, index 100 would be taken as NUMBER.
        items.addElement(new MenuItem("Nhập số bàn", NUMBER, this));
        // 0 selects the first row.
        ScrollList.getInstance().setListItems(items, 0);
    }

    /**
     * A table picked from the list: one with a password asks it first, then SelectEntryAction
     * joins; NUMBER asks the table's number (ParseNumberAction, then apply).
     */
    public final void onPointerMoved(int kind) {
        if (kind == NUMBER) {
            // Returns at once: NUMBER is not an index into entries, and elementAt(100) would
            // throw.
            GameCanvas.messagePopup.showConfirm("Số bàn:", new ParseNumberAction(this), Panel.NUMERIC);
            return;
        }
        // The chosen table's index, kept for the join that follows the prompt.
        this.tickCount = kind;
        TableRecord table = (TableRecord) this.entries.elementAt(kind);
        // isReady makes the screen ask for a password first.
        if (table.isReady) {
            GameCanvas.messagePopup.showConfirm("Mật khẩu bàn " + table.kind + ":", new SelectEntryAction(this), Panel.PASSWORD);
        } else {
            // Empties the popup's text before the join, which runs here without a prompt.
            GameCanvas.messagePopup.panel.setText("");
            new SelectEntryAction(this).perform();
        }
    }

    /** After the table number: asks the table's password, then SetValueAction joins. */
    public final void apply() {
        // value must already hold the number typed in.
        GameCanvas.messagePopup.showConfirm("Mật khẩu bàn " + this.value + ":", new SetValueAction(this), Panel.PASSWORD);
    }

    public final void onHide() {
    }
}
