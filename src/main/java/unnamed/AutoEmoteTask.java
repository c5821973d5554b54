/*
 * Runs a background loop that fires action id 4 every half second while the shared running flag
 * stays set; as an action, the class starts or stops that loop.
 */
package unnamed;

final class AutoEmoteTask
  implements Action, Runnable
{
  public static boolean running = false;
  private boolean enabled;
  
  public AutoEmoteTask(boolean enabled)
  {
    this.enabled = enabled;
  }
  
  public final void perform()
  {
    if (!enabled)
    {
      running = false;
      return;
    }
    if (running) {
      return;
    }
    new Thread(this).start();
  }
  
  public final void run()
  {
    // The flag is set only once the thread starts; clearing it with an enabled=false task ends the
    // loop after at most one more sleep and fire.
    for (running = true; running;)
    {
      try
      {
        Thread.sleep(500L);
      }
      catch (java.lang.InterruptedException e) {}
      ActionIds.fire(4);
    }
  }
}
