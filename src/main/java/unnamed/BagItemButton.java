package unnamed;

import javax.microedition.lcdui.Graphics;

final class BagItemButton extends MenuItem {
   private final ItemPart itemInfo;
   private final byte menuKind;

   BagItemButton(ActionIds owner, String label, Action action, ItemPart itemInfo, byte menuKind) {
      super(label, action);
      this.itemInfo = itemInfo;
      this.menuKind = menuKind;
   }

   public final void draw(Graphics graphics, int x, int y) {
      this.itemInfo.draw(graphics, x + GridScreen.cellSize / 2, y + GridScreen.cellSize / 2, 3);
   }

   public final void onTap() {
      if(this.menuKind == GridScreen.selectedIndex) {
         GridScreen.clearTooltips();
         ActionIds.collect(this.itemInfo);
         String prefix = "";
         if(this.itemInfo.priority == 20) {
            prefix = Strings.priority20;
         } else if(this.itemInfo.priority == 10) {
            prefix = Strings.priority10;
         } else if(this.itemInfo.priority == 40) {
            prefix = Strings.priority40;
         } else if(this.itemInfo.priority == 50) {
            prefix = Strings.priority50;
         }

         GridScreen.addTooltip((new StringBuffer(String.valueOf(prefix))).append(Database.describe(this.itemInfo)).toString());
         GridScreen.addTooltip(GameCanvas.formatPrice(this.itemInfo.offset[0], this.itemInfo.offset[1], true));
         GridScreen.addTooltip((new StringBuffer(String.valueOf(Strings.ownedLabel))).append(Database.describe(this.itemInfo)).toString());
         GridScreen.addTooltip((new StringBuffer(String.valueOf(Strings.headers[0]))).append(ActionIds.playerInfo.name).toString());
      }

   }
}
