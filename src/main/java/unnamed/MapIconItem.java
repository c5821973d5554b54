package unnamed;

import javax.microedition.lcdui.Graphics;

final class MapIconItem extends MenuItem
{
    private final ItemDef item;
    private final int index;
    
    public MapIconItem(final String s, final Action action, final ItemDef item, final int index) {
        super(s, action);
        this.item = item;
        this.index = index;
    }
    
    @Override
    public final void draw(final Graphics graphics, final int n, final int n2) {
        this.item.draw(graphics, n + GridScreen.cellSize / 2, n2 + GridScreen.cellSize / 2);
    }
    
    @Override
    public final void onTap() {
        if (this.index == GridScreen.selectedIndex) {
            GridScreen.clearTooltips();
            GridScreen.addTooltip(this.item.name);
            GridScreen.addTooltip(new StringBuffer().append(Strings.priceLabel).append(GameCanvas.formatPrice(this.item.price, this.item.premiumPrice, false)).toString());
        }
    }
}
