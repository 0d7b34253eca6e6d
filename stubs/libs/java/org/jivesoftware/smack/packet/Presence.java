/* Stand-in for smack 3's Presence: the availability stanza sent after login. */
package org.jivesoftware.smack.packet;

public class Presence extends Packet {
	private Type type;

	public Presence(Type type) {
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	@Override
	public String toXML() {
		StringBuilder sb = new StringBuilder("<presence").append(addressXML());
		if (type != Type.available) {
			sb.append(" type=\"").append(type).append('"');
		}
		return sb.append('>').append(propertiesXML()).append("</presence>").toString();
	}

	public enum Type {
		available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error;

		public static Type fromString(String name) {
			try {
				return name == null ? available : Type.valueOf(name);
			} catch (IllegalArgumentException e) {
				return available;
			}
		}
	}
}
