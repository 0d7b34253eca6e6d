/* Stand-in for smack 3's MessageListener: the listener type that ChatManager.createChat takes. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

public interface MessageListener {
	void processMessage(Chat chat, Message message);
}
