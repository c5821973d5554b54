package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import main.GameMidlet;

/**
 * Form for the auto-farm settings: a numeric interval in minutes and three checkboxes. perform()
 * copies the current AutoFarmer values into the widgets and shows the form. Save validates the
 * values and writes them back, resets AutoFarmer, returns to the game canvas and starts a
 * FarmStarter. Any other command on this form returns to the canvas without saving.
 */
public final class FarmSettingsScreen implements Action, CommandListener {

    public FarmSettingsScreen() {
        display = Display.getDisplay(GameMidlet.midlet);
        // The append order fixes indices 0, 1 and 2, which perform and commandAction use for
        // multiAccount, dailyRewardOn and needsRelogin.
        optionsGroup.append("Tự chuyển nick", null);
        optionsGroup.append("Báo danh hàng ngày", null);
        optionsGroup.append("Treo nick Auto A-V", null);
        form.append(farmIntervalField);
        form.append(optionsGroup);
        form.append(nickTransferHelp);
        form.append(rollCallHelp);
        form.addCommand(saveCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
    }

    public final void perform() {
        // The widgets are refilled on every perform, so edits abandoned with Back are not shown
        // next time.
        farmIntervalField.setString(Integer.toString(AutoFarmer.maxMinutes));
        optionsGroup.setSelectedIndex(0, AutoFarmer.multiAccount);
        optionsGroup.setSelectedIndex(1, AutoFarmer.dailyRewardOn);
        optionsGroup.setSelectedIndex(2, AutoFarmer.needsRelogin);
        display.setCurrent(form);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (displayable == form && command == saveCommand) {
            String s;
            // A blank interval brings up an alert that stays until dismissed, after which the
            // display returns to the form. No setting is applied.
            if ((s = farmIntervalField.getString().trim()).equals("")) {
                errorAlert = new Alert("Lỗi!", "Bạn chưa nhập khoảng thời gian "
                        + "giữa mỗi lần về farm chăm sóc!", null,
                        AlertType.ERROR);
                errorAlert.setTimeout(Alert.FOREVER);
                display.setCurrent(errorAlert);
                return;
            }
            try {
                // A parse failure shows its own alert and returns before any flag is copied.
                int i = Integer.parseInt(s);
                AutoFarmer.maxMinutes = i;
                // Only the interval is saved, under Messages.storageKeys[0]. The three flags live in
                // memory only.
                MathUtil.save(Messages.storageKeys[0], Integer.toString(i));
            } catch (NumberFormatException e) {
                errorAlert = new Alert("Lỗi!",
                        "Thời gian nhập vào không hợp lệ!", null,
                        AlertType.ERROR);
                errorAlert.setTimeout(Alert.FOREVER);
                display.setCurrent(errorAlert);
                return;
            }
            // The flags are applied only after the interval was parsed and saved, so a bad
            // interval leaves all four settings unchanged.
            AutoFarmer.multiAccount = optionsGroup.isSelected(0);
            AutoFarmer.dailyRewardOn = optionsGroup.isSelected(1);
            AutoFarmer.needsRelogin = optionsGroup.isSelected(2);
            // reset() and the new FarmStarter run only after every AutoFarmer field has been
            // written.
            AutoFarmer.reset();
            display.setCurrent(GameCanvas.instance);
            GameCanvas.showMessage("Lưu cài đặt thành công!");
            FarmStarter farmStarter;
            (farmStarter = new FarmStarter()).perform();
        } else {
            display.setCurrent(GameCanvas.instance);
        }
    }

    private final Form form = new Form(Messages.labels[1]);
    private final TextField farmIntervalField = new TextField(
            "Thời gian về farm (phút):", null, 3, TextField.NUMERIC);
    private final ChoiceGroup optionsGroup = new ChoiceGroup(
            "Chức năng nâng cao:", Choice.MULTIPLE);

    private final StringItem nickTransferHelp = new StringItem(
            "HD chức năng chuyển nick:",
            "\n- Bạn cần vào menu \"Chuyển NV\" thêm tất cả các nick cần chăm sóc"
                    + " và danh sách. Nick dc thêm cuối cùng sẽ là nick được treo trong"
                    + " thời gian chờ.\n"
                    + "- Lưu ý: Hãy kiểm tra và chắc chắn tất cả nick đều nhập đúng TK và MK. Nếu không"
                    + " khi auto chạy tới nick này sẽ bị kẹt vì không thể đăng nhập dc!");
    private final StringItem rollCallHelp = new StringItem(
            "Báo danh hàng ngày:",
            "\n- Chức năng tự động báo danh có thể bị lỗi trong các dịp Event. "
                    + "Chú ý khi sử dụng!");
    private final Command saveCommand = new Command("Lưu", Command.OK, 1);
    private final Command backCommand = new Command("Quay lại", Command.BACK, 2);

    private Alert errorAlert;
    private Display display;
}
