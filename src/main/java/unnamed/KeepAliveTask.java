package unnamed;

final class KeepAliveTask implements Runnable {
  @Override
  public void run() {
    // Never returns; only keeps a background thread running.
    while (true) {
      try {
        Thread.sleep(999000L);
      } catch (Exception e) {}
    }
  }
}
