package unnamed;

final class ActionHandler implements Action {
   private final int plotId;
   private final int action;
   private final int slotIndex;
   private final String label;
   public static boolean debugMode = false;
   public static boolean enabledFlag = false;
   public ActionHandler(String label, int id, int action, int slotIndex) {
      plotId = id;
      this.action = action;
      this.slotIndex = slotIndex;
      this.label = label;
   }

   public final void perform() {
      if(action != 0 && action != 2) {
         ChatManager.getInstance().handleAction(plotId, action, slotIndex);
      } else {
         GameCanvas.messagePopup.showConfirm(Strings.inputTitle, new AmountInputAction(plotId, action, slotIndex), 1);
      }

   }
}
