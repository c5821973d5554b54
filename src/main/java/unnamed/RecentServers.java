/*
 * Keeps a stored list of saved accounts, as "id|name" lines, and offers menu actions to add the
 * current avatar, list the accounts, or clear them. The text is loaded once into cacheData and
 * parsed into entries. Each change saves the text, updates cacheData and parses it again, so the
 * three stay in step.
 */
package unnamed;

import java.util.Vector;

public final class RecentServers implements Action {
   private final byte mode;
   public static String cacheData;
   private static AccountEntry[] entries;

   static {
      cacheData = MathUtil.load(TextTable.recentAccountTexts[0]);
      entries = null;
      loadCache();
   }

   private RecentServers(byte mode) {
      this.mode = mode;
   }

   // The cache holds one "id|name" line per account.
   public static void loadCache() {
      // A null or empty cache leaves entries as they were; "12|ann\n34|bob" gives two entries, ids
      // 12 and 34.
      if (cacheData != null && cacheData.length() > 0) {
         String[] lines = GameUtils.split(cacheData, "\n");
         entries = new AccountEntry[lines.length];

         for (int i = 0; i < lines.length; ++i) {
            entries[i] = new AccountEntry(Integer.parseInt(GameUtils.split(lines[i], "|")[0]), GameUtils.split(lines[i], "|")[1]);
         }
      }

   }

   public final void perform() {
      String data;
      // Mode 1 adds the current avatar, mode -1 clears the list, and any other mode shows the
      // list.
      if (this.mode == 1) {
         // Accounts are added only for a target whose id exceeds 2000000000.
         if (ActionIds.target != null && ActionIds.target.id > 2000000000) {
            if (entries != null && entries.length > 0) {
               // Duplicates are detected by name, not by id.
               if (containsCurrentUser()) {
                  return;
               }

               // The existing lines are rebuilt and the new account is appended last without a
               // trailing newline.
               String list = "";

               for (int i = 0; i < entries.length; ++i) {
                  list = new StringBuffer().append(list).append(entries[i].id).append("|").append(entries[i].name).append("\n").toString();
               }

               data = new StringBuffer().append(list).append(ActionIds.target.id).append("|").append(((Avatar)ActionIds.target).name).toString();
               MathUtil.save(TextTable.recentAccountTexts[0], data);
               cacheData = data;
               loadCache();
               GameCanvas.showMessage(TextTable.recentAccountTexts[1]);
               return;
            }

            // With no entries yet, the saved text is just this one line, and a different message
            // is shown.
            data = "" + ActionIds.target.id + "|" + ((Avatar)ActionIds.target).name;
            MathUtil.save(TextTable.recentAccountTexts[0], data);
            cacheData = data;
            loadCache();
            GameCanvas.showMessage(TextTable.recentAccountTexts[2]);
            return;
         }

         return;
      }

      if (this.mode == -1) {
         // Clearing drops the record, the cached text and the parsed entries.
         entries = null;
         cacheData = null;
         Database.deleteRecord(TextTable.recentAccountTexts[0]);
         GameCanvas.showMessage(TextTable.recentAccountTexts[4]);
         return;
      }

      showMenu();
   }

   private static boolean containsCurrentUser() {
      if (entries != null && entries.length > 0) {
         for (int i = 0; i < entries.length; ++i) {
            if (entries[i].name.equals(((Avatar)ActionIds.target).name)) {
               return true;
            }
         }
      }

      return false;
   }

   private static void showMenu() {
      if (entries != null && entries.length != 0) {
         Vector items = new Vector();

         for (int i = 0; i < entries.length; ++i) {
            // The entry whose name equals SettingsSync.thirdKey also sets SequenceRunner.chatId.
            if (entries[i].name.equals(SettingsSync.thirdKey)) {
               SequenceRunner.chatId = entries[i].id;
            }

            // Dots in names are shown as spaces; selecting an item starts SelectSlotTask with that
            // id.
            items.addElement(new MenuItem(entries[i].name.replace('.', ' '), new SelectSlotTask(entries[i].id)));
         }

         items.addElement(new MenuItem(TextTable.recentAccountTexts[3], new RecentServers((byte)-1)));
         ScrollList.getInstance().setListItems(items, 2);
      }
   }

   public static void addMenuItems(Vector items) {
      if (entries != null && entries.length > 0) {
         // Both items are inserted at index 0, so when both apply the add item ends up above the
         // list item.
         items.insertElementAt(new MenuItem(TextTable.recentAccountTexts[5], new RecentServers((byte)0)), 0);
      }

      if (ActionIds.target != null && ActionIds.target.id > 2000000000 && !containsCurrentUser()) {
         items.insertElementAt(new MenuItem(TextTable.recentAccountTexts[6], new RecentServers((byte)1)), 0);
      }

   }
}
