/*
 * Stand-in for smack 3's Message, in the variant the app was written for: besides the standard types it has
 * image, audio and video, sent as the message's type attribute.
 */
package org.jivesoftware.smack.packet;

public class Message extends Packet {
	private Type type = Type.normal;
	private String body;

	public Message() {
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder("<message").append(addressXML());
		sb.append(" type=\"").append(type).append("\">");
		if (body != null) {
			sb.append("<body>").append(escape(body)).append("</body>");
		}
		return sb.append(propertiesXML()).append("</message>").toString();
	}

	public enum Type {
		normal, chat, image, audio, video;

		public static Type fromString(String name) {
			try {
				return name == null ? normal : Type.valueOf(name);
			} catch (IllegalArgumentException e) {
				return normal;
			}
		}
	}
}
