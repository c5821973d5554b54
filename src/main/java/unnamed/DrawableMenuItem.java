package unnamed;

import javax.microedition.lcdui.Graphics;

final class DrawableMenuItem extends MenuItem {
   private final PlayerData entry;
   private final int slotIndex;
   public DrawableMenuItem(String text, Action action, PlayerData entry, int slotIndex) {
      super(text, action);
      this.entry = entry;
      this.slotIndex = slotIndex;
   }

   public final void draw(Graphics g, int x, int y) {
      Database.drawIcon(g, entry.mp, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
   }

   public final void onTap() {
      if(slotIndex == GridScreen.selectedIndex - GameData.tools.length) {
         if(GridScreen.needsRepaint) {
            GridScreen.clearTooltips();
            GridScreen.addTooltip(new StringBuffer().append(entry.name).append("(").append(entry.exp).append(Strings.unitSuffix).append(")").toString());
            GridScreen.addTooltip(new StringBuffer().append(Strings.pricePrefix).append(GameCanvas.formatPrice(entry.coords[0], entry.coords[1], false)).toString());
            GridScreen.addTooltip(entry.description);
            GridScreen.addTooltip(ActionIds.tooltipText());
         }

      }
   }
}
