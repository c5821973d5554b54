package unnamed;

final class OpenBulkAction implements Action {
   private final ItemDef source;
   public OpenBulkAction(ItemDef source) {
      this.source = source;
   }

   public final void perform() {
      GameCanvas.messagePopup.showConfirm(Strings.inputTitle, new BulkSendAction(source), 1);
   }
}
