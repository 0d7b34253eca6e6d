/* Stand-in for smack 3's Presence: the availability stanza sent after login. */
package org.jivesoftware.smack.packet;

public class Presence extends Packet {

	/** The app sends available presence only. */
	public Presence(Type type) {
	}

	@Override
	public String toXML() {
		return "<presence" + addressXML() + "/>";
	}

	public enum Type {
		available
	}
}
