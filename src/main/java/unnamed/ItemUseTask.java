package unnamed;

import java.util.Vector;

import main.GameMidlet;

final class ItemUseTask implements Action, Runnable {
   private final int actionType;
   private int itemCode;
   public static boolean waitingForLoad = false;
   public static boolean waitingForReply = false;

   public ItemUseTask(int actionType) {
      this.actionType = actionType;
   }

   public final void perform() {
      switch(this.actionType) {
      case 1:
         this.itemCode = 2135;
         break;
      case 2:
         this.itemCode = 2136;
         break;
      default:
         return;
      }

      (new Thread(this)).start();
   }

   public final void run() {
      if(GameMidlet.cellRefs == null) {
         waitingForLoad = true;
         Commands.getInstance().requestRoom(GameMidlet.player.id);
         ActionIds.getInstance().activate();
         long start = System.currentTimeMillis();

         long elapsed;
         while(waitingForLoad) {
            GameUtils.pause(500);
            if((elapsed = System.currentTimeMillis() - start) >= 20000L) {
               GameCanvas.showMessage(Messages.texts[2]);
               return;
            }
         }
      } else {
         waitingForReply = true;
         Commands.getInstance().requestRoom(GameMidlet.player.id);
         ActionIds.getInstance().activate();
         long start = System.currentTimeMillis();

         long elapsed;
         while(waitingForReply) {
            GameUtils.pause(200);
            if((elapsed = System.currentTimeMillis() - start) >= 20000L) {
               GameCanvas.showMessage(Messages.texts[2]);
               return;
            }
         }
      }

      GridScreen.getInstance().tick();
      Vector candidates = new Vector();

      for(int i = 0; i < GameMidlet.cellRefs.size(); ++i) {
         CellRef ref;
         ItemPart sprite;
         if((sprite = Database.getItem((ref = (CellRef)GameMidlet.cellRefs.elementAt(i)).id)) != null && sprite.priority != 30 && sprite.priority != 40) {
            candidates.addElement(ref);
         }
      }

      for(int i = 0; i < candidates.size(); ++i) {
         CellRef ref;
         ItemPart sprite;
         if((sprite = Database.getItem((ref = (CellRef)candidates.elementAt(i)).id)).kind == this.itemCode) {
            Commands.getInstance().sendCommand(this.itemCode, 1);
            if(this.itemCode == 2135 && ChatMessageFilter.countOne > 0) {
               --ChatMessageFilter.countOne;
            }

            if(this.itemCode == 2136 && ChatMessageFilter.countTwo > 0) {
               --ChatMessageFilter.countTwo;
            }

            if(ChatMessageFilter.detected) {
               ChatMessageFilter.detected = false;
            }

            GameUtils.pause(50);
         }
      }

   }
}
