/*
 * Sends one text SMS when run, opening a message connection, building a text message and sending
 * it. Success and any exception are both reported through GameCanvas.showMessage.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/** Отправка текстового SMS в отдельном потоке. */
public final class SmsSender implements Runnable {
    
    public SmsSender(String address, String text) {
        this.address = address;
        this.text = text;
    }
    
    public final void run() {
        MessageConnection messageconnection;
        TextMessage textmessage;
        try {
            // The same address string serves as the connection URL for Connector.open and as the
            // message's destination.
            messageconnection = (MessageConnection)Connector.open(this.address);
            textmessage = (TextMessage)messageconnection.newMessage("text");
            textmessage.setAddress(this.address);
            textmessage.setPayloadText(this.text);
            messageconnection.send(textmessage);
            GameCanvas.showMessage(Strings.smsSent);
            return;
        } catch(Exception e) {
            GameCanvas.showMessage(Strings.smsFailed);
        }
    }

    private final String address;
    private final String text;
}
