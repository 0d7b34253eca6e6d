/* Stand-in for smack 3's Chat: sends messages to one participant over the connection it was made on. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Message;

public class Chat {
	private final XMPPConnection connection;
	private final String participant;

	Chat(XMPPConnection connection, String participant) {
		this.connection = connection;
		this.participant = participant;
	}

	/** Sends a text of type chat. */
	public void sendMessage(String text) throws XMPPException {
		Message message = new Message(participant, Message.Type.chat);
		message.setBody(text);
		sendMessage(message);
	}

	/** Sends the message to the participant with the type the caller gave it (chat, image, audio, video ...). */
	public void sendMessage(Message message) throws XMPPException {
		message.setTo(participant);
		try {
			connection.sendPacket(message);
		} catch (IllegalStateException e) {
			throw new XMPPException(e.getMessage(), e);
		}
	}
}
