package unnamed;

public final class AutoSkillTask implements Action, Runnable {
  public static volatile boolean active = true;
  private static volatile Thread worker;
  private static int[] skillIds = new int[] { 5, 7, 8, 15, 14, 3, 1, 2, 13 };

  @Override
  public final void perform() {
    synchronized (AutoSkillTask.class) {
      active = !active;
      worker = new Thread(this);
      worker.start();
    }
  }

  @Override
  public final void run() {
    while (!active && worker == Thread.currentThread()) {
      for (int i = 0; i < 9; i++) {
        if (MathUtil.random(16) == skillIds[i]) {
          ChatManager.getInstance().useSkill(skillIds[i],
              MathUtil.random(19));
          i = 9;
        }
      }
      try {
        Thread.sleep(1500);
      } catch (InterruptedException e) {
      }
    }
  }
}
