/* Stand-in for smack 3's ConnectionConfiguration: the chat server's host, port and XMPP domain. */
package org.jivesoftware.smack;

public class ConnectionConfiguration {
	private final String host;
	private final int port;
	private final String serviceName;

	public ConnectionConfiguration(String host, int port, String serviceName) {
		this.host = host;
		this.port = port;
		this.serviceName = serviceName;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getServiceName() {
		return serviceName;
	}
}
