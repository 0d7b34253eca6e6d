/* Stand-in for smack 3's ChatManager: makes the one-to-one Chat objects of a connection. */
package org.jivesoftware.smack;

public class ChatManager {
	private final XMPPConnection connection;

	ChatManager(XMPPConnection connection) {
		this.connection = connection;
	}

	/** The listener is not used: incoming messages reach the connection's PacketListeners. */
	public Chat createChat(String userJID, MessageListener listener) {
		return new Chat(connection, userJID);
	}
}
