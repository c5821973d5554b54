package unnamed;

final class RepeatAction implements Action, Runnable {
   private final PlayerData data;
   private int repeatCount;
   public RepeatAction(PlayerData data) {
      this.data = data;
   }

   public final void perform() {
      try {
         MessagePopup dialog  = GameCanvas.messagePopup;
         repeatCount = Integer.parseInt(dialog.panel.getText());
      } catch (NumberFormatException e) {
         repeatCount = 0;
      }

      if(repeatCount <= 0) {
         return;
      }

      if(repeatCount > 20) {
         GameCanvas.showMessage(Messages.limitTexts[1]);
         return;
      }

      (new Thread(this)).start();
   }

   public final void run() {
      for(int i = 0; i < repeatCount; ++i) {
         if(data.coords[0] > 0) {
            ActionQueue.getInstance().enqueue(data, 1);
         } else {
            ActionQueue.getInstance().enqueue(data, 2);
         }

         GameUtils.pause(50);
      }

   }
}
