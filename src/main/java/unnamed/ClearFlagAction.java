/*
 * Action that resets the shared player's state field to 0 when performed.
 */
package unnamed;

final class ClearFlagAction implements Action {
   private MidiPlayer player;

   ClearFlagAction(MidiPlayer player) {
      this.player = player;
   }

   public final void perform() {
      this.player.state = 0;
   }
}
