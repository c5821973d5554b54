/*
 * Watchdog for a connection attempt: after 20 seconds, if the client is still connecting, it
 * closes the socket, marks the client neither connecting nor connected, turns logging on and tells
 * the listener it disconnected. An interrupted sleep only prints and the check runs early.
 */
package unnamed;

import javax.microedition.io.Connection;

final class ConnectionTimeoutTask implements Runnable {
    private SocketConnector connector;

    ConnectionTimeoutTask(SocketConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(20000L);
        } catch (InterruptedException e) {
            System.out.println("ERROR 1111111111");
        }
        if (this.connector.client.connecting) {
            try {
                ((Connection) NetworkClient.getSocket(this.connector.client)).close();
            } catch (Exception e) {}
            NetworkClient.logEnabled = true;
            this.connector.client.connecting = false;
            this.connector.client.connected = false;
            this.connector.client.listener.onDisconnected();
        }
    }
}
