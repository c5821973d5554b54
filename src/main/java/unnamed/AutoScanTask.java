package unnamed;

final class AutoScanTask implements Action, Runnable {
   private final int mode;
   private static boolean running = false;
   public AutoScanTask(int mode) {
      this.mode = mode;
   }

   public final void perform() {
      if(running) {
         return;
      }

      (new Thread(this)).start();
   }

   public final void run() {
      running = true;
      ToolMenuCommand.menuOpened = true;
      boolean success = false;
      int id = CityScreen.cityId;
      int count = CityScreen.plots.size();
      int[] states = new int[count];

      while(true) {
         GameUtils.sendAndWait(mode, count, 1);

         SeatMarker member;
         long elapsed;
         int i;
         for(i = 0; i < count; ++i) {
            if((member = (SeatMarker)CityScreen.plots.elementAt(i)).iconId < 6 && member.itemId != -1 && (member.iconId != 5 || member.timeLeft <= GameData.getCropDef(member.itemId).growHours * 60 + 15)) {
               if(mode <= 112) {
                  if(member.healthPercent > 0 && member.healthPercent < 100 && states[i] != member.healthPercent) {
                     states[i] = member.healthPercent;
                     AutoState.waitingForWork = true;
                     ActionQueue.getInstance().sendAction(id, i, mode);
                     success = true;
                  }
               } else {
                  elapsed = (long)(GameData.getCropDef(member.itemId).growHours * 60 * 60) - member.startTime;
                  long timeLeft = (long)(GameData.getCropDef(member.itemId).growHours * 60) - member.timeLeft;
                  if(timeLeft > 0L && timeLeft < (long)(GameData.getCropDef(member.itemId).growHours * 60 / 2) && elapsed > 0L && elapsed < (long)(GameData.getCropDef(member.itemId).growHours * 60 * 60 / 2)) {
                     ActionQueue.getInstance().sendAction(id, i, mode);
                     success = true;
                  }
               }
            }
         }

         if(!AutoState.waitingForWork) {
            break;
         }

         elapsed = System.currentTimeMillis();

         while(AutoState.waitingForWork) {
            GameUtils.pause(10);
            if(System.currentTimeMillis() - elapsed >= 20000L) {
               running = false;
               AutoState.waitingForWork = false;
               MenuBuilder.openMenu(Messages.autoTexts[2], Messages.titleTexts[1], new AutoScanTask(mode));
               return;
            }
         }
      }

      running = false;
      ToolMenuCommand.menuOpened = false;
      if(success) {
         GameCanvas.showMessage(Messages.resultTexts[1][5]);
      } else {
         GameCanvas.showMessage(Messages.noticeTexts[1]);
      }

   }
}
