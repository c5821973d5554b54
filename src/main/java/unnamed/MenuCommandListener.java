/*
 * Handles the commands of a text-entry form: the OK command sends the field's text through
 * Commands with code 2, but returns at once if the field is empty. Every other case, including
 * other commands, restores the full-screen game canvas.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

final class MenuCommandListener implements CommandListener {

    MenuCommandListener(Command command, TextField field) {
        this.okCommand = command;
        this.textField = field;
    }
    
    public final void commandAction(Command c, Displayable d) {
        if (c == this.okCommand) {
            if (this.textField.getString().equals("")) {
                return;
            }
            Commands.getInstance().send((byte)2, this.textField.getString());
        }
        ((Canvas)GameCanvas.instance).setFullScreenMode(true);
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
    }
   
    private final Command okCommand;
    private final TextField textField;
}
