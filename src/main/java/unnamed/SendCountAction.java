package unnamed;

final class SendCountAction implements Action {
   private final int itemId;
   private final int slotIndex;
   public SendCountAction(int itemId, int slotIndex) {
      this.itemId = itemId;
      this.slotIndex = slotIndex;
   }

   public final void perform() {
      try {
         MessagePopup dialog = GameCanvas.messagePopup;
         int count = Integer.parseInt(dialog.panel.getText());
         if(count <= 0) {
            return;
         }

         if(count > 99) {
            GameCanvas.showMessage(Messages.limitTexts[0]);
            return;
         }

         if(GameData.tools[slotIndex].price > 0) {
            ActionQueue.getInstance().sendItemRequest((short)itemId, (byte)count, 1);
         } else {
            ActionQueue.getInstance().sendItemRequest((short)itemId, (byte)count, 2);
         }
      } catch (NumberFormatException ignored) {
      }

   }
}
