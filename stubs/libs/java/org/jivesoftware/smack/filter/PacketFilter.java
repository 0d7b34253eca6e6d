/* Stand-in for smack 3's PacketFilter: chooses the packets a PacketListener gets. */
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {
	boolean accept(Packet packet);
}
