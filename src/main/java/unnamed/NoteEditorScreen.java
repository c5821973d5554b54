package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import main.GameMidlet;

/**
 * Text box for editing the stored broadcast note. The constructor loads the note from
 * TimedBroadcaster.storageKey, falls back to a default text, and turns each stored "/n" into a
 * real line break. Save turns line breaks back into "/n", stores the text and opens a confirm
 * popup prefilled with the current delaySeconds. Back, or Save with blank text, returns to the
 * game canvas without storing.
 */
final class NoteEditorScreen implements Action, CommandListener {

    public NoteEditorScreen() {
        noteText = MathUtil.load(TimedBroadcaster.storageKey);
        if (noteText == null || noteText.length() == 0) {
            noteText = Messages.tableTexts[0][5];
        }
        noteBox.setTicker(new Ticker("autotools.example"));
        noteBox.setString(GameUtils.replaceAll(noteText, "/n", "\n"));
        noteBox.addCommand(saveCommand);
        noteBox.addCommand(backCommand);
        noteBox.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (disp == noteBox && cmd == saveCommand) {
            // Trimming makes a whitespace-only note count as empty.
            noteText = noteBox.getString().trim();
            // An empty note skips saving and falls through to the plain return to the canvas
            // below.
            if (noteText.length() > 0) {
                noteText = GameUtils.replaceAll(noteText, "\n", "/n");
                MathUtil.save(TimedBroadcaster.storageKey, noteText);
                Display.getDisplay(GameMidlet.midlet).setCurrent(
                        GameCanvas.instance);
                GameCanvas.messagePopup.showConfirm(
                        Messages.tableTexts[0][8], new StepAction((byte) 3), 1);
                GameCanvas.messagePopup.panel.setText(Integer
                        .toString(TimedBroadcaster.delaySeconds));
                return;
            }
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
    }

    public final void perform() {
        Display.getDisplay(GameMidlet.midlet).setCurrent(noteBox);
    }

    /**
     * Holds at most 1024 characters, so the loaded note must fit that length after "/n" is
     * expanded.
     */
    private final TextBox noteBox = new TextBox(Messages.tableTexts[0][1],
            null, 1024, TextField.NON_PREDICTIVE);
    private final Command saveCommand = new Command(Messages.menuLabels[0],
            Command.OK, 1);
    private final Command backCommand = new Command(Messages.menuLabels[4],
            Command.BACK, 1);
    private String noteText;
}
