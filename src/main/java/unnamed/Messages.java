package unnamed;

/**
 * Texts of the tool menus (auto farm, auto chat, accounts, settings forms) and the record store
 * keys they use. Slots that no screen reads are left empty.
 */
public final class Messages {

    /* record store keys */
    /** Saved logins, one "name|password" row per line. */
    public static final String[] accountStorageKeys = {"accounts"};
    /** AutoFarmer's interval in minutes. */
    public static final String[] storageKeys = {"farmInterval"};
    /** Index 0 keeps the brightness value (MenuBuilder.limitValue); index 1 labels its form. */
    public static final String[] settingTexts = {"brightness", "Độ sáng màn hình"};
    /** Entry name (index 1) of the text read from Strings.archiveName, and its row separator (index 0). */
    public static final String[] resourceTexts = {"\n", "info"};
    /** Folder of the loose images that ImageCache loads. */
    public static final String imageFolder = "GameHub";

    /**
     * Game board and auto play: 0 and 1 switch the limit watch off and on, 2 is the wait timeout,
     * 3 to 6 are board texts, 8 opens the options and 13 is the record store of the limits.
     */
    public static final String[] texts = {"Tắt auto", "Bật auto", "Quá thời gian chờ!", "Thắng: ", "Thua: ",
        "Đã đạt giới hạn!", "Combo x", "", "Tùy chọn auto", "", "", "", "", "autoLimits"};

    /**
     * 2 resets the counters, 11 to 13 ask to stop a running loop, 14 and 15 use an item, 16 clears
     * the cache, 23 and 24 frame the start notice.
     */
    public static final String[] menuTexts = {"", "", "Đặt lại bộ đếm", "", "", "", "", "", "", "", "",
        "Dừng", "Đang ", ". Dừng lại?", "Dùng vật phẩm 2", "Dùng vật phẩm 1", "Xóa bộ nhớ đệm",
        "", "", "", "", "", "", "Bắt đầu ", "!"};

    /** Row 0 labels the tool menus; row 1 holds the farm care texts. */
    public static final String[][] actionLabels = {
        {"Tiện ích", "Tự động chat", "Giữ kết nối"},
        {"", "", "", "Về điểm hồi sinh", "Đã chăm sóc xong! Gieo hạt luôn?", "", "Không có gì cần chăm sóc!"}
    };

    /** Index 0 saves, 4 goes back, 2 confirms a follow-up menu, 5 and 6 toggle the auto chat. */
    public static final String[] menuLabels = {"Lưu", "Chọn máy chủ", "Đồng ý", "", "Quay lại",
        "Bật tự động chat", "Tắt tự động chat"};

    /** Auto chat: titles, its help, the default text, the delay prompt and the edit entries. */
    public static final String[][] tableTexts = {
        {"Tự động chat", "Nội dung chat", "Nội dung chat", "Hướng dẫn",
            "Soạn nội dung chat, mỗi câu một dòng. Máy sẽ lần lượt gửi từng câu sau mỗi khoảng thời gian đã đặt.",
            "Xin chào mọi người!", "", "", "Thời gian giữa 2 lần chat (giây)", "Đã lưu cài đặt!",
            "Soạn nội dung", "Nhập nhanh"}
    };

    public static final String[][] menuTable = {
        {"", "", "", "Hướng dẫn", "Nhập code troll, chọn khu rồi bấm vào nhân vật cần troll."}
    };

    /** Row 0: index 0 names the stored tips (lowercased), index 5 holds the built-in tips split by "/n". */
    public static final String[][] tips = {
        {"Tips", "", "", "", "", "Xin chào mọi người!/nChúc mọi người chơi vui vẻ!"}
    };

    public static final String[] accountTexts = {"", "Thêm tài khoản", "Chuyển NV"};
    public static final String[] autoTexts = {"", "", "Đồng ý", "", "", "", "Tắt"};
    public static final String[] farmTexts = {"", "Auto farm"};
    public static final String dialogLabel = "Thoát";
    public static final String exitLabel = "Thoát";
    public static final String waitLabel = "Dừng chờ";
    public static final String[] speedTexts = {"Tốc độ auto"};
    public static final String syncingText = "Đang đồng bộ...";

    /** Row 0 short labels, row 1 descriptions. */
    public static final String[][] toolTexts = {
        {"Công cụ", "Vật nuôi", "", "Menu nông trại"},
        {"Danh sách", "", "Nhà bếp"}
    };
    public static final String[][] toolLabels = {
        {"", "Bón phân", "Thu hoạch", "Gieo hạt"},
        {"", "Bón phân cho cây", "Thu hoạch tất cả", "Gieo hạt vào ô trống", "", "Làm đất"}
    };
    public static final String[][] farmLabels = {
        {"", "", "Cho ăn", "Bán vật nuôi"},
        {"", "", "Cho vật nuôi ăn", "Bán vật nuôi đã lớn"}
    };

    /** Row 0 image names (in imageFolder), row 1 labels: types 50, 56, 54, 52, then all. */
    public static final String[][] shopData = {
        {"ga.png", "vit.png", "heo.png", "cuu.png", "tatca.png"},
        {"Bán gà", "Bán vịt", "Bán heo", "Bán cừu", "Bán tất cả"}
    };
    public static final String[] rescueTexts = {"", "", "", "Chưa lớn", "Đang đói", "Bán!", "Không có vật nuôi để bán!"};
    public static final String[][] bubbleTexts = {
        {"", "Cho ăn!", "", "Không có thức ăn!"}
    };
    public static final String[][] messageTable = {
        {"", "", "", "", "Đã cho vật nuôi ăn xong!", "Không có vật nuôi cần cho ăn!"}
    };
    public static final String[][] tableRows = {
        {},
        {"", "", "Đã gieo hạt xong!", "", "Đã thu hoạch xong! Gieo hạt luôn?"}
    };
    public static final String[] notices = {"", "", "", "Không có gì để thu hoạch!", "Không có ô đất cần gieo!"};
    public static final String[][] resultTexts = {
        {},
        {"", "", "", "", "", "Đã xong!"}
    };
    public static final String[] noticeTexts = {"", "Không có cây cần bón phân!"};
    public static final String[] titleTexts = {"", "Quá thời gian chờ! Thử lại?"};
    public static final String[] buttonLabels = {"", "Quá thời gian chờ! Thử lại?"};
    public static final String[] dialogTitles = {"Đồng ý", "", "Đồng ý"};
    public static final String[] dialogTexts = {"", "Quá thời gian chờ!"};
    public static final String[] promptTexts = {"", "", "", "", "Không có phân bón! Mở cửa hàng?"};

    /* forms and switches */
    /** Index 0 is unused; 1 titles the auto farm form; 2 to 4 are the no-reply watch notices. */
    public static final String[] labels = {"", "Cài đặt auto farm", "Mất kết nối! Đang đăng nhập lại...",
        "Không phản hồi, tự thoát sau ", " giây"};
    public static final String[] titles = {"", "Cài đặt màn hình", "Độ sáng", "Đèn nền", "",
        "Bật tự chuyển ô", "Tắt tự chuyển ô"};
    public static final String[] buttons = {"", "OK", "", "", "Hủy"};
    public static final String[] serverTexts = {"", "", "Máy chủ 1", "Máy chủ 2", "Mặc định",
        "Đã lưu máy chủ, hãy đăng nhập lại!"};
    public static final String[][] menuNames = {
        {},
        {"Khôi phục cài đặt", "Xem giờ"}
    };
    /** Picked by the hour: before 5, 9, 13, 17, 22, and later. */
    public static final String[] timeGreetings = {"Khuya rồi, đi ngủ thôi!", "Chào buổi sáng!", "Chào buổi trưa!",
        "Chào buổi chiều!", "Chào buổi tối!", "Khuya rồi!"};
    public static final String[][] statusText = {
        {},
        {"", "Đã bật giữ kết nối", "Đã tắt giữ kết nối"}
    };
    public static final String[] statusTexts = {"", "", "Chức năng chưa bật!"};
    public static final String[] sequenceText = {"", "", "Chưa có dữ liệu quay!"};
    public static final String[] limitTexts = {"Tối đa 99!", "Tối đa 20 lần!"};
    public static final String[] errorMessages = {"Chưa có cài đặt đã lưu!"};

    /** Index 16 is the record store of the slot timer; 19 to 23 are its notices. */
    public static final String[] storeMessages = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "slotTimer", "", "", "Đã tắt tự chuyển ô", "Sai định dạng dữ liệu!", "Dữ liệu không hợp lệ!",
        "Không đọc được dữ liệu!", "Đã bật tự chuyển ô"};

    /** Index 24 opens the key settings. */
    public static final String[] menuItems = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "Cài đặt phím"};
    /** Index 18 asks for a key press. */
    public static final String[] hints = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
        "Bấm phím cần dùng"};
}
