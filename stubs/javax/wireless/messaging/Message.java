/*
 * Stand-in for the JSR-120 Wireless Messaging API, a phone's SMS service that no registry serves.
 * Only the members that the program calls. MicroEmulator has no "sms:" connection, so opening one
 * fails and SmsSender shows its failure notice.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);
}
