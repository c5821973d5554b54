package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * MessageQueueWorker represents a runnable object which drains a queue of messages
 * through the connection while it is connected.
 */
final class MessageQueueWorker implements Runnable {
	private final Vector queue;
	private NetworkClient connection;

	/*******
	 * Constructor for MessageQueueWorker
	 *  @param c The NetworkClient client that communicates with the server
	 */
	public MessageQueueWorker(NetworkClient c) {
		this.connection = c;
		this.queue = new Vector();
	}

	/****
	 * Adds a ByteStream message into the queue
	 *  @param stream message to queue
	 */
	public final void enqueue(ByteStream stream) {
		this.queue.addElement(stream);
	}

	public final void run() {
		try {
			while (this.connection.connected) {
				// Only process the queue once the connection is encrypted.
				if (this.connection.encrypted) {
					// Messages are sent oldest first. Until the connection is encrypted, they stay
					// queued.
					while (this.queue.size() > 0) {
						ByteStream message = (ByteStream) this.queue.elementAt(0);
						this.queue.removeElementAt(0);
						NetworkClient.sendPacket(this.connection, message);
					}
				}

				try {
					// The 10 ms sleep stops the loop from spinning. Interrupts are ignored, so
					// only connected turning false ends it.
					Thread.sleep(10L);
				} catch (InterruptedException e) {
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
