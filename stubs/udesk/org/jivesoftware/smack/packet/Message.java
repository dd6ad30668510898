package udesk.org.jivesoftware.smack.packet;

/**
 * Stand-in for the XMPP message packet that the Udesk SDK hands to its message events.
 */
public class Message {
}
