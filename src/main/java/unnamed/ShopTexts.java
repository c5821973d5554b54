/*
 * Holds the shop menu strings and an error message. shopLabels and shopHints are parallel arrays
 * of 11 entries each, and the entry at an index in shopHints spells out the abbreviated label at
 * that same index in shopLabels.
 */
package unnamed;

public class ShopTexts {
    /**
     * Keep these entries aligned with shopHints. Inserting into one array alone shifts every later
     * pairing.
     */
    public static String[] shopLabels = {"Mua K.C.X (xu)", "Mua N.H.B (xu)", "Mua K.C.X (lượng)", "Mua N.H.B (lượng)", "Mua K.C.H.V (lượng)", 
                                         "Mua K.C.T (lượng)", "Ghép K.C.H.V", "Ghép K.C.T", "Đổi N.H.B", "Bán K.C.X", "Bán N.H.B" };
    public static String[] shopHints = {"mua Kim Cương Xanh bằng Xu", "mua Ngọc Huyền Bí bằng Xu", "mua Kim Cương Xanh bằng Lượng", 
                                        "mua Ngọc Huyền Bí bằng Lượng", "mua Kim Cương Hy Vọng bằng Lượng", "mua Kim Cương Tím bằng Lượng",
                                        "ghép Kim Cương Hy Vọng", "ghép Kim Cương Tím", "đổi Ngọc Huyền Bí", "bán Kim Cương Xanh", 
                                        "bán Ngọc Huyền Bí" };
    public static String errorText = "Có lỗi xảy ra";
    public static String[] autoSellLabels = {"Auto Bán Kim Cương"};
}
