package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

public class OptionsForm implements Action, CommandListener {
   private int mode;
   private static Form settingsForm;
   private static Form blockListForm;
   private static TextField levelField;
   private static TextField scoreField;
   private static TextField livesField;
   private static TextField timeField;
   private static TextField blockedWordField;
   private static StringItem statusItem;
   private static Command okCommand = new Command("", 4, 1);
   private static Command cancelCommand = new Command("", 7, 1);
   private static int levelValue = 0;
   private static int scoreValue = 0;
   private static int livesValue = 0;
   private static int timeValue = 0;

   public OptionsForm(int mode) {
      this.mode = mode;
   }

   public void perform() {
      switch(this.mode) {
      case 0:
         settingsForm = new Form("");
         settingsForm.append(levelField = new TextField("", String.valueOf(levelValue), 200, 2));
         settingsForm.append(scoreField = new TextField("", String.valueOf(scoreValue), 200, 2));
         settingsForm.append(livesField = new TextField("", String.valueOf(livesValue), 200, 2));
         settingsForm.append(timeField = new TextField("", String.valueOf(timeValue), 200, 2));
         settingsForm.append(statusItem = new StringItem(CommandThread.decodeUtf8(CommandThread.base64Decode("")), null));
         settingsForm.addCommand(okCommand);
         settingsForm.addCommand(cancelCommand);
         settingsForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.midlet).setCurrent(settingsForm);
         break;
      case 1:
         blockListForm = new Form("Danh  S\u00e1ch Ch\u1eb7n Chat");
         blockListForm.append(blockedWordField = new TextField("", LoveEventManager.configParts[1], 500, 0));
         blockListForm.append(statusItem = new StringItem(CommandThread.decodeUtf8(CommandThread.base64Decode("")), null));
         blockListForm.addCommand(okCommand);
         blockListForm.addCommand(cancelCommand);
         blockListForm.setCommandListener(this);
         Display.getDisplay(GameMidlet.midlet).setCurrent(blockListForm);
      }

   }

   public void commandAction(Command command, Displayable displayable) {
      if(command == okCommand && displayable == settingsForm) {
         try {
            CommandThread.sendPattern(levelValue = Integer.parseInt(levelField.getString()), scoreValue = Integer.parseInt(scoreField.getString()), livesValue = Integer.parseInt(livesField.getString()), timeValue = Integer.parseInt(timeField.getString()));
            AutoPlayer.showMessage("");
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
         } catch (Exception e) {
            e.printStackTrace();
            AutoPlayer.showMessage("");
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
         }
      } else if(command == okCommand && displayable == blockListForm) {
         try {
            LoveEventManager.configParts[1] = blockedWordField.getString();
            AutoPlayer.showMessage("");
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
         } catch (Exception e) {
            AutoPlayer.showMessage("");
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
         }
      } else if(command == cancelCommand) {
         Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
         AutoPlayer.showMessage("");
      }

   }
}
