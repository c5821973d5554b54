package unnamed;

/**
 * Titles of the input dialogs.
 */
public final class DialogTexts {
    public static final String quantityTitle = "Nhập số lượng";
}
