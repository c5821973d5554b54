/*
 * Holds the fixed texts of the game screens as public constants grouped by screen, along with a
 * few static methods that return a text or build tutorial pages. Every field except serverUrl is a
 * static final String or array; serverUrl is the only value read from outside, taken from the
 * MIDlet's application property when the class is first initialized. Each load...Lines method
 * builds a new array on every call, so a caller may keep or change what it gets without affecting
 * the next caller. Several names carry identical text, so changing one wording leaves its twins
 * unchanged.
 */
package unnamed;

import main.GameMidlet;

/**
 * Texts of the game screens: command labels, messages, tooltips, tab titles, the tutorial pages,
 * and the names of the resource packs.
 */
public final class Strings {

    /**
     * Server address handed in by the MIDlet's application property "serverUrl"; null when the
     * property is not set. AutoFarmer swaps it for its own address while it runs.
     */
    public static String serverUrl = GameMidlet.midlet == null ? null : GameMidlet.midlet.getAppProperty("serverUrl");

    /* resource packs read by ResourceArchive (getBasePath() + name) */
    public static final String archiveName = "/on/data.on";
    /**
     * Same field name as Resources.archivePath but a different pack, so check which class a caller
     * reads before renaming or editing either.
     */
    public static final String archivePath = "/on/gem.on";
    public static final String spinArchive = "/on/spin.on";
    public static final String sceneArchive = "/on/scene.on";
    public static final String imageArchive = "/on/item.on";
    /**
     * Every pack name starts with a slash and is appended to getBasePath() unchanged.
     */
    public static final String cityResource = "/on/city.on";

    /**
     * Prefix put before every resource path. Resources sit at the root of the jar, so it is empty
     * and "/on/logo.on" names the resource itself.
     */
    public static String getBasePath() {
        // A non-empty prefix such as "/res" would turn "/on/data.on" into "/res/on/data.on"; the
        // prefix needs no trailing slash because each name already begins with one.
        return "";
    }

    /* game picker: indices 0 to 3 pick a category, index 4 goes home */
    public static final String[] gameLabels = {"Công viên", "Nông trại", "Thành phố", "Câu cá", "Về nhà"};
    /**
     * The two command texts of the game picker: the first chooses the highlighted entry, the
     * second leaves.
     */
    public static final String primary = "Chọn";
    public static final String secondary = "Thoát";

    /* common commands */
    public static final String ok = "OK";
    /**
     * Many commands exist under two or three names with the same text (ok and okLabel; close,
     * closeLabel and closeMenuLabel). Each is a separate constant, so a wording change has to be
     * made in every twin.
     */
    public static final String okLabel = "OK";
    public static final String yesLabel = "Có";
    public static final String noLabel = "Không";
    /**
     * These are compile-time String constants, which Java copies into each class that reads them,
     * so an edited text only shows in a reading class once that class is recompiled too.
     */
    public static final String cancel = "Hủy";
    public static final String cancelLabel = "Hủy";
    public static final String close = "Đóng";
    public static final String closeLabel = "Đóng";
    public static final String closeMenuLabel = "Đóng";
    public static final String back = "Quay lại";
    public static final String backLabel = "Quay lại";
    public static final String labelBack = "Quay lại";
    public static final String labelClose = "Đóng";
    public static final String labelExit = "Thoát";
    public static final String exitLabel = "Thoát";
    public static final String menu = "Menu";
    public static final String menuLabel = "Menu";
    public static final String selectLabel = "Chọn";
    public static final String nextLabel = "Tiếp";
    public static final String send = "Gửi";
    public static final String softLeft = "Chọn";
    public static final String softRight = "Quay lại";
    public static final String defaultLabel = "Chọn";
    public static final String settingsLabel = "Cài đặt";
    public static final String otherLabel = "Khác";
    public static final String npcExtraLabel = "Khác";
    /**
     * The on and off pair for two-way switches, on first.
     */
    public static final String primaryOptionLabel = "Bật";
    public static final String secondaryOptionLabel = "Tắt";
    public static final String updateLabel = "Cập nhật";
    public static final String enterLabel = "Vào";
    public static final String joinLabel = "Vào bàn";
    public static final String quickJoinLabel = "Vào bàn trống";
    public static final String refreshLabel = "Làm mới";
    public static final String sendNameLabel = "Gửi tên";
    public static final String leaveLabel = "Rời đi";
    public static final String moveLabel = "Di chuyển";
    public static final String clearLabel = "Xóa";
    public static final String removeLabel = "Xóa bạn";
    public static final String actionLabel = "Chọn";
    public static final String choiceLabel = "Tùy chọn";
    public static final String titleLabel = "Bạn bè";
    public static final String labelText = "Lưu";
    public static final String title = "Cài đặt";
    public static final String promptLabel = "Xác nhận tên nhà:";
    public static final String confirmTitle = "Bạn có chắc muốn xóa?";
    public static final String inputTitle = "Nhập số lượng";
    public static final String gachaTitle = "Mở 10 lần?";
    /**
     * The limit of 20 appears only in this text; if the accepted count changes elsewhere, this
     * wording has to change with it.
     */
    public static final String confirmPrompt = "Nhập số lần (tối đa 20)";
    public static final String shopLabel = "Cửa hàng";
    /**
     * Warns that entering the shop reloads the game, so the player confirms before anything
     * unsaved is lost.
     */
    public static final String shopTitle = "Vào cửa hàng? Trò chơi sẽ tải lại.";

    /* status and notices */
    public static final String pleaseWait = "Vui lòng chờ...";
    /**
     * loading and wideMessage hold the same text, so a popup showing loading also gets the
     * narrower layout tied to wideMessage; giving them different texts would change how loading
     * popups are drawn.
     */
    public static final String loading = "Đang tải...";
    public static final String loadFailed = "Tải dữ liệu thất bại!";
    public static final String notConnected = "Chưa kết nối!";
    /** A popup with exactly this text is drawn narrower. */
    public static final String wideMessage = "Đang tải...";
    public static final String houseUpdated = "Đã cập nhật nhà";
    public static final String smsSent = "Đã gửi tin nhắn";
    public static final String smsFailed = "Gửi tin nhắn thất bại!";
    public static final String noItemText = "Không tìm thấy vật phẩm!";
    /**
     * Both pieces end in a space, so whatever is appended after each reads as a separate word.
     */
    public static final String ignoredTextStart = "Đã chặn ";
    public static final String ignoredTextMiddle = "tin nhắn từ ";
    /**
     * Index 0 reports empty content, index 1 reports missing fields.
     */
    public static final String[] errorMessages = {"Chưa nhập nội dung!", "Chưa nhập đủ thông tin!"};

    /* chat */
    public static final String closeChat = "Đóng chat";
    /** The private tab menu's entries: ignore the other player, and take the ignore back. */
    public static final String ignoreChat = "Chặn tin nhắn";
    public static final String unmuteChat = "Bỏ chặn";
    public static final String worldChatTitle = "Kênh thế giới";
    /**
     * Ends in a space so the chat partner's name can be appended directly.
     */
    public static final String chatWith = "Trò chuyện với ";

    /* grid menu (player and item actions) */
    public static final String labelTrade = "Giao dịch";
    public static final String labelGift = "Tặng quà";
    public static final String labelTitle = "Danh hiệu";
    public static final String labelInvite = "Mời";
    public static final String labelBuy = "Mua";
    public static final String labelBuyToStore = "Mua vào kho";
    public static final String labelSell = "Bán";
    public static final String labelInfo = "Thông tin";
    public static final String labelUse = "Dùng";
    public static final String labelCraft = "Ghép";
    public static final String labelEquip = "Mặc";
    public static final String labelDrop = "Vứt";
    /**
     * Unlike the other grid labels this one is a question, asked before changes are kept.
     */
    public static final String labelSave = "Lưu thay đổi?";
    public static final String labelStatus = "Trạng thái";
    public static final String labelStats = "Chỉ số";
    public static final String labelBag = "Túi đồ";
    public static final String labelSkills = "Kỹ năng";
    public static final String labelFriends = "Bạn bè";
    public static final String labelSettings = "Cài đặt";
    public static final String labelDetail = "Chi tiết";
    /**
     * Six entries: the level label, ending in a space so its number can follow, then five
     * attribute names in the order strength, agility, wisdom, vitality, luck, matching the order
     * of those fields in Stats.
     */
    public static final String[] statLabels = {"Cấp ", "Sức mạnh", "Nhanh nhẹn", "Trí tuệ", "Thể lực", "May mắn"};
    public static final String nameLabel = "Tên: ";
    public static final String goldLabel = "Xu: ";
    public static final String itemsLabel = "Đồ đang mặc";
    /**
     * Index 0 prefixes the attack bonus, index 1 the defence bonus.
     */
    public static final String[] bonusPrefixes = {"Tấn công: ", "Phòng thủ: "};
    public static final String durabilityLabel = "Độ bền: ";

    /** Closes the durability line after its value. */
    public static String trailer() {
        // durabilityLabel, a value and this trailer make up one line, e.g. "Độ bền: " + 80 + "%"
        // gives "Độ bền: 80%". Being a method, its result is read at run time, so a change here
        // reaches callers without recompiling them.
        return "%";
    }

    /* tooltips */
    public static final String valuePrefix = "Giá: ";
    /**
     * Prefixes end in ": " and suffixes start with a space, so a number between them needs no
     * spacing of its own: valuePrefix + 150 + valueSuffix reads "Giá: 150 xu".
     */
    public static final String valueSuffix = " xu";
    public static final String statPrefix = "Bạn có: ";
    public static final String priceLabel = "Giá: ";
    /**
     * ShopEntry.onTap puts this before the formatted price in its tooltip.
     */
    public static final String pricePrefix = "Giá: ";
    public static final String valueLabel = "Giá bán: ";
    public static final String totalLabel = "Tổng: ";
    public static final String currency = " xu";
    /**
     * SeedGridItem and SellGridItem put this before stack.value, e.g. a stack of 12 shows "Số
     * lượng: 12".
     */
    public static final String quantityLabel = "Số lượng: ";
    public static final String levelText = " kn";
    public static final String unitSuffix = " kn";
    public static final String locationPrefix = "Vị trí: ";
    public static final String labelPos = "Vị trí: ";
    public static final String labelCount = "Số lượng: ";
    public static final String[] labels = {"Chủ: ", "Loại", "Số lượng"};
    public static final String[] headers = {"Chủ: "};
    public static final String ownedLabel = "Đang có: ";
    public static final String percentLabel = "Còn lại: ";
    public static final String priority10 = "Áo: ";
    public static final String priority20 = "Quần: ";
    public static final String priority40 = "Tóc: ";
    public static final String priority50 = "Mũ: ";

    /* farm and city */
    public static final String upgradeLabel = "Nâng cấp";
    /**
     * Shown while an upgrade is still running, in place of upgradeLabel.
     */
    public static final String inProgressLabel = "Đang nâng cấp";
    public static final String optionOneLabel = "Thu hoạch";
    public static final String optionTwoLabel = "Chăm sóc";
    public static final String infoLabel = "Thông tin";
    public static final String detailsLabel = "Chi tiết";
    public static final String rewardLabel = "Nhận thưởng";
    public static final String sellLabel = "Bán";
    public static final String buildTabTitle = "Xây dựng";
    public static final String specialTabTitle = "Đặc biệt";
    public static final String unitsTabTitle = "Vật nuôi";
    public static final String itemsTabTitle = "Vật phẩm";
    public static final String storageTabTitle = "Kho";
    public static final String suppliesTabTitle = "Hạt giống";
    public static final String readyLabel = "Sẵn sàng";
    public static final String waitLabel = "Chờ";
    public static final String needCareLabel = "Chăm sóc";
    /**
     * Same text as optionOneLabel; the two are separate constants and can be changed apart.
     */
    public static final String waitingLabel = "Thu hoạch";
    public static final String lowHealthLabel = "Chữa bệnh";
    /**
     * These four need texts are lowercase so they sit inside a longer line rather than open one.
     */
    public static final String firstNeedText = "đói";
    public static final String secondNeedText = "khát";
    public static final String waitingText = "có sản phẩm";
    public static final String lowHealthText = "bị ốm";
    public static final String typeOnePrefix = "Trứng";
    public static final String typeTwoPrefix = "Sữa";
    public static final String specialPrefix = "Lông";
    /**
     * Both prefixes end in a space, so gainPrefix + 50 + gainSuffix reads "Bạn nhận được 50 xu".
     */
    public static final String outOfPrefix = "Đã hết ";
    public static final String gainPrefix = "Bạn nhận được ";
    public static final String gainSuffix = " xu";
    /**
     * Has no trailing space and no question mark, so whatever is appended must bring its own
     * leading space and ending.
     */
    public static final String confirmPrefix = "Bạn có chắc muốn bán";
    public static final String confirmQuestion = "Bạn có chắc muốn thực hiện?";
    public static final String clearConfirmQuestion = "Bạn có chắc muốn dọn ô đất này?";
    public static final String leaveQuestion = "Bạn có muốn rời khỏi nông trại?";
    public static final String promptText = "Nhập tên bạn bè";
    public static final String allDoneMessage = "Đã chăm sóc xong!";
    public static final String noSeedsMessage = "Bạn không có hạt giống!";
    public static final String noToolMessage = "Bạn không có dụng cụ!";
    public static final String noHealItemMessage = "Bạn không có thuốc chữa bệnh!";
    public static final String limitReachedMessage = "Đã đạt giới hạn!";
    public static final String plotNotAllowedMessage = "Không thể làm việc này ở ô đất này!";
    public static final String plotOccupiedMessage = "Ô đất đã có cây!";
    public static final String plotEmptyMessage = "Ô đất đang trống!";
    public static final String friendNotFoundMessage = "Không tìm thấy bạn bè!";
    public static final String notOwnerMessage = "Đây không phải nông trại của bạn!";
    public static final String finishedLabel = "Đã xong";

    /* room list and room */
    public static final String[] roomNames = {"Tiến lên", "Kim cương", "Câu cá"};
    /**
     * Parallel to roomNames by index; only the first entry differs, as a shorter form.
     */
    public static final String[] altRoomNames = {"TLMN", "Kim cương", "Câu cá"};
    public static final String defaultPlayer = "Người chơi";
    public static final String labelIdle = "Menu";
    public static final String labelAlt = "Chat";
    public static final String labelReady = "Bắt đầu";
    public static final String labelCancel = "Hủy";
    public static final String labelKick = "Đánh";
    public static final String labelWait = "Sẵn sàng";
    public static final String labelUnready = "Bỏ sẵn sàng";
    public static final String labelEmpty = "Trống";
    public static final String labelStart = "Chuyển chủ bàn";
    public static final String labelTransfer = "Người chơi";
    public static final String labelLeave = "Rời phòng";
    public static final String optionSetup = "Cài đặt bàn";
    public static final String optionOne = "Đặt tiền cược";
    public static final String optionTwo = "Số người chơi";
    public static final String optionThree = "Đặt mật khẩu";
    /** Sent as 2, 3 and 4. */
    public static final String[] optionLabels = {"2 người", "3 người", "4 người"};
    public static final String inputPrompt = "Nhập tiền cược";
    public static final String limitSetMessage = "Đã cài đặt xong";
    public static final String noPlayersMessage = "Chưa đủ người chơi!";
    public static final String startPrompt = "Ván chơi chưa kết thúc. Bạn có muốn rời phòng?";
    /** The empty command is the one RoomScreen itself hands in after leaving a two-seat room. */
    public static final String confirmText = "";
    /**
     * Starts with a space so it can follow a player's name directly.
     */
    public static final String leftRoomSuffix = " đã rời phòng";

    /** Follows the room's score. */
    public static String scoreSuffix() {
        // Same text as currency, but returned by a method, so it is read at run time rather than
        // copied into callers.
        return " xu";
    }

    /* card game */
    public static final String actionText = "Bỏ lượt";
    /**
     * Shares its name with Resources.actionText but holds a different text; the class decides
     * which one a caller gets.
     */
    public static final String confirmMessage = "Bạn có chắc muốn bỏ lượt?";
    public static final String joinMessage = "Đến lượt";
    public static final String turnSuffix = " đánh";
    public static final String noCardsMessage = "Phải đánh lá nhỏ nhất!";
    public static final String invalidPlayMessage = "Bài không chặn được!";
    /**
     * Followed by the finishing place, e.g. "Về thứ 2".
     */
    public static final String scorePrefix = "Về thứ ";
    /** Indexed by CardAction.classifyHand. */
    public static final String[] typeNames = {"Rác", "Sảnh", "Đôi", "Sám cô", "Ba đôi thông", "Bốn đôi thông", "Tứ quý"};

    /** The unit of the coins each seat shows (Avatar.getDisplayValue). */
    public static String getUnitName() {
        // Has no leading space, unlike currency, so callers that join it to a number supply the
        // space themselves.
        return "xu";
    }

    /* gem board */
    public static final String idleLabel = "Menu";
    public static final String swapLabel = "Đổi";
    public static final String startLabel = "Bắt đầu";
    public static final String startAllLabel = "Bắt đầu tất cả";
    public static final String kickLabel = "Đuổi";
    public static final String transferLabel = "Chuyển chủ phòng";

    /** Follows a player's name above the player's bars. */
    public static String nameSuffix() {
        // Empty, so a player's name is shown as it stands.
        return "";
    }

    /* mini game */
    public static final String hitLabel = "Kéo";
    public static final String missLabel = "Thả";
    /**
     * Followed by the current points.
     */
    public static final String coinsLabel = "Điểm: ";
    public static final String successText = "Trúng rồi!";
    public static final String failText = "Trượt rồi!";

    /* lucky wheel */
    public static final String normalLabel = "Quay";
    public static final String bonusLabel = "Đang quay";
    public static final String jackpotLabel = "Nhận thưởng";
    /**
     * Both suffixes start with a space so they can follow an amount directly.
     */
    public static final String coinsSuffix = " xu";
    public static final String gemsSuffix = " lượng";

    /* music choice: volumes 20, 50 and 100 */
    public static final String[] actionLabels = {"Nhỏ", "Vừa", "To"};

    /* settings panel: per row the off label, the on label and the row title */
    public static final String[][] optionTable = {
        {"Tắt", "Bật", "Âm thanh"},
        {"Hiện", "Ẩn", "Biểu tượng"},
        {"", "", "Âm lượng"},
        {"Tắt", "Bật", "Hiện tên"},
        {"Thường", "Mở rộng", "Chế độ"}
    };

    /* house object prompts, by command index */
    public static final String[] choices = {"Cất đồ vật này?", "Xoay đồ vật này?", "Bật đồ vật này?", "Tắt đồ vật này?"};

    /* list screens */
    public static final String listTitle = "Danh sách";
    /**
     * Has no trailing space, so a page number appended to it needs its own separator.
     */
    public static final String headerLabel = "Trang";
    public static final String menuTitle = "Chọn";
    /**
     * Same texts as unitsTabTitle and itemsTabTitle, kept as separate constants.
     */
    public static final String tabPlayers = "Vật nuôi";
    public static final String tabTools = "Vật phẩm";
    public static final String tabBuy = "Mua";

    /* start screen and tutorial */
    public static final String newGame = "Chơi mới";
    public static final String continueGame = "Chơi tiếp";
    public static final String chooseTitle = "Chọn";
    public static final String startTitle = "Bắt đầu";
    public static final String continueHint = "Tiếp";

    /**
     * Each inner array is one tutorial page and each string one line of it. Here there are six
     * pages: the first has two lines and the rest one each.
     */
    public static String[][] loadIntroLines() {
        return new String[][] {
            {"Chào mừng bạn đến với thế giới Avatar!", "Mình sẽ hướng dẫn bạn vài điều cơ bản."},
            {"Dùng phím điều hướng để di chuyển."},
            {"Bấm phím giữa để chọn và nói chuyện."},
            {"Phím trái mở menu chính."},
            {"Phím phải để quay lại."},
            {"Chúc bạn chơi vui vẻ!"}
        };
    }

    /**
     * Three pages, the first of two lines, the others of one.
     */
    public static String[][] loadLevelLines() {
        return new String[][] {
            {"Đây là khu vui chơi.", "Hãy đi tới chỗ đánh dấu."},
            {"Tốt lắm! Đi tiếp tới chỗ đánh dấu tiếp theo."},
            {"Bấm vào đây để vào khu tiếp theo."}
        };
    }

    /**
     * Three pages, the first of two lines, the others of one.
     */
    public static String[][] loadBonusLines() {
        return new String[][] {
            {"Đây là khu giải trí.", "Hãy đi tới chỗ đánh dấu."},
            {"Bấm vào đây để chơi."},
            {"Bấm vào đây để nhận thưởng."}
        };
    }

    /**
     * Four pages, the first of two lines, the others of one.
     */
    public static String[][] loadScoreLines() {
        return new String[][] {
            {"Đây là cửa hàng.", "Chọn hạt giống để mua."},
            {"Chọn số lượng rồi bấm Mua."},
            {"Hạt giống đã vào kho của bạn."},
            {"Quay lại nông trại để gieo hạt."}
        };
    }

    /**
     * Two pages of one line each.
     */
    public static String[][] loadEndingLines() {
        return new String[][] {
            {"Bạn đã xong phần hướng dẫn."},
            {"Hãy tự khám phá thêm nhé!"}
        };
    }

    /**
     * Six pages of one line each.
     */
    public static String[][] loadMenuLines() {
        return new String[][] {
            {"Bấm phím trái để mở menu."},
            {"Đây là nơi xem thông tin nhân vật."},
            {"Đây là túi đồ của bạn."},
            {"Đây là danh sách bạn bè."},
            {"Bạn có thể đổi cài đặt trong menu."},
            {"Hãy thử mở menu nhé!"}
        };
    }

    /**
     * Two pages of one line each.
     */
    public static String[][] loadDialogLines() {
        return new String[][] {
            {"Chọn vật phẩm để xem thông tin."},
            {"Bấm Dùng để sử dụng vật phẩm."}
        };
    }

    /**
     * Seven pages of one line each.
     */
    public static String[][] loadFinalLines() {
        return new String[][] {
            {"Đây là ô đất của bạn."},
            {"Bấm vào ô đất để gieo hạt."},
            {"Cây cần được tưới nước mỗi ngày."},
            {"Đây là chuồng nuôi."},
            {"Thu hoạch khi cây đã chín."},
            {"Bán nông sản để kiếm xu."},
            {"Chúc bạn làm giàu!"}
        };
    }

    /** The page shown when a tutorial part ends; any key closes it. */
    public static String[] loadFailureLines() {
        // Unlike the other tutorial methods this returns a flat array, the two lines of a single
        // page, and like them a new one on each call.
        return new String[] {"Bạn đã hoàn thành phần hướng dẫn này!", "Bấm phím bất kỳ để tiếp tục."};
    }
}
