/*
 * Collects account and password in a form prefilled from the MessageEvent session. On login it
 * checks both fields, saves them to the session, returns to the game canvas and starts the login.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

/**
 * Login form: account and password, filled with the saved login. "Đăng nhập" refuses an empty
 * field, else saves them and logs in (MessageEvent.login) while the canvas shows "please wait";
 * back returns to the game.
 */
public final class LoginScreen extends Form implements CommandListener {
    private final TextField accountField;
    private final TextField passwordField;
    private final Command loginCommand = new Command("Đăng nhập", Command.OK, 1);
    private final Command backCommand = new Command("Quay lại", Command.BACK, 2);

    public LoginScreen() {
        super("Đăng nhập");
        MessageEvent session = MessageEvent.getSession();
        // The saved text must fit the 30-character limit, or the TextField constructor rejects it.
        this.accountField = new TextField("Tài khoản:", session.account.getText(), 30, TextField.ANY);
        this.passwordField = new TextField("Mật khẩu:", session.password.getText(), 30, TextField.PASSWORD);
        append(this.accountField);
        append(this.passwordField);
        addCommand(this.loginCommand);
        addCommand(this.backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.loginCommand) {
            if (this.accountField.getString().length() == 0 || this.passwordField.getString().length() == 0) {
                // The warning alert returns to this same form once dismissed, so the typed values
                // are kept.
                Display.getDisplay(GameMidlet.midlet).setCurrent(
                        new Alert("Cảnh báo", "Bạn chưa nhập tài khoản hoặc mật khẩu!", null, AlertType.WARNING), this);
                return;
            }
            MessageEvent session = MessageEvent.getSession();
            session.account.setValue(this.accountField.getString());
            session.password.setValue(this.passwordField.getString());
            // Saving before login keeps the entered account even when the login that follows
            // fails.
            session.save();
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
            // The canvas is made current and shows the wait status before login opens the
            // connection, so the player sees feedback during the request.
            GameCanvas.showStatus(Strings.pleaseWait);
            session.login();
        } else {
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        }
    }
}
