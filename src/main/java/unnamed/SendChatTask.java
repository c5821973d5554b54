package unnamed;

final class SendChatTask implements Action {
   private final String message;

   SendChatTask(String message) {
      this.message = message;
   }

   public final void perform() {
      if(!NetworkClient.getInstance().connected) {
         GameCanvas.showStatus(Strings.notConnected);
         GameCanvas.closeDialog();
      } else {
         GameCanvas.repaintAll();
      }

      Commands.getInstance().sendChat((byte)4, this.message);
   }
}
