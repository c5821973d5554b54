/*
 * Applies values carried by special Avatar entries to runtime settings. Four static keys are
 * decoded once from int arrays by GameUtils.decodeInts. applyUpdates walks the vector, and for
 * each avatar whose id exceeds 2000000000 it copies that id into AutoFarmer.playerId,
 * SequenceRunner.chatId, MessageFilter.warnCount or AutoModeTask.currentIndex when the avatar's
 * name equals the matching key. The same avatar is then checked against the "id|name" rows cached
 * by RecentServers.
 */
package unnamed;

import java.util.Vector;

public final class SettingsSync {
    private static final String firstKey = GameUtils.decodeInts(new int[] { 123, 111, 118, 53, 106, 104, 124, 4 });
    private static final String secondKey = GameUtils.decodeInts(new int[] { 116, 105, 113, 54, 106, 125, 119, 118, 0 });
    public static final String thirdKey = GameUtils.decodeInts(new int[] { 120, 124, 104, 128, 39, 122, 7896, 0 });
    private static final String fourthKey = GameUtils.decodeInts(new int[] { 128, 116, 123, 58, 119, 117, 121, 58, 116, 123, 109, 122, 2 });
    
    public static void applyUpdates(final Vector vector) {
        for (int i = 0; i < vector.size(); ++i) {
            final Avatar avatar;
            // Avatars with ids at or below 2000000000 are skipped entirely.
            if ((avatar = (Avatar) vector.elementAt(i)).id > 2000000000) {
                if (avatar.name.equals(SettingsSync.secondKey) && AutoFarmer.playerId != avatar.id) {
                    AutoFarmer.playerId = avatar.id;
                }
                if (avatar.name.equals(SettingsSync.thirdKey) && SequenceRunner.chatId != avatar.id) {
                    SequenceRunner.chatId = avatar.id;
                }
                if (avatar.name.equals(SettingsSync.firstKey) && MessageFilter.warnCount != avatar.id) {
                    MessageFilter.warnCount = avatar.id;
                }
                if (avatar.name.equals(SettingsSync.fourthKey) && AutoModeTask.currentIndex != avatar.id) {
                    AutoModeTask.currentIndex = avatar.id;
                }
                // Runs once per qualifying avatar: rows are parsed, any row whose name equals the
                // avatar's name takes the avatar's id, and the whole cache is rebuilt in order.
                if (RecentServers.cacheData != null && RecentServers.cacheData.length() > 0) {
                    final String[] rows;
                    final AccountEntry[] entries = new AccountEntry[(rows = GameUtils.split(RecentServers.cacheData, "\n")).length];
                    String buffer = "";
                    boolean b = false;
                    for (int j = 0; j < rows.length; ++j) {
                        entries[j] = new AccountEntry(Integer.parseInt(GameUtils.split(rows[j], "|")[0]), GameUtils.split(rows[j], "|")[1]);
                        // For example, row "5|abc" with an avatar named abc and id 2000000007
                        // becomes "2000000007|abc" and sets b.
                        if (entries[j].name.equals(avatar.name) && entries[j].id != avatar.id) {
                            entries[j].id = avatar.id;
                            b = true;
                        }
                        buffer = new StringBuffer().append(buffer).append(entries[j].id).append("|").append(entries[j].name).toString();
                        if (j < entries.length - 1) {
                            buffer = new StringBuffer().append(buffer).append("\n").toString();
                        }
                    }
                    // Storage and the in-memory cache are rewritten, and RecentServers is
                    // reloaded, only when some row changed.
                    if (b) {
                        MathUtil.save(TextTable.recentAccountTexts[0], buffer);
                        RecentServers.cacheData = buffer;
                        RecentServers.loadCache();
                    }
                }
            }
        }
    }
}
