package unnamed;

final class AutoEmotionTaskOther implements Action, Runnable {
   private boolean enabled;
   public static boolean running = false;
   public AutoEmotionTaskOther(boolean enabled) {
      this.enabled = enabled;
   }

   public final void perform() {
      if(!enabled) {
         running = false;
      } else if(!running) {
         (new Thread(this)).start();
      }

   }

   public final void run() {
      running = true;

      while(running) {
         try {
            Thread.sleep(500L);
         } catch (InterruptedException e) {
         }

         ActionIds.trigger((byte)2);
      }

   }
}
