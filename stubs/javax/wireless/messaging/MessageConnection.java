/*
 * Stand-in for the JSR-120 Wireless Messaging API (see Message): the connection that
 * Connector.open("sms://...") gives on a phone.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
    Message newMessage(String type);

    void send(Message message) throws IOException;
}
