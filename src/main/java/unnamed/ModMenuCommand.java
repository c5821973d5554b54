package unnamed;

import java.util.Vector;

public class ModMenuCommand
        implements Action {
    public int type;

    public ModMenuCommand(int type) {
        this.type = type;
    }

    public final void perform() {
        switch (type) {
            case 7:
                try {
                    LoveEventManager.pendingRepeat = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
                } catch (NumberFormatException ex) {
                    break;
                }
                LoveEventManager.pendingAction = 1;
                break;
            case 8:
                try {
                    LoveEventManager.pendingRepeat = Integer.parseInt(GameCanvas.messagePopup.panel.getText());
                } catch (NumberFormatException ex) {
                    break;
                }
                LoveEventManager.pendingAction = 2;
                break;
            case 5:
                GameCanvas.messagePopup.showConfirm("", new ModMenuCommand(7), 1);
                break;
            case 6:
                GameCanvas.messagePopup.showConfirm("", new ModMenuCommand(8), 1);
                break;
            case 4:
                Commands.getInstance().sendCode(2000000835);
                break;
            case 3:
                LoveEventManager.resetPending = true;
                break;
            case 2:
                CommandThread.commandsEnabled = !CommandThread.commandsEnabled;
                AutoPlayer.showMessage(
                        new StringBuffer(String.valueOf(CommandThread.commandsEnabled ? CommandThread.decodeUtf8(CommandThread.base64Decode("")) : CommandThread.decodeUtf8(CommandThread.base64Decode(""))))
                                .append(CommandThread.decodeUtf8(CommandThread.base64Decode(""))).toString());
                break;
            case 1:
                try {
                    if (LoveEventManager.configParts[3].indexOf(((Avatar) ActionIds.target).name.toLowerCase()) != -1) {
                        AutoPlayer.showMessage(
                                new StringBuffer(String.valueOf(CommandThread.decodeUtf8(CommandThread.base64Decode("")))).append("\n").append(CommandThread.decodeUtf8(CommandThread.base64Decode(""))).toString());
                        ChatManager.getInstance().sendChat(CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                    } else if (LoveEventManager.configParts[1].indexOf(((Avatar) ActionIds.target).name) == -1) {
                        LoveEventManager.configParts[1] = new StringBuffer(String.valueOf(LoveEventManager.configParts[1])).append(",").append(((Avatar) ActionIds.target).name).toString();
                        AutoPlayer.showMessage(new StringBuffer(String.valueOf(CommandThread.decodeUtf8(CommandThread.base64Decode("")))).append(((Avatar) ActionIds.target).name).toString());
                    } else {
                        AutoPlayer.showMessage(CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                    }
                } catch (Exception ex) {
                    AutoPlayer.showMessage(CommandThread.decodeUtf8(CommandThread.base64Decode("")));
                }
                break;
            case 0:
                Vector items = new Vector();
                ScrollList.getInstance().setListItems(items, 0);
                break;
            default:
                return;
        }
    }
}
