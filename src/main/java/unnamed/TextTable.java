package unnamed;

/**
 * Texts of the saved-nick list (RecentServers) and of the keep-alive switch (OptionsAction).
 */
public final class TextTable {
    /**
     * Index 0 is the record store key of the "id|name" list; 1 to 4 are notices and labels of the
     * list, 5 opens it and 6 saves the current nick.
     */
    public static final String[] recentAccountTexts = {"recentNicks", "Đã thêm nick vào danh sách", "Đã lưu nick",
        "Xóa danh sách", "Đã xóa danh sách", "Nick đã lưu", "Lưu nick này"};
    /** Index 5 turns keep-alive on, 6 turns it off. */
    public static final String[] labels = {"", "", "", "", "", "Bật giữ kết nối", "Tắt giữ kết nối"};
    /**
     * titles[1][0] is the keep-alive switch's title. titles[0] holds nothing.
     */
    public static final String[][] titles = {
        {},
        {"Giữ kết nối"}
    };
}
