/* Stand-in for smack 3's PacketListener: told of each incoming packet that its filter accepts. */
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {
	void processPacket(Packet packet);
}
