/*
 * Offers an auto-jewel speed setting through the mode chosen at construction. perform builds a
 * two-item ScrollList menu, sends or requests fixed ids through Commands, or, in mode 5, shows a
 * form with the current speed preselected. The form's 20 exclusive choices map to the static
 * jewelSpeed: index 0 gives 100, and index k from 1 to 19 gives 5000 × (k + 1), so label xN stands
 * for 10000 × N. Save stores the chosen value and Cancel leaves it unchanged; both return to the
 * game canvas.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import main.GameMidlet;

public final class AutoJewelSpeedScreen implements Action, CommandListener{
	
	private int mode;
	public final Form form = new Form("Tốc độ Auto Jewel");
	public final Command saveCommand;
	public final Command cancelCommand;
	public final ChoiceGroup speedChoice;
	/**
	 * Static, so the chosen speed is shared by every instance; the default of 100 matches the
	 * first choice.
	 */
	public static int jewelSpeed = 100;
	
	public AutoJewelSpeedScreen(int option){
		mode = option;
		// In MIDP, command type 4 is OK and type 7 is STOP.
		this.form.addCommand(this.saveCommand = new Command("Lưu", 4, 1));
		this.form.addCommand(this.cancelCommand = new Command("Hủy", 7, 1));
		// Choice type 1 is EXCLUSIVE, so exactly one speed is selected at a time.
		this.form.append(this.speedChoice = new ChoiceGroup("• Tốc độ:", 1, new String[] {
				"Gốc", "x1", "x1.5", "x2", "x2.5",
				"x3", "x3.5", "x4", "x4.5", "x5",
				"x5.5", "x6", "x6.5", "x7", "x7.5",
				"x8", "x8.5", "x9", "x9.5", "x10"
		}, new Image[20]));
		this.form.setCommandListener(this);
	}

	@Override
	public final void perform() {
		switch(mode) {
		case 1: {
			Vector vector = new Vector();
			// The speed entry creates a mode-5 instance, whose perform opens the form.
			vector.addElement(new MenuItem("Lựa Chọn", new AutoModeTask(true, -1)));
			vector.addElement(new MenuItem("Chỉnh tốc độ", new AutoJewelSpeedScreen(5)));
			ScrollList.getInstance().setListItems(vector, 1);
			break;
		}
		case 2: {
			Commands.getInstance().send(2000000692);
			break;
		}
		// Modes 3 and 4 send the same id.
		case 3: {
			Commands.getInstance().send(2000000053);
			break;
		}
		case 4: {
			Commands.getInstance().send(2000000053);
			break;
		}
		case 5: {
			selectCurrentSpeed();
			break;
		}
		// Any other mode, including 0, issues request(10).
		default : {
			Commands.getInstance().request(10);
		}
		}
		
	}

	/**
	 * Each test is independent, and at most one can match. If jewelSpeed holds a value not listed,
	 * the group keeps its previous selection before the form is shown.
	 */
	public final void selectCurrentSpeed(){
		if(jewelSpeed == 100) {
			speedChoice.setSelectedIndex(0, true);
		}
		if(jewelSpeed == 10000) {
			speedChoice.setSelectedIndex(1, true);
		}
		if(jewelSpeed == 15000) {
			speedChoice.setSelectedIndex(2, true);
		}
		if(jewelSpeed == 20000) {
			speedChoice.setSelectedIndex(3, true);
		}
		if(jewelSpeed == 25000) {
			speedChoice.setSelectedIndex(4, true);
		}
		if(jewelSpeed == 30000) {
			speedChoice.setSelectedIndex(5, true);
		}
		if(jewelSpeed == 35000) {
			speedChoice.setSelectedIndex(6, true);
		}
		if(jewelSpeed == 40000) {
			speedChoice.setSelectedIndex(7, true);
		}
		if(jewelSpeed == 45000) {
			speedChoice.setSelectedIndex(8, true);
		}
		if(jewelSpeed == 50000) {
			speedChoice.setSelectedIndex(9, true);
		}
		if(jewelSpeed == 55000) {
			speedChoice.setSelectedIndex(10, true);
		}
		if(jewelSpeed == 60000) {
			speedChoice.setSelectedIndex(11, true);
		}
		if(jewelSpeed == 65000) {
			speedChoice.setSelectedIndex(12, true);
		}
		if(jewelSpeed == 70000) {
			speedChoice.setSelectedIndex(13, true);
		}
		if(jewelSpeed == 75000) {
			speedChoice.setSelectedIndex(14, true);
		}
		if(jewelSpeed == 80000) {
			speedChoice.setSelectedIndex(15, true);
		}
		if(jewelSpeed == 85000) {
			speedChoice.setSelectedIndex(16, true);
		}
		if(jewelSpeed == 90000) {
			speedChoice.setSelectedIndex(17, true);
		}
		if(jewelSpeed == 95000) {
			speedChoice.setSelectedIndex(18, true);
		}
		if(jewelSpeed == 100000) {
			speedChoice.setSelectedIndex(19, true);
		}
		Display.getDisplay(GameMidlet.midlet).setCurrent(form);
	}
	
	/**
	 * Only one index can be selected in the exclusive group, so exactly one assignment runs;
	 * choosing index 3, labelled x2, sets 20000.
	 */
	public final void saveSpeedSelection(){
		if(speedChoice.isSelected(0)) {
            jewelSpeed = 100;
        }
        if(speedChoice.isSelected(1)) {
            jewelSpeed = 10000;
        }
        if(speedChoice.isSelected(2)) {
            jewelSpeed = 15000;
        }
        if(speedChoice.isSelected(3)) {
            jewelSpeed = 20000;
        }
        if(speedChoice.isSelected(4)) {
            jewelSpeed = 25000;
        }
        if(speedChoice.isSelected(5)) {
            jewelSpeed = 30000;
        }
        if(speedChoice.isSelected(6)) {
            jewelSpeed = 35000;
        }
        if(speedChoice.isSelected(7)) {
            jewelSpeed = 40000;
        }
        if(speedChoice.isSelected(8)) {
            jewelSpeed = 45000;
        }
        if(speedChoice.isSelected(9)) {
            jewelSpeed = 50000;
        }
        if(speedChoice.isSelected(10)) {
            jewelSpeed = 55000;
        }
        if(speedChoice.isSelected(11)) {
            jewelSpeed = 60000;
        }
        if(speedChoice.isSelected(12)) {
            jewelSpeed = 65000;
        }
        if(speedChoice.isSelected(13)) {
            jewelSpeed = 70000;
        }
        if(speedChoice.isSelected(14)) {
            jewelSpeed = 75000;
        }
        if(speedChoice.isSelected(15)) {
            jewelSpeed = 80000;
        }
        if(speedChoice.isSelected(16)) {
            jewelSpeed = 85000;
        }
        if(speedChoice.isSelected(17)) {
            jewelSpeed = 90000;
        }
        if(speedChoice.isSelected(18)) {
            jewelSpeed = 95000;
        }
        if(speedChoice.isSelected(19)) {
            jewelSpeed = 100000;
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
	}
	
	/**
	 * Save stores the selection, while Cancel returns without touching jewelSpeed.
	 */
	public final void commandAction(Command cmd, Displayable dis) {
        if(cmd == saveCommand) {
            saveSpeedSelection();
        }
        if(cmd == cancelCommand) {
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        }
    }
	
}
