/*
 * Action that plays the sound saved under this record id if MidiPlayer.instance already holds it,
 * or otherwise requests it from ChatService.
 */
package unnamed;

final class LoadRecordAction implements Action {
   private MidiPlayer player;
   private final byte recordId;

   LoadRecordAction(MidiPlayer player, byte recordId) {
      this.player = player;
      this.recordId = recordId;
   }

   public final void perform() {
      int index;
      // The id is looked up by its decimal text, so 7 is searched as "7"; the index found selects
      // the matching entry in this.player's sound list.
      if((index = MidiPlayer.instance.indexOfName(this.recordId + "")) == -1) {
         ChatService.getInstance().requestRecord(this.recordId);
      } else {
         MidiPlayer.instance.playMidi((byte[])MidiPlayer.getSoundData(this.player).elementAt(index));
      }

      // Set on both paths, after a play or a request has started.
      this.player.state = 1;
   }
}
