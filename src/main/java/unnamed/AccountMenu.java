/*
 * Manages a locally stored list of game accounts, kept as one record of newline-separated
 * "username|password" rows under accountKey, read with MathUtil.load and written with
 * MathUtil.save. perform reads the record and shows either an empty-list form or a selectable
 * List, filling the static accounts array that commandAction later indexes. commandAction switches
 * the session to the chosen account, or deletes, edits or adds a row by rebuilding the whole
 * record string and then calling perform so the screen is rebuilt from storage. Add and edit share
 * one form, told apart by the static editing flag.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import main.GameMidlet;

public final class AccountMenu implements Action, CommandListener {
    private final TextField usernameField = new TextField("Tài khoản:", null, 20, 0x0);
    /**
     * Constraint 65536 is TextField.PASSWORD, so the typed password is masked.
     */
    private final TextField passwordField = new TextField("Mật khẩu:", null, 20, 65536);
    private final Command loginCommand = new Command("Đăng nhập", 4, 1);
    private final Command backCommand = new Command("Quay lại", 2, 2);
    private final Command deleteCommand = new Command("Xóa", 1, 2);
    private final Command editCommand = new Command("Sửa", 1, 2);
    private final Command addCommand = new Command("Thêm", 1, 2);
    private final Command saveCommand = new Command("Lưu", 4, 1);
    private final Command cancelCommand = new Command("Hủy", 3, 2);
    private final Ticker ticker = new Ticker("GameHub.Pro");
    private final String accountKey = Messages.accountStorageKeys[0]; // Key used to store accounts
    private List accountList;
    private Form formScreen;
    /**
     * These three fields are static, so every AccountMenu instance shares the loaded accounts, the
     * last selection and the add/edit mode.
     */
    private static int selectedIndex;
    private static StringPair[] accounts;
    private static boolean editing;
    
    public AccountMenu() {
        this.formScreen = new Form("");
        this.formScreen.append(this.usernameField);
        this.formScreen.append(this.passwordField);
        this.formScreen.addCommand(this.saveCommand);
        this.formScreen.addCommand(this.cancelCommand);
        this.formScreen.setTicker(this.ticker);
        this.formScreen.setCommandListener(this);
    }
    
    @Override
    public final void perform() {
        String record;
        // A missing or empty record shows a form offering only Back and Add, and leaves accounts
        // as it was.
        if ((record = MathUtil.load(this.accountKey)) == null || record.length() <= 0) {
            final Form form;
            (form = new Form("Thêm tài khoản")).append("Danh sách trống!");
            form.addCommand(this.backCommand);
            form.addCommand(this.addCommand);
            form.setTicker(this.ticker);
            form.setCommandListener(this);
            showScreen(form);
            return;
        }
        final String[] rows;
        accounts = new StringPair[(rows = GameUtils.split(record, "\n")).length];
        this.accountList = new List("Chuyển nhân vật", 3);
        for (int i = 0; i < accounts.length; ++i) {
            final String[] fields;
            // Field 0 of each row is the username shown in the list, and field 1 is the password.
            accounts[i] = new StringPair((fields = GameUtils.split(rows[i], "|"))[0], fields[1]);
            this.accountList.append(fields[0], null);
            // Preselects the row matching the session's current account; with no match,
            // selectedIndex keeps the value it held before.
            if (fields[0].equals(MessageEvent.getSession().account.getText())) {
                selectedIndex = i;
            }
        }
        this.accountList.addCommand(this.loginCommand);
        this.accountList.addCommand(this.backCommand);
        this.accountList.addCommand(this.editCommand);
        this.accountList.addCommand(this.deleteCommand);
        this.accountList.addCommand(this.addCommand);
        this.accountList.setSelectedIndex(selectedIndex, true);
        this.accountList.setTicker(this.ticker);
        this.accountList.setCommandListener(this);
        showScreen(this.accountList);
    }
    
    @Override
    public final void commandAction(final Command command, final Displayable displayable) {
        if (displayable == this.accountList) {
            // Captured before any branch, so login, delete and edit all act on the row highlighted
            // now.
            selectedIndex = this.accountList.getSelectedIndex();
            // The List is type 3 (IMPLICIT), so pressing select on a row logs in just as the login
            // command does.
            if (command == this.loginCommand || command == List.SELECT_COMMAND) {
                // A running auto farmer is stopped and state is reset before the credentials
                // change, and the new credentials are saved to the session before login() is
                // called.
                if (AutoFarmer.running) {
                    new AutoFarmer(false).perform();
                }
                ExtendedHandler.getInstance().stop();
                ActionIds.reset();
                MessageEvent.getSession().account.setValue(accounts[selectedIndex].key);
                MessageEvent.getSession().password.setValue(accounts[selectedIndex].value);
                MessageEvent.getSession().save();
                GameCanvas.showStatus("Đang chuyển tài khoản");
                showScreen(GameCanvas.instance);
                MessageEvent.getSession().login();
                return;
            }
            if (command == this.deleteCommand) {
                // Rebuilds the record without the selected row; with rows a, b, c and row 1
                // selected, the result is "a|pa\nc|pc".
                String buffer = "";
                for (int i = 0; i < accounts.length; ++i) {
                    if (selectedIndex != i) {
                        buffer = new StringBuffer().append(buffer).append(accounts[i].key).append("|").append(accounts[i].value).toString();
                        if (i < accounts.length - 1) {
                            buffer = new StringBuffer().append(buffer).append("\n").toString();
                        }
                    }
                }
                // An empty buffer means the only account was removed, so the record is deleted and
                // accounts is cleared.
                if (buffer.length() > 0) {
                    MathUtil.save(this.accountKey, buffer);
                } else {
                    accounts = null;
                    Database.deleteRecord(this.accountKey);
                }
                // Selection returns to the first row, and perform reloads the list from storage.
                selectedIndex = 0;
                this.perform();
                return;
            }
            if (command == this.editCommand) {
                // Tells the save branch to overwrite the selected row instead of appending a new
                // one.
                editing = true;
                this.formScreen.setTitle("Sửa tài khoản");
                this.usernameField.setString(accounts[selectedIndex].key);
                this.passwordField.setString(accounts[selectedIndex].value);
                showScreen(this.formScreen);
                return;
            }
        }
        if (displayable == this.formScreen) {
            if (command == this.saveCommand) {
                final String trim = this.usernameField.getString().trim();
                final String trim2 = this.passwordField.getString().trim();
                // Both trimmed fields must be non-empty; otherwise a warning alert is shown and
                // nothing is stored.
                if (!trim.equals("") && !trim2.equals("")) {
                    String buffer2 = "";
                    if (accounts != null && accounts.length > 0) {
                        for (int i = 0; i < accounts.length; ++i) {
                            // When editing, only the selected entry is replaced in the array, with
                            // its username lowercased. When adding, a lowercased match against any
                            // stored username aborts with a warning before anything is saved.
                            if (editing) {
                                if (selectedIndex == i) {
                                    accounts[i].key = trim.toLowerCase();
                                    accounts[i].value = trim2;
                                }
                            } else if (trim.toLowerCase().equals(accounts[i].key)) {
                                showScreen(new Alert("Cảnh báo", "Tài khoản đã tồn tại!", null, AlertType.WARNING));
                                return;
                            }
                            // Every row, including an edited one, is written back in order and
                            // joined by newlines.
                            buffer2 = new StringBuffer().append(buffer2).append(accounts[i].key).append("|").append(accounts[i].value).toString();
                            if (i < accounts.length - 1) {
                                buffer2 = new StringBuffer().append(buffer2).append("\n").toString();
                            }
                        }
                        if (!editing) {
                            // Adding appends the new lowercased row after the existing ones.
                            buffer2 = new StringBuffer().append(buffer2).append("\n").append(trim.toLowerCase()).append("|").append(trim2).toString();
                        }
                    } else {
                        // With no accounts loaded, the new row becomes the whole record.
                        buffer2 = new StringBuffer().append(trim.toLowerCase()).append("|").append(trim2).toString();
                    }
                    MathUtil.save(this.accountKey, buffer2);
                    this.perform();
                    return;
                }
                showScreen(new Alert("Cảnh báo", "Bạn chưa nhập tài khoản hoặc mật khẩu!", null, AlertType.WARNING));
                return;
            }
            else if (command == this.cancelCommand) {
                this.perform();
                return;
            }
        }
        // Checked outside both screen tests, so Add works from the empty-list form as well as from
        // the list.
        if (command == this.addCommand) {
            editing = false;
            this.formScreen.setTitle("Thêm tài khoản");
            this.usernameField.setString("");
            this.passwordField.setString("");
            showScreen(this.formScreen);
            return;
        }
        // Any other command, such as Back, returns to the game canvas.
        showScreen(GameCanvas.instance);
    }
    
    private static void showScreen(final Displayable displayable) {
        Display.getDisplay(GameMidlet.midlet).setCurrent(displayable);
    }
}
