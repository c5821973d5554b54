package unnamed;

public interface Lifecycle {
  void onStart();

  void onStop();

  void handle(ByteStream stream);

  /** The connection dropped after it was up. */
  void onDisconnected();

  /** The connection could not be opened. */
  void onConnectionFailed();
}
