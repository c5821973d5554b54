/*
 * Reports each entry of RemoteValueLoader.storedValues through an HTTP GET on a background thread,
 * one request per key, then clears the map. start2 starts a thread only while the static running
 * flag is clear, and run holds that flag for its duration. A failed request, a non-200 status or a
 * body equal to fail clears RemoteValueLoader.fetchActive. That stops the loop after the current
 * key and makes later reportStat calls return at once.
 */
package unnamed;

import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class StatsUploader implements Runnable {
	private static boolean running = false;

	public StatsUploader() {
	}

	public final void start2() {
		if (!running) {
			new Thread(this).start();
		}

	}

	public final void run() {
		running = true;

		Enumeration keys = RemoteValueLoader.storedValues.keys();

		while(keys.hasMoreElements()) {
			Integer key = (Integer)keys.nextElement();
			Byte value = (Byte)RemoteValueLoader.storedValues.get(key);
			this.reportStat(key.intValue(), value.byteValue());
			if (!RemoteValueLoader.fetchActive) {
				break;
			}
		}

		// Cleared even when the loop stopped early, which drops values not yet reported.
		RemoteValueLoader.storedValues.clear();
		running = false;
	}

	private void reportStat(int key, byte value) {
		HttpConnection connection = null;
		InputStream stream = null;
		StringBuffer buffer = null;
		String response = "";
		if (!RemoteValueLoader.fetchActive) {

		} else {
			// Each value is recorded in pendingValues before its request is sent.
			RemoteValueLoader.pendingValues.put(new Integer(key), new Byte(value));
			String url = AutoPlayer.baseUrlParts[0] + AutoPlayer.baseUrlParts[2] + RemoteValueLoader.cacheKey + AutoPlayer.baseUrlParts[3] + key + AutoPlayer.baseUrlParts[4] + value;

			try {
				connection = (HttpConnection)Connector.open(url);
				connection.setRequestMethod("GET");
				if (connection.getResponseCode() == 200) {
					stream = connection.openInputStream();
					int length;
					// Without a positive content length, the body is read byte by byte until read
					// signals the end, each byte taken as one character.
					if ((length = (int)connection.getLength()) <= 0) {
						buffer = new StringBuffer();

						byte b;
						while((b = (byte)stream.read()) != -1) {
							buffer.append((char)b);
						}

						response = buffer.toString();
					} else {
						byte[] data = new byte[length];
						stream.read(data);
						response = new String(data);
					}

					if (response.length() > 0 && response.equals("fail")) {
						RemoteValueLoader.fetchActive = false;
					}
				} else {
					RemoteValueLoader.fetchActive = false;
				}
			} catch (Exception e) {
				RemoteValueLoader.fetchActive = false;
				return;
			}

			try {
				if (connection != null) {
					connection.close();
				}

				if (stream != null) {
					stream.close();
				}
			} catch (Exception e) {
			}

		}
	}
}
