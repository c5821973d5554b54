/*
 * A plain stand-in for a phone's SMS service, which MicroEmulator does not have: MicroEmulator
 * opens "sms://ADDRESS" through this class (org.microemu.cldc.<scheme>.Connection), and the
 * connection takes text messages (the JSR-120 types in stubs/javax/wireless/messaging) and
 * records each one sent, with its address, instead of sending it anywhere.
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    /** The messages sent while this runs, oldest first, each as "ADDRESS TEXT". */
    public static final Vector sent = new Vector();

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    /**
     * Any type gives a text message here; JSR-120 gives a binary one for "binary" and rejects
     * unknown types.
     */
    public Message newMessage(String type) {
        return new Text();
    }

    public void send(Message message) throws IOException {
        Text text = (Text) message;
        sent.addElement(text.address + " " + text.payload);
        System.out.println("sms to " + text.address + ": " + text.payload);
    }

    public void close() {
    }

    private static final class Text implements TextMessage {
        String address;
        String payload;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            payload = text;
        }
    }
}
