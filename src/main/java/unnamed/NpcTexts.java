/*
 * Holds the Vietnamese UI strings that other classes read by array index. For example, every
 * AutoActionMenu title is autoLabels[1], so reordering an array changes what those readers show.
 */
package unnamed;

public final class NpcTexts {
    static String[] autoLabels = new String[]{"Auto Cảm Xúc", "Auto Hành Động", " "};
    static String[] nudgeLabels = new String[]{"Nhái :))", "Bật", "Tắt", "Nhập tên nick nhái", "Đã bật chức năng nhái chat", "Đã tắt chức năng nhái chat", ":"};
    static String[] dialogLabels = new String[]{"Xong", "OK", "Hủy", "Hướng dẫn: Mỗi lời nhắn để ở mỗi dòng.", "NPC Sinh nhật"};
    static String zoneTitle = "Khu Sinh nhật";
    static String[] npcCodes = new String[]{"mr", "lr", "hr", "tr"};
}
