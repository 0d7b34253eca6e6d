/*
 * Stand-in for smack 3's XMPPConnection: a client connection speaking XMPP over TCP (RFC 6120) to the chat
 * server named by its ConnectionConfiguration, without TLS: stream, SASL PLAIN, resource binding, session,
 * then message stanzas both ways and presence sent. Incoming messages are read on a thread of their own and
 * handed to the PacketListeners whose filter accepts them. After disconnect() the same object can connect again.
 */
package org.jivesoftware.smack;

import android.util.Base64;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;

/**
 * Login runs the whole handshake on the caller's thread, reading the parser itself, and only after
 * it succeeds hands that parser to the reader thread. Smack 3 gives listeners every kind of stanza
 * and calls them through an executor of its own. This stub gives listeners messages only and calls
 * them on the reader thread, so a slow listener holds up reading.
 */
public class XMPPConnection {
	private static final String TAG = "XMPPConnection";
	private static final String RESOURCE = "Smack";

	private final ConnectionConfiguration config;
	private final ChatManager chatManager = new ChatManager(this);
	private final Map<PacketListener, PacketFilter> listeners = new LinkedHashMap<PacketListener, PacketFilter>();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private final Object writeLock = new Object();

	private Socket socket;
	private Reader reader;
	private Writer writer;
	private XmlPullParser parser;
	private volatile boolean connected;
	private volatile boolean authenticated;

	public XMPPConnection(ConnectionConfiguration config) {
		this.config = config;
	}

	public boolean isConnected() {
		return connected;
	}

	public ChatManager getChatManager() {
		return chatManager;
	}

	/** Opens the socket and the XML stream. */
	public synchronized void connect() throws XMPPException {
		if (connected) {
			return;
		}
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(config.getHost(), config.getPort()), 10000);
			reader = new InputStreamReader(socket.getInputStream(), "UTF-8");
			writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
			openStream();
			connected = true;
		} catch (Exception e) {
			closeSocket();
			throw new XMPPException("Connection to " + config.getHost() + ":" + config.getPort() + " failed", e);
		}
	}

	/** SASL PLAIN with the account's name and password, then binds the resource and opens the session. */
	public synchronized void login(String username, String password) throws XMPPException {
		// Not being connected, or being logged in already, gives an XMPPException here, where
		// smack 3 throws IllegalStateException.
		if (!connected) {
			throw new XMPPException("Not connected to server.");
		}
		if (authenticated) {
			throw new XMPPException("Already logged in to server.");
		}
		try {
			String plain = "\0" + username + "\0" + password;
			write("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>"
					+ Base64.encodeToString(plain.getBytes("UTF-8"), Base64.NO_WRAP) + "</auth>");
			Node answer = nextElement(parser);
			if (!"success".equals(answer.name)) {
				throw new XMPPException("SASL authentication failed for " + username
						+ (answer.children.isEmpty() ? "" : ": " + answer.children.get(0).name));
			}
			Node features = openStream();
			query("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><resource>" + RESOURCE + "</resource></bind>");
			if (features.child("session") != null) {
				query("<session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>");
			}
		} catch (XMPPException e) {
			disconnect();
			throw e;
		} catch (Exception e) {
			disconnect();
			throw new XMPPException("Login failed for " + username, e);
		}
		// No available presence is sent after login. Smack 3 sends one by default, but the server
		// gets no initial presence from this connection.
		authenticated = true;
		final Socket current = socket;
		final XmlPullParser p = parser;
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				readPackets(current, p);
			}
		}, "XMPP reader");
		thread.setDaemon(true);
		thread.start();
	}

	/** Writes the packet to the stream; IllegalStateException when there is no connection. */
	public void sendPacket(Packet packet) {
		if (!connected) {
			throw new IllegalStateException("Not connected to server.");
		}
		try {
			write(packet.toXML());
		} catch (IOException e) {
			disconnect();
			throw new IllegalStateException("Not connected to server.", e);
		}
	}

	public void addPacketListener(PacketListener listener, PacketFilter filter) {
		synchronized (listeners) {
			listeners.put(listener, filter);
		}
	}

	public void removePacketListener(PacketListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void addConnectionListener(ConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(ConnectionListener listener) {
		synchronized (connectionListeners) {
			connectionListeners.remove(listener);
		}
	}

	/** Sends unavailable presence, closes the stream and the socket. */
	public void disconnect() {
		synchronized (writeLock) {
			if (socket != null && authenticated) {
				try {
					write("<presence type='unavailable'/></stream:stream>");
				} catch (IOException e) {
					// the socket is closed below anyway
				}
			}
			closeSocket();
		}
	}

	private void closeSocket() {
		synchronized (writeLock) {
			connected = false;
			authenticated = false;
			if (socket != null) {
				try {
					socket.close();
				} catch (IOException e) {
					// already closed
				}
				socket = null;
			}
		}
	}

	private void write(String xml) throws IOException {
		synchronized (writeLock) {
			if (writer == null || socket == null) {
				throw new IOException("socket closed");
			}
			writer.write(xml);
			writer.flush();
		}
	}

	/** Sends the stream header and reads the server's header and stream features. */
	private Node openStream() throws Exception {
		write("<?xml version='1.0'?><stream:stream to='" + Packet.escape(config.getServiceName())
				+ "' xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' version='1.0'>");
		parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(reader);
		int event;
		while ((event = parser.next()) != XmlPullParser.START_TAG) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new EOFException("stream closed");
			}
		}
		Node features = nextElement(parser);
		if (!"features".equals(features.name)) {
			throw new XMPPException("unexpected " + features.name);
		}
		return features;
	}

	/** Sends an iq of type set with the given child and waits for its answer. */
	private void query(String child) throws Exception {
		String id = "q" + System.nanoTime();
		write("<iq type='set' id='" + id + "'>" + child + "</iq>");
		while (true) {
			Node n = nextElement(parser);
			if ("iq".equals(n.name) && id.equals(n.attrs.get("id"))) {
				if (!"result".equals(n.attrs.get("type"))) {
					throw new XMPPException("server refused " + child);
				}
				return;
			}
		}
	}

	/** The next child element of the stream; a stream error or the stream's end gives an exception. */
	private static Node nextElement(XmlPullParser p) throws Exception {
		while (true) {
			int event = p.next();
			if (event == XmlPullParser.START_TAG) {
				Node n = Node.read(p);
				if ("error".equals(n.name) && "http://etherx.jabber.org/streams".equals(n.ns)) {
					throw new XMPPException("stream:error ("
							+ (n.children.isEmpty() ? "" : n.children.get(0).name) + ")");
				}
				return n;
			}
			if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
				throw new EOFException("stream closed by server");
			}
		}
	}

	private void readPackets(Socket current, XmlPullParser p) {
		try {
			while (true) {
				Packet packet = toPacket(nextElement(p));
				if (packet != null) {
					deliver(packet);
				}
			}
		} catch (Exception e) {
			boolean lost;
			synchronized (writeLock) {
				lost = socket == current;
				if (lost) {
					closeSocket();
				}
			}
			if (lost) {
				Log.w(TAG, "connection closed: " + e);
				List<ConnectionListener> copy;
				synchronized (connectionListeners) {
					copy = new ArrayList<ConnectionListener>(connectionListeners);
				}
				for (ConnectionListener l : copy) {
					l.connectionClosedOnError(e);
				}
			}
		}
	}

	private void deliver(Packet packet) {
		List<Map.Entry<PacketListener, PacketFilter>> copy;
		synchronized (listeners) {
			copy = new ArrayList<Map.Entry<PacketListener, PacketFilter>>(listeners.entrySet());
		}
		for (Map.Entry<PacketListener, PacketFilter> e : copy) {
			if (e.getValue().accept(packet)) {
				try {
					e.getKey().processPacket(packet);
				} catch (RuntimeException ex) {
					Log.e(TAG, "PacketListener failed", ex);
				}
			}
		}
	}

	/** A received message; the app listens for nothing else. */
	private static Packet toPacket(Node n) {
		// Presence and iq stanzas are dropped here, while smack turns them into Presence and IQ
		// packets for its listeners.
		if (!"message".equals(n.name)) {
			return null;
		}
		Message packet = new Message();
		packet.setType(Message.Type.fromString(n.attrs.get("type")));
		packet.setBody(n.childText("body"));
		packet.setFrom(n.attrs.get("from"));
		Node props = n.child("properties");
		if (props != null) {
			for (Node p : props.children) {
				Node value = p.child("value");
				if ("property".equals(p.name) && p.childText("name") != null && value != null) {
					packet.setProperty(p.childText("name"),
							Packet.propertyValue(value.attrs.get("type"), value.text.toString()));
				}
			}
		}
		return packet;
	}

	/** One element of the stream with its attributes, child elements and text. */
	private static final class Node {
		String name;
		String ns;
		final Map<String, String> attrs = new HashMap<String, String>();
		final List<Node> children = new ArrayList<Node>();
		final StringBuilder text = new StringBuilder();

		/** Reads the element at the parser's START_TAG up to its END_TAG. */
		static Node read(XmlPullParser p) throws Exception {
			Node n = new Node();
			n.name = p.getName();
			n.ns = p.getNamespace();
			for (int i = 0; i < p.getAttributeCount(); i++) {
				n.attrs.put(p.getAttributeName(i), p.getAttributeValue(i));
			}
			while (true) {
				int event = p.next();
				if (event == XmlPullParser.START_TAG) {
					n.children.add(read(p));
				} else if (event == XmlPullParser.TEXT) {
					n.text.append(p.getText());
				} else if (event == XmlPullParser.END_TAG) {
					return n;
				} else if (event == XmlPullParser.END_DOCUMENT) {
					throw new EOFException("stream closed");
				}
			}
		}

		Node child(String childName) {
			for (Node c : children) {
				if (c.name.equals(childName)) {
					return c;
				}
			}
			return null;
		}

		String childText(String childName) {
			Node c = child(childName);
			return c == null ? null : c.text.toString();
		}
	}
}
