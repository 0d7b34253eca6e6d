/* Stand-in for smack 3's PacketTypeFilter: accepts the packets of one class (Message, Presence). */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public class PacketTypeFilter implements PacketFilter {
	private final Class<? extends Packet> type;

	public PacketTypeFilter(Class<? extends Packet> type) {
		this.type = type;
	}

	@Override
	public boolean accept(Packet packet) {
		return type.isInstance(packet);
	}
}
