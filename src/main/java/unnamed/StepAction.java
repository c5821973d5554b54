/*
 * Three-step dialog, with each step creating the StepAction for the next. Step 1 loads the saved
 * text, or tableTexts[0][5] if there is none, into a confirm popup. Step 2 saves the edited text
 * and asks for a delay. Step 3 applies the delay, shows a notice and runs AutoChatMenuCommand.
 * Other step values do nothing.
 */
package unnamed;

final class StepAction implements Action {
   private final byte step;
   private String text;

   public StepAction(byte step) {
      this.step = step;
   }

   public final void perform() {
      switch(this.step) {
      case 1:
         this.text = MathUtil.load(TimedBroadcaster.storageKey);
         if(this.text == null || this.text.length() == 0) {
            this.text = Messages.tableTexts[0][5];
         }

         GameCanvas.messagePopup.showConfirm(Messages.tableTexts[0][2], new StepAction((byte)2), 0);
         // Filled in after showConfirm, so the text lands in the panel of the popup just shown.
         GameCanvas.messagePopup.panel.setText(this.text);
         return;
      case 2:
         MessagePopup popup = GameCanvas.messagePopup;
         this.text = popup.panel.getText().trim();
         // Trimmed text that is empty is not saved and stops the dialog, so no delay prompt
         // follows.
         if(this.text.length() > 0) {
            MathUtil.save(TimedBroadcaster.storageKey, this.text);
            GameCanvas.messagePopup.showConfirm(Messages.tableTexts[0][8], new StepAction((byte)3), 1);
            // The prompt is pre-filled with the current delay, such as "5".
            GameCanvas.messagePopup.panel.setText(Integer.toString(TimedBroadcaster.delaySeconds));
         }
         return;
      case 3:
         int delay;
         try {
            MessagePopup current = GameCanvas.messagePopup;
            delay = Integer.parseInt(current.panel.getText());
         } catch (NumberFormatException e) {
            // Non-numeric input such as "abc" falls back to a 5-second delay.
            delay = 5;
         }

         TimedBroadcaster.setDelaySeconds(delay);
         GameCanvas.showMessage(Messages.tableTexts[0][9]);
         (new AutoChatMenuCommand()).perform();
         return;
      default:
      }
   }
}
