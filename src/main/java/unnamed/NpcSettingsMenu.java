package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

class NpcSettingsMenu implements Action, CommandListener {
    final LoveEventManager owner;

    NpcSettingsMenu(LoveEventManager owner) {
        this.owner = owner;
    }

    @Override
    public void perform() {
        LoveEventManager.settingsForm = new Form("Cài Đặt Săn NPC");
        LoveEventManager.settingsForm.append(AutoSettingsScreen.npcListField = new TextField("DS Tìm NPC:", AutoPlayer.knownNamesText, 1000, TextField.ANY));
        LoveEventManager.settingsForm.append(LoveEventManager.autoOpenGiftChoice = new ChoiceGroup("Tự Mở Quà:", Choice.EXCLUSIVE, new String[]{"Tắt", "Bật"}, new Image[2]));
        LoveEventManager.settingsForm.append(AutoSettingsScreen.zoneTimeField = new TextField("Thời Gian Chuyển Khu:", String.valueOf(AutoPlayer.longDelay), 100, TextField.NUMERIC));
        LoveEventManager.settingsForm.append(LoveEventManager.scopeChoice = new ChoiceGroup("Phạm Vi:", Choice.EXCLUSIVE, new String[]{"Tất cả các map", "Map hiện tại"}, new Image[2]));
        LoveEventManager.settingsForm.addCommand(LoveEventManager.saveCommand);
        LoveEventManager.settingsForm.addCommand(LoveEventManager.cancelCommand);
        LoveEventManager.settingsForm.setCommandListener(this);
        if (!LoveEventManager.autoOpenGift) {
            LoveEventManager.autoOpenGiftChoice.setSelectedIndex(0, true);
        } else if (LoveEventManager.autoOpenGift) {
            LoveEventManager.autoOpenGiftChoice.setSelectedIndex(1, true);
        }
        if (AutoPlayer.zeroFlag == 0) {
            LoveEventManager.scopeChoice.setSelectedIndex(0, true);
        }
        if (AutoPlayer.zeroFlag == 1) {
            LoveEventManager.scopeChoice.setSelectedIndex(1, true);
        }
        Display.getDisplay(GameMidlet.midlet).setCurrent(LoveEventManager.settingsForm);
    }

    @Override
    public void commandAction(Command command, Displayable displayable) {
        if (command == LoveEventManager.saveCommand) {
            if (LoveEventManager.scopeChoice.isSelected(0)) {
                AutoPlayer.zeroFlag = 0;
            } else {
                AutoPlayer.zeroFlag = 1;
            }
            if (LoveEventManager.autoOpenGiftChoice.isSelected(0)) {
                LoveEventManager.autoOpenGift = false;
            } else {
                LoveEventManager.autoOpenGift = true;
            }
            try {
                AutoPlayer.longDelay = Long.parseLong(AutoSettingsScreen.zoneTimeField.getString());
            } catch (NumberFormatException e) {
            }
            AutoPlayer.knownNamesText = AutoSettingsScreen.npcListField.getString();
            AutoPlayer.knownNames = AutoSettingsScreen.split(AutoPlayer.knownNamesText, ";");
            AutoPlayer.showMessage("Đã Lưu Cài Đặt");
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        }
        if (command == LoveEventManager.cancelCommand) {
            AutoPlayer.showMessage("Đã Hủy Cài Đặt");
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        }
    }
}
