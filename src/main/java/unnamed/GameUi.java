/*
 * Edits three settings kept as records 1 to 3 of one record store: the slot list, the pause
 * between checks, and the menu key code. perform and show load the stored values into a form and
 * display it. commandAction then handles the three commands. "Chọn phím" switches to a
 * NumberKeyCanvas built with this object. "Lưu" rewrites the store and sets
 * BaseCanvas.menuKeyCode. Both "Lưu" and "Quay lại" return to GameCanvas.instance.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.GameMidlet;

/**
 * Settings form of the timed slot runner (TimedSlotRunner) and of the menu key (BaseCanvas). It
 * edits the three records of their store: 1 the slots as "id:seconds,id:seconds", 2 the pause
 * between checks, 3 the key code that starts and stops the runner, which NumberKeyCanvas takes from
 * a key press.
 */
final class GameUi implements Action, CommandListener {
    public TextField slotsField;
    public TextField valueField;
    public TextField textBox;
    public Display display;
    public Displayable screen;
    private Command saveCommand;
    private Command keyCommand;
    private Command backCommand;

    public final void perform() {
        show();
    }

    /** Builds the form with the stored values and shows it. */
    public final void show() {
        this.display = Display.getDisplay(GameMidlet.midlet);
        // Defaults stand for any record the store lacks. Record i fills values[i - 1], and records
        // past the third are ignored.
        String[] values = {"", "1000", String.valueOf(BaseCanvas.menuKeyCode)};
        try {
            // Opening with create set to false throws when the store does not exist yet. The catch
            // then leaves all three defaults in place.
            RecordStore rs = RecordStore.openRecordStore(Messages.storeMessages[16], false);
            for (int i = 1; i <= rs.getNumRecords() && i <= 3; i++) {
                byte[] data = rs.getRecord(i);
                // An empty record reads back as null and becomes an empty field rather than the
                // text "null".
                values[i - 1] = data == null ? "" : new String(data);
            }
            rs.closeRecordStore();
        } catch (RecordStoreException e) {
        }
        Form form = new Form("Cài đặt");
        this.slotsField = new TextField("Ô (id:giây,...)", values[0], 200, TextField.ANY);
        this.valueField = new TextField("Chờ (ms)", values[1], 8, TextField.NUMERIC);
        // The menu key field takes any text, not just digits, so save must cope with a value that
        // does not parse.
        this.textBox = new TextField("Phím menu", values[2], 8, TextField.ANY);
        form.append(this.slotsField);
        form.append(this.valueField);
        form.append(this.textBox);
        this.saveCommand = new Command("Lưu", Command.OK, 1);
        this.keyCommand = new Command("Chọn phím", Command.SCREEN, 2);
        this.backCommand = new Command("Quay lại", Command.BACK, 3);
        form.addCommand(this.saveCommand);
        form.addCommand(this.keyCommand);
        form.addCommand(this.backCommand);
        form.setCommandListener(this);
        this.screen = form;
        this.display.setCurrent(form);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.keyCommand) {
            // Returns at once, so the key picker stays on screen instead of being replaced by the
            // game canvas below.
            this.display.setCurrent(new NumberKeyCanvas(this));
            return;
        }
        if (command == this.saveCommand) {
            save();
        }
        this.display.setCurrent(GameCanvas.instance);
    }

    /** Writes the three records anew and takes the menu key into use. */
    private void save() {
        try {
            try {
                // Deleting the whole store first makes the three addRecord calls get ids 1, 2 and
                // 3 in field order, which is the order show reads them back. A failed delete, as
                // when no store exists yet, is ignored.
                RecordStore.deleteRecordStore(Messages.storeMessages[16]);
            } catch (RecordStoreException e) {
            }
            RecordStore rs = RecordStore.openRecordStore(Messages.storeMessages[16], true);
            String[] values = {this.slotsField.getString(), this.valueField.getString(), this.textBox.getString()};
            for (int i = 0; i < values.length; i++) {
                // The default charset is used both here and in show's new String(data), so the
                // text round-trips.
                byte[] data = values[i].getBytes();
                rs.addRecord(data, 0, data.length);
            }
            rs.closeRecordStore();
            // Parsing runs after all records are written, so a bad key text is still stored. For
            // example, "abc" is saved but menuKeyCode becomes 0. A store failure shows a message
            // and leaves menuKeyCode unchanged.
            BaseCanvas.menuKeyCode = Integer.parseInt(this.textBox.getString());
        } catch (RecordStoreException e) {
            GameCanvas.showMessage(Messages.storeMessages[22]);
        } catch (NumberFormatException e) {
            BaseCanvas.menuKeyCode = 0;
        }
    }
}
