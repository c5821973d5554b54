/*
 * Builds the auto-play settings forms, copies what the user saves into static fields on
 * AutoPlayer, and runs the auto-play loop on a separate thread. showForm picks a form or a direct
 * action by an integer type. Each form registers this object as its listener, so commandAction
 * tells forms apart by comparing the displayable with the static form fields, then parses the text
 * fields into AutoPlayer. The logout time is the only setting kept on the device: loadSettings
 * reads it from the "SetOut" record store at construction, the logout save writes it back, and
 * parseLogoutTime splits it into hour, minute and second.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;

/**
 * Serves as the command listener for every settings form and as the Runnable whose run method
 * drives auto-play; because the forms are static fields, commandAction only recognizes the most
 * recently built form of each kind.
 */
public class AutoSettingsScreen extends Thread implements CommandListener {

    // =========================================================================
    // STATIC FIELDS
    // =========================================================================
    public static ByteArrayInputStream inputBuffer;
    /**
     * These stream and record store fields are reassigned on each load or save of the logout time
     * and only hold the last ones used.
     */
    public static DataInputStream dataIn;
    public static ByteArrayOutputStream outBuffer;
    public static DataOutputStream dataOut;
    public static RecordStore recordStore;

    /**
     * Each form is rebuilt by showForm every time it opens, and commandAction matches the form
     * that raised a command by reference against these fields.
     */
    public static Form settingsForm;
    public static Form autoCastForm;
    public static Form autoHealForm;
    public static Form autoAttackForm;
    public static Form npcForm;
    public static Form autoPotionForm;
    public static Form autoBombForm;
    public static Form logoutForm;
    public static Form autoFoodForm;

    /**
     * Text fields are recreated with their form and are read only when that form's save command is
     * handled.
     */
    public static TextField roomField;
    public static TextField tableField;
    public static TextField passwordField;
    public static TextField intervalField;
    public static TextField healPercentField;
    public static TextField foodPercentField;
    public static TextField zoneTimeField;
    public static TextField npcListField;
    public static TextField startZoneField;
    public static TextField endZoneField;
    public static TextField potionIntervalField;
    public static TextField bombIntervalField;
    public static TextField logoutTimeField;

    /**
     * Created once in the constructor and added to every form, so one pair of commands serves all
     * forms.
     */
    public static Command saveCommand;
    public static Command cancelCommand;

    /**
     * The settings form starts from these texts, and its save overwrites them.
     */
    public static String roomText = "36";
    public static String tableText = "10";
    public static String passwordText = "";
    public static ChoiceGroup modeChoice;
    public static ChoiceGroup autoBuyChoice;
    public static ChoiceGroup attackTargetChoice;
    public static ChoiceGroup npcAttackChoice;
    public static ChoiceGroup scopeChoice;
    /**
     * 1-based copies of the selected choice: 1 stands for option 0, 2 for option 1, and so on up
     * to 5 for the fifth auto-buy option.
     */
    public static int modeIndex = 1;
    public static int autoBuyIndex = 1;
    /**
     * Volatile, so an older loop sees at once that a newer thread has replaced it and its while
     * condition fails.
     */
    private static volatile Thread loopThread;

    // =========================================================================
    // CONSTRUCTOR
    // =========================================================================
    public AutoSettingsScreen() {
        // Through parseLogoutTime this also sets AutoPlayer.hour, minute and second, so they are
        // ready once the screen is built.
        loadSettings();
        // In MIDP, type 4 is Command.OK and type 7 is Command.EXIT; both use priority 1.
        saveCommand = new Command("Lưu", 4, 1);
        cancelCommand = new Command("Hủy", 7, 1);
    }

    // =========================================================================
    // showForm - display a settings form by type
    // =========================================================================
    public void showForm(int type) {
        // Types 0, 2 and 3 act directly. Types 1 and 4 to 11 build a fresh form, fill it from the
        // current values and make it current. Any other type does nothing.
        switch (type) {
            case 0:
                // Toggles the loop flag and starts a fresh thread each time. The old loop stops on
                // its next check, and the new thread waits for it before looping or exiting.
                AutoPlayer.runFlag = !AutoPlayer.runFlag;
                // loopThread is assigned before start, so the new thread passes the identity check
                // in run and the older loop fails it.
                loopThread = new Thread(this);
                loopThread.start();
                break;

            case 1:
                settingsForm = new Form("Cài đặt");
                // Type 1 is Choice.EXCLUSIVE, so one option is selected at a time; the Image array
                // holds only nulls, so the options show text alone.
                modeChoice = new ChoiceGroup("• Chế độ:", 1, new String[]{"Tìm bàn tự do", "Cài bàn sẵn"}, new Image[2]);
                settingsForm.append(modeChoice);
                // Constraint 2 is TextField.NUMERIC with at most 3 characters; the password field
                // below uses 0, TextField.ANY.
                roomField = new TextField("Phòng:", roomText, 3, 2);
                settingsForm.append(roomField);
                tableField = new TextField("Bàn:", tableText, 3, 2);
                settingsForm.append(tableField);
                passwordField = new TextField("Mật khẩu (có thể để trống):", passwordText, 500, 0);
                settingsForm.append(passwordField);
                autoBuyChoice = new ChoiceGroup("• Tự động:", 1, new String[]{"Bán Kim Cương Xanh", "Ghép Kim Cương Hy Vọng",
                        "Ghép K.C.H.V + K.C.T", "Bán Ngọc Huyền Bí", "Bán K.C.X + N.H.B"}, new Image[5]);
                settingsForm.append(autoBuyChoice);
                settingsForm.addCommand(saveCommand);
                settingsForm.addCommand(cancelCommand);
                settingsForm.setCommandListener(this);
                // Each stored 1-based index selects the matching 0-based option. A value outside
                // the range leaves the group's default selection.
                if (modeIndex == 1) modeChoice.setSelectedIndex(0, true);
                if (modeIndex == 2) modeChoice.setSelectedIndex(1, true);
                if (autoBuyIndex == 1) autoBuyChoice.setSelectedIndex(0, true);
                if (autoBuyIndex == 2) autoBuyChoice.setSelectedIndex(1, true);
                if (autoBuyIndex == 3) autoBuyChoice.setSelectedIndex(2, true);
                if (autoBuyIndex == 4) autoBuyChoice.setSelectedIndex(3, true);
                if (autoBuyIndex == 5) autoBuyChoice.setSelectedIndex(4, true);
                Display.getDisplay(GameMidlet.midlet).setCurrent(settingsForm);
                break;

            case 2:
                // Type 2 pauses auto-play and clears AutoPlayMenu.autoEnabled; type 3 clears only
                // the pause and does not set autoEnabled back.
                AutoPlayer.paused = true;
                AutoPlayMenu.autoEnabled = false;
                break;

            case 3:
                AutoPlayer.paused = false;
                ChatManager.getInstance().send(3, 0, 0);
                break;

            case 4:
                autoCastForm = new Form("Cài Đặt Auto Cuốc");
                // nowDelay holds milliseconds and is shown in whole seconds. Integer division
                // drops the remainder, so 2500 shows as 2 and saving it stores 2000.
                intervalField = new TextField("Khoảng cách giữa các lần cuốc (giây):", new StringBuffer().append(AutoPlayer.nowDelay / 1000L).toString(), 500, 2);
                autoCastForm.append(intervalField);
                autoCastForm.addCommand(saveCommand);
                autoCastForm.addCommand(cancelCommand);
                autoCastForm.setCommandListener(this);
                Display.getDisplay(GameMidlet.midlet).setCurrent(autoCastForm);
                break;

            case 5:
                autoHealForm = new Form("Cài Đặt Auto Hồi Phục");
                // Saving uses Byte.parseByte, so the percent must fit in -128 to 127 even though
                // the field accepts three digits.
                healPercentField = new TextField("Hồi phục khi dưới (%):", new StringBuffer().append(AutoPlayer.maxEnergy).toString(), 3, 2);
                autoHealForm.append(healPercentField);
                autoHealForm.addCommand(saveCommand);
                autoHealForm.addCommand(cancelCommand);
                autoHealForm.setCommandListener(this);
                Display.getDisplay(GameMidlet.midlet).setCurrent(autoHealForm);
                break;

            case 6:
                autoAttackForm = new Form("Cài Đặt Auto Đánh");
                attackTargetChoice = new ChoiceGroup("• Tự chuyển mục tiêu:", 1, new String[]{"Kích hoạt", "Vô hiệu hóa"}, new Image[2]);
                autoAttackForm.append(attackTargetChoice);
                autoAttackForm.addCommand(saveCommand);
                autoAttackForm.addCommand(cancelCommand);
                autoAttackForm.setCommandListener(this);
                // Option 0 means target switching is enabled and option 1 means it is disabled;
                // the save reads option 0 back the same way.
                if (AutoPlayer.attackTargetEnabled) {
                    attackTargetChoice.setSelectedIndex(0, true);
                } else {
                    attackTargetChoice.setSelectedIndex(1, true);
                }
                Display.getDisplay(GameMidlet.midlet).setCurrent(autoAttackForm);
                break;

            case 7:
                npcForm = new Form("Cài Đặt Săn NPC");
                npcListField = new TextField("Danh sách tên NPC:", new StringBuffer().append(AutoPlayer.knownNamesText).toString(), 1000, 0);
                npcForm.append(npcListField);
                npcAttackChoice = new ChoiceGroup("• Đánh NPC:", 1, new String[]{"Tắt", "Đánh nhanh", "Đánh trung bình", "Đánh chậm"}, new Image[4]);
                npcForm.append(npcAttackChoice);
                // The zone fields map onto other AutoPlayer names: the start zone is serverIndex
                // and the end zone is maxRetries.
                zoneTimeField = new TextField("Thời gian chuyển khu:", new StringBuffer().append(AutoPlayer.longDelay).toString(), 100, 2);
                npcForm.append(zoneTimeField);
                startZoneField = new TextField("Khu bắt đầu:", new StringBuffer().append(AutoPlayer.serverIndex).toString(), 100, 2);
                npcForm.append(startZoneField);
                endZoneField = new TextField("Khu kết thúc:", new StringBuffer().append(AutoPlayer.maxRetries).toString(), 100, 2);
                npcForm.append(endZoneField);
                scopeChoice = new ChoiceGroup("• Phạm vi:", 1, new String[]{"Tất cả các Map", "Map hiện tại"}, new Image[2]);
                npcForm.append(scopeChoice);
                npcForm.addCommand(saveCommand);
                npcForm.addCommand(cancelCommand);
                npcForm.setCommandListener(this);
                // Off selects option 0; otherwise an npcDelay of 1, 100 or 500 selects fast,
                // medium or slow. Any other delay leaves the group's default selection.
                if (!AutoPlayer.npcAttackOn) {
                    npcAttackChoice.setSelectedIndex(0, true);
                } else if (AutoPlayer.npcDelay == 1L) {
                    npcAttackChoice.setSelectedIndex(1, true);
                } else if (AutoPlayer.npcDelay == 100L) {
                    npcAttackChoice.setSelectedIndex(2, true);
                } else if (AutoPlayer.npcDelay == 500L) {
                    npcAttackChoice.setSelectedIndex(3, true);
                }
                // zeroFlag 0 stands for all maps and 1 for the current map only.
                if (AutoPlayer.zeroFlag == 0) scopeChoice.setSelectedIndex(0, true);
                if (AutoPlayer.zeroFlag == 1) scopeChoice.setSelectedIndex(1, true);
                Display.getDisplay(GameMidlet.midlet).setCurrent(npcForm);
                break;

            case 8:
                autoPotionForm = new Form("Cài Đặt Auto Dùng Thuốc");
                // shortDelay holds milliseconds, shown here in whole seconds like the cast
                // interval.
                potionIntervalField = new TextField("Khoảng cách (giây):", new StringBuffer().append(AutoPlayer.shortDelay / 1000L).toString(), 500, 2);
                autoPotionForm.append(potionIntervalField);
                autoPotionForm.addCommand(saveCommand);
                autoPotionForm.addCommand(cancelCommand);
                autoPotionForm.setCommandListener(this);
                Display.getDisplay(GameMidlet.midlet).setCurrent(autoPotionForm);
                break;

            case 9:
                autoBombForm = new Form("Cài Đặt Auto Dùng Pháo");
                // tinyDelay is shown and saved in milliseconds, with no conversion.
                bombIntervalField = new TextField("Khoảng cách giữa các lần dùng (ms):", new StringBuffer().append(AutoPlayer.tinyDelay).toString(), 500, 2);
                autoBombForm.append(bombIntervalField);
                autoBombForm.addCommand(saveCommand);
                autoBombForm.addCommand(cancelCommand);
                autoBombForm.setCommandListener(this);
                Display.getDisplay(GameMidlet.midlet).setCurrent(autoBombForm);
                break;

            case 10:
                logoutForm = new Form("Cài Đặt Đăng Xuất");
                // Constraint 0 (ANY) lets the user type the colons of an hh:mm:ss time.
                logoutTimeField = new TextField("Thời gian:", new StringBuffer().append(AutoPlayer.logoutTime).toString(), 500, 0);
                logoutForm.append(logoutTimeField);
                logoutForm.append("Mốc thời gian để đăng xuất: giờ:phút:giây\nVD: 23:45:00\nthì khi đến 23 giờ 45 phút sẽ đăng xuất.");
                logoutForm.addCommand(saveCommand);
                logoutForm.addCommand(cancelCommand);
                logoutForm.setCommandListener(this);
                Display.getDisplay(GameMidlet.midlet).setCurrent(logoutForm);
                break;

            case 11:
                autoFoodForm = new Form("Cài Đặt Auto Ăn Bánh Mì");
                // Saved with Byte.parseByte like the heal percent, so it must fit in -128 to 127.
                foodPercentField = new TextField("Ăn khi dưới (%):", new StringBuffer().append(AutoPlayer.energyLimit).toString(), 3, 2);
                autoFoodForm.append(foodPercentField);
                autoFoodForm.addCommand(saveCommand);
                autoFoodForm.addCommand(cancelCommand);
                autoFoodForm.setCommandListener(this);
                Display.getDisplay(GameMidlet.midlet).setCurrent(autoFoodForm);
                break;
        }
    }

    // =========================================================================
    // run - auto play loop
    // =========================================================================
    public void run() {
        // Every loop thread locks the class object, so only one runs this body at a time. A newly
        // started thread blocks until the previous loop sees the changed flag or the replaced
        // loopThread and releases the lock. Each pass calls runAutoPlay and then sleeps 100 ms.
        synchronized (AutoSettingsScreen.class) {
            while (AutoPlayer.runFlag && Thread.currentThread() == loopThread) {
                AutoPlayMenu.runAutoPlay();
                AutoPlayer.sleepMs(100L);
            }
        }
    }

    // =========================================================================
    // commandAction - handle save/cancel for all forms
    // =========================================================================
    public void commandAction(Command cmd, Displayable displayable) {
        // Each save branch checks its own form independently. After them, cancel only returns to
        // the game canvas, and save also returns there and shows a confirmation message.
        if (cmd == saveCommand && displayable == autoPotionForm) {
            // Seconds typed by the user become milliseconds, so 5 is stored as 5000.
            AutoPlayer.shortDelay = Long.parseLong(potionIntervalField.getString()) * 1000L;
        }
        if (cmd == saveCommand && displayable == npcForm) {
            if (scopeChoice.isSelected(0)) {
                AutoPlayer.zeroFlag = 0;
            } else {
                AutoPlayer.zeroFlag = 1;
            }
            // Option 0 is Off; any other option turns NPC attack on and picks its delay.
            if (!npcAttackChoice.isSelected(0)) {
                AutoPlayer.npcAttackOn = true;
                if (npcAttackChoice.isSelected(1)) {
                    AutoPlayer.npcDelay = 1L;
                } else if (npcAttackChoice.isSelected(2)) {
                    AutoPlayer.npcDelay = 100L;
                } else if (npcAttackChoice.isSelected(3)) {
                    AutoPlayer.npcDelay = 500L;
                }
            } else {
                AutoPlayer.npcAttackOn = false;
            }
            AutoPlayer.longDelay = Long.parseLong(zoneTimeField.getString());
            AutoPlayer.knownNamesText = npcListField.getString();
            // The name list is split on semicolons, so "A;B" gives the names "A" and "B".
            AutoPlayer.knownNames = split(AutoPlayer.knownNamesText, ";");
            // The start zone value sets both retryDelay and serverIndex.
            AutoPlayer.retryDelay = AutoPlayer.serverIndex = Integer.parseInt(startZoneField.getString());
            AutoPlayer.maxRetries = Integer.parseInt(endZoneField.getString());
        }
        if (cmd == saveCommand && displayable == autoAttackForm) {
            AutoPlayer.attackTargetEnabled = attackTargetChoice.isSelected(0);
        }
        if (cmd == saveCommand && displayable == autoHealForm) {
            AutoPlayer.maxEnergy = Byte.parseByte(healPercentField.getString());
        }
        if (cmd == saveCommand && displayable == autoFoodForm) {
            AutoPlayer.energyLimit = Byte.parseByte(foodPercentField.getString());
        }
        if (cmd == saveCommand && displayable == autoCastForm) {
            AutoPlayer.nowDelay = Long.parseLong(intervalField.getString()) * 1000L;
        }
        if (cmd == saveCommand && displayable == autoBombForm) {
            AutoPlayer.tinyDelay = Long.parseLong(bombIntervalField.getString());
        }
        if (cmd == saveCommand && displayable == logoutForm) {
            AutoPlayer.logoutTime = logoutTimeField.getString();
            // Parsing at once updates hour, minute and second for this session, before the string
            // is stored.
            parseLogoutTime();
            // Storage errors are swallowed, so the time parsed above still applies but may not be
            // kept on the device.
            try {
                outBuffer = new ByteArrayOutputStream();
                dataOut = new DataOutputStream(outBuffer);
                // writeUTF writes a two-byte length followed by the modified UTF-8 text;
                // loadSettings reads it back with readUTF.
                dataOut.writeUTF(AutoPlayer.logoutTime);
                dataOut.flush();
                dataOut.close();
                outBuffer.flush();
                // The true argument creates the store if it doesn't exist.
                recordStore = RecordStore.openRecordStore("SetOut", true);
                byte[] data = outBuffer.toByteArray();
                outBuffer.close();
                // The store holds a single record. The first save adds it, which in a new store
                // gets record ID 1, and later saves overwrite record 1.
                if (recordStore.getNumRecords() == 0) {
                    recordStore.addRecord(data, 0, data.length);
                } else {
                    recordStore.setRecord(1, data, 0, data.length);
                }
                recordStore.closeRecordStore();
            } catch (Exception e) {
            }
            // The logout save returns to the canvas here, and the general save branch below does
            // so again and shows the message.
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        }
        if (cmd == saveCommand && displayable == settingsForm) {
            roomText = roomField.getString();
            tableText = tableField.getString();
            passwordText = passwordField.getString();
            // modeChoice is exclusive, so only one of these checks matches; autoBuyChoice works
            // the same way.
            if (modeChoice.isSelected(0)) modeIndex = 1;
            if (modeChoice.isSelected(1)) modeIndex = 2;
            if (autoBuyChoice.isSelected(0)) autoBuyIndex = 1;
            if (autoBuyChoice.isSelected(1)) autoBuyIndex = 2;
            if (autoBuyChoice.isSelected(2)) autoBuyIndex = 3;
            if (autoBuyChoice.isSelected(3)) autoBuyIndex = 4;
            if (autoBuyChoice.isSelected(4)) autoBuyIndex = 5;
        }
        if (cmd == cancelCommand) {
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
        }
        if (cmd == saveCommand) {
            Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
            AutoPlayer.showMessage("Đã lưu cài đặt !");
        }
    }

    // =========================================================================
    // loadSettings - load the saved logout time from RMS
    // =========================================================================
    public void loadSettings() {
        // This default stays when the store is empty or reading it fails.
        AutoPlayer.logoutTime = "23:45:00";
        try {
            recordStore = RecordStore.openRecordStore("SetOut", true);
            if (recordStore.getNumRecords() != 0) {
                // Reads the record ID 1 written by the logout save.
                inputBuffer = new ByteArrayInputStream(recordStore.getRecord(1));
                dataIn = new DataInputStream(inputBuffer);
                AutoPlayer.logoutTime = dataIn.readUTF();
                dataIn.close();
                inputBuffer.close();
            }
            recordStore.closeRecordStore();
        } catch (Exception e) {
        }
        // Runs even after a failed read, so hour, minute and second come from either the loaded
        // string or the default.
        parseLogoutTime();
    }

    // =========================================================================
    // parseLogoutTime - parse logout time string into hours/minutes/seconds
    // =========================================================================
    public void parseLogoutTime() {
        // "23:45:00" gives hour 23, minute 45 and second 0. With fewer than three parts the
        // previous values stay, and any extra parts are ignored.
        String[] parts = split(AutoPlayer.logoutTime, ":");
        if (parts.length < 3) return;
        AutoPlayer.hour = Integer.parseInt(parts[0]);
        AutoPlayer.minute = Integer.parseInt(parts[1]);
        AutoPlayer.second = Integer.parseInt(parts[2]);
    }

    // =========================================================================
    // split - split a string by a delimiter
    // =========================================================================
    public static String[] split(String text, String delimiter) {
        // The delimiter is appended when it is missing, so the same loop also emits the last
        // token: "a:b" becomes "a:b:", which gives "a" and "b". Adjacent delimiters give empty
        // tokens, and empty text gives one empty token.
        Vector tokens = new Vector();
        String delim = delimiter;
        String str = text;
        if (!str.endsWith(delim)) {
            str = new StringBuffer(String.valueOf(str)).append(delim).toString();
        }
        int start = 0;
        int end = str.indexOf(delim);
        while (end != -1) {
            tokens.addElement(str.substring(start, end));
            start = end + delim.length();
            end = str.indexOf(delim, start);
        }
        String[] result = new String[tokens.size()];
        tokens.copyInto(result);
        return result;
    }
}
