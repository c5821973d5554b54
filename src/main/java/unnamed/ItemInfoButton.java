package unnamed;

import javax.microedition.lcdui.Graphics;

final class ItemInfoButton extends MenuItem {
  private final ItemDef icon;
  private final int slot;

  ItemInfoButton(String name, int index, ItemDef icon, int slot) {
    super(name, 9, index);
    this.icon = icon;
    this.slot = slot;
  }

  public final void draw(Graphics g, int x, int y) {
    this.icon.draw(g, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2);
  }

  public final void onTap() {
    if (this.slot == GridScreen.selectedIndex) {
      GridScreen.clearTooltips();
      GridScreen.addTooltip(this.icon.name);
      GridScreen.addTooltip(Strings.priceLabel + GameCanvas.formatPrice(this.icon.price, this.icon.premiumPrice, false));
    }
  }
}
