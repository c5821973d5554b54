/*
 * Stand-in for the JSR-120 Wireless Messaging API, a phone's SMS service that no registry serves.
 * Only the members that the program calls. MicroEmulator's "sms:" connection is the stand-in
 * org.microemu.cldc.sms.Connection.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
