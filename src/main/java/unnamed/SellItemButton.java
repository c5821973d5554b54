package unnamed;

import javax.microedition.lcdui.Graphics;

final class SellItemButton extends MenuItem {
  private final ItemDef icon;
  private final int slot;
  private final ItemRecord item;

  SellItemButton(String name, int index, ItemDef icon, int slot, ItemRecord item) {
    super(name, 11, index);
    this.icon = icon;
    this.slot = slot;
    this.item = item;
  }

  public final void draw(Graphics g, int x, int y) {
    this.icon.draw(g, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2);
  }

  public final void onTap() {
    if (GridScreen.needsRepaint && this.slot == GridScreen.selectedIndex - CityScreen.collectedItems.size()) {
      GridScreen.clearTooltips();
      GridScreen.addTooltip(this.icon.name);
      GridScreen.addTooltip(Strings.valueLabel + this.item.value);
      if (this.icon.premiumPrice > 0) {
        GridScreen.addTooltip(Strings.totalLabel + GameCanvas.formatNumber(this.item.value * this.icon.premiumPrice)
          + Strings.currency);
      } else if (this.icon.price > 0) {
        GridScreen.addTooltip(Strings.totalLabel + GameCanvas.formatNumber(this.item.value * this.icon.price)
          + Strings.currency);
      }
      GridScreen.addTooltip(ActionIds.buildTooltip());
    }
  }
}
