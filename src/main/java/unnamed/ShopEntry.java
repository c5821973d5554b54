package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A shop entry. Made with an image name it is a cell of the farm's menu strip, drawing that image
 * (ShopMenuAction). Made with a list entry it is a GridScreen cell drawing its icon, with the
 * entry's name, price and detail as the tooltip while selected (AvatarMapEditor.openConfigList).
 */
final class ShopEntry extends MenuItem {
    private Image image;
    /**
     * Stays -1 for image cells, so they never match a selected index of 0 or more and never set a
     * tooltip.
     */
    private int index = -1;
    private String name;
    private short value;
    private String detail;
    private int extra;
    private short icon;

    ShopEntry(String imageName, String label, Action action) {
        super(label, action);
        // The image is loaded once, when the cell is made.
        this.image = ImageCache.loadImage(imageName);
    }

    ShopEntry(String label, Action action, int index, String name, short value, String detail, int extra, short icon) {
        super(label, action);
        this.index = index;
        this.name = name;
        this.value = value;
        this.detail = detail;
        this.extra = extra;
        this.icon = icon;
    }

    public final void draw(Graphics g, int x, int y) {
        // Image cells are centred on x, y; icon cells on the middle of their grid cell.
        if (this.image != null) {
            g.drawImage(this.image, x, y, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Database.drawIcon(g, this.icon, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    public final void onTap() {
        if (this.index == GridScreen.selectedIndex && GridScreen.needsRepaint) {
            // Three lines replace the old ones: name, price, detail.
            GridScreen.clearTooltips();
            GridScreen.addTooltip(this.name);
            // A negative extra is passed as 0.
            GridScreen.addTooltip(new StringBuffer().append(Strings.pricePrefix)
                    .append(GameCanvas.formatPrice(this.value, this.extra > 0 ? this.extra : 0, false)).toString());
            GridScreen.addTooltip(this.detail);
        }
    }
}
