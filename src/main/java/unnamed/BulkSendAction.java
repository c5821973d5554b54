package unnamed;

final class BulkSendAction implements Action {
   private final ItemDef source;
   public BulkSendAction(ItemDef source) {
      this.source = source;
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

         if(source.price > 0) {
            ActionQueue.getInstance().sendItemRequest(source.itemId, (byte)count, 1);
         } else {
            ActionQueue.getInstance().sendItemRequest(source.itemId, (byte)count, 2);
         }
      } catch (NumberFormatException e) {
      }

   }
}
