package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import main.GameMidlet;

public final class BlockChatMenu implements Action, CommandListener {
  public int mode;
  public static String blockedText;
  public static String[] blockedWords;
  public static String[] spamPatterns;

  public final TextField wordField;
  public final Command cancelCommand;
  public final Form form;
  public final Command saveCommand;

  public BlockChatMenu(int mode) {
    this.form = new Form("Chặn tin nhắn");
    this.mode = mode;
    this.form.append(this.wordField = new TextField("Các từ cần chặn:", blockedText, 5000, 0));
    this.form.append(
        "• Hướng dẫn: Mỗi từ muốn chặn cách nhau bởi dấu chấm phẩy(;). Có thể viết tên người muốn chặn vào, hệ thống sẽ chặn tất cả tin mà người đó gửi.");
    this.form.addCommand(this.saveCommand = new Command("Lưu", 4, 1));
    this.form.addCommand(this.cancelCommand = new Command("Hủy", 7, 1));
    this.form.setCommandListener(this);
  }

  public final void perform() {
    switch (this.mode) {
      default:
        return;
      case -1:
        return;
      case 0:
        {
          Vector<MenuItem> items = new Vector();
          items.addElement(new MenuItem("Chặn: " + (AutoPlayer.chatFilterOn ? "bật" : "tắt"), new BlockChatMenu(1)));
          items.addElement(new MenuItem("Từ cấm chat", new BlockChatMenu(2)));
          ScrollList.getInstance().setListItems(items, 2);
          return;
        }
      case 1:
        AutoPlayer.chatFilterOn = !AutoPlayer.chatFilterOn;
        return;
      case 2:
        Display.getDisplay(GameMidlet.midlet).setCurrent(this.form);
        return;
      case 3:
        ChatManager.getInstance().sendCommand(3, 0, 0);
    }
  }

  public void commandAction(Command command, Displayable d) {
    if (command == this.saveCommand) {
      blockedText = this.wordField.getString();
      saveBlockList(blockedText);
      blockedWords = splitList(blockedText, ";");
      Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
    }
    if (command == this.cancelCommand) Display.getDisplay(GameMidlet.midlet).setCurrent(GameCanvas.instance);
  }

  public static String[] splitList(String text, String delimiter) {
    Vector<String> parts = new Vector();
    String delim = delimiter;
    if (!text.endsWith(delim)) text = text + delim;
    int start = 0;
    for (int idx = text.indexOf(delim); idx != -1; idx = text.indexOf(delim, start)) {
      parts.addElement(text.substring(start, idx));
      start = idx + delim.length();
    }
    String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  // Stores the list in record 1, creating the record first if the store is empty.
  public static void saveBlockList(String text) {
    try {
      RecordStore rs = RecordStore.openRecordStore("wvBlockChat", true);
      int numRecords = rs.getNumRecords();
      if (numRecords < 1) {
        byte[] empty = new byte[0];
        for (int i = 0; i < 1 - numRecords; i++) rs.addRecord(empty, 0, 0);
      }
      byte[] data = text.getBytes("UTF-8");
      rs.setRecord(1, data, 0, data.length);
      data = null;
    } catch (Exception ex) {
    }
  }

  public static String loadBlockList(String defaultValue) {
    try {
      RecordStore rs = RecordStore.openRecordStore("wvBlockChat", true);
      byte[] data = rs.getRecord(1);
      return new String(data, "UTF-8");
    } catch (Exception ex) {
      return defaultValue;
    }
  }

  static {
    blockedText = loadBlockList("dkm;fuck;loz");
    blockedWords = splitList(blockedText, ";");
    spamPatterns =
        new String[] {".com", ".vn", ".us", ".tk", ".wap", ".ru", ".com", ".biz",
                      ".cn", ".in", ".net", ".org", ".info", ".pro", ".mobi", ".wen",
                      ".kmx", ".xtgem", ".hexat", ".h2m", "*com", "*vn", "*us", "*tk",
                      "*wap", "*ru", "*com", "*biz", "*cn", "*in", "*net", "*org",
                      "*info", "*pro", "*mobi", "*wen", "*kmx", "*xtgem", "*hexat", "*h2m",
                      "h\u1ea1ck"
        };
  }
}
