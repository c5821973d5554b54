package unnamed;

/**
 * Texts of the house editor (AvatarMapEditor), of the request menu (MessageRouter) and of the farm
 * check, and the names of their resource packs.
 */
public final class Resources {
    /* resource packs read by ResourceArchive (Strings.getBasePath() + name) */
    public static final String archivePath = "/on/house.on";
    public static final String chatPack = "/on/chat.on";

    /* house editor commands */
    public static final String labelMain = "Menu";
    public static final String labelEdit = "Sửa";
    public static final String labelDefault = "Chọn";
    public static final String labelConfirm = "Xong";
    public static final String labelSelect = "Đặt";
    public static final String labelOk = "OK";
    public static final String labelBack = "Quay lại";
    public static final String labelClose = "Đóng";
    public static final String labelPlayers = "Khách";
    public static final String labelItems = "Trang trí";
    public static final String labelCount = "Người trong nhà";
    public static final String labelLeave = "Đặt tên nhà";
    public static final String labelTitle = "Lời nhắn";
    public static final String labelRotate = "Di chuyển";
    public static final String labelFlip = "Xoay";
    public static final String labelReset = "Cất đi";
    public static final String labelAddTile = "Mua đồ";
    public static final String labelClear = "Sơn nhà";
    public static final String labelRemoveAll = "Sắp xếp";
    public static final String labelSave = "Lưu";
    public static final String labelDiscard = "Bỏ";
    public static final String labelDone = "Hoàn tất?";
    public static final String tabInventory = "Túi đồ";
    public static final String titleOptions = "Tùy chọn";
    /** Labels of the three option rows (first and second line of each). */
    public static final String[][] optionRows = {{"Tên", ""}, {"Nội dung", ""}, {"Ghi chú", ""}};

    /* house editor notices */
    public static final String msgBlocked = "Không thể đặt ở đây!";
    public static final String msgOccupied = "Chỗ này đã có đồ!";
    public static final String msgNoRoom = "Không đủ chỗ!";
    public static final String msgNoItems = "Danh sách trống!";
    public static final String msgNoSelection = "Chưa chọn đồ vật!";
    public static final String promptClaim = "Cất đồ vật này vào kho?";

    /* request menu */
    public static final String titleText = "Xem";
    public static final String infoText = "Thông tin";

    /* farm check */
    public static final String actionText = "Bạn không có vật phẩm cần dùng!";
}
