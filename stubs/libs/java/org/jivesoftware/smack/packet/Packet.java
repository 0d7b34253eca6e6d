/*
 * Stand-in for smack 3's Packet: the addresses, id and properties of a stanza. Properties travel inside the
 * stanza as <properties xmlns="http://www.jivesoftware.com/xmlns/xmpp/properties"> with typed values.
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Packet {
	public static final String PROPERTIES_NAMESPACE = "http://www.jivesoftware.com/xmlns/xmpp/properties";
	private static long nextId;

	private String packetID;
	private String to;
	private String from;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public String getPacketID() {
		if (packetID == null) {
			synchronized (Packet.class) {
				packetID = "yl" + (nextId++);
			}
		}
		return packetID;
	}

	public void setPacketID(String packetID) {
		this.packetID = packetID;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public synchronized Object getProperty(String name) {
		return properties.get(name);
	}

	/** A value is a String, Integer, Long, Double, Float or Boolean. */
	public synchronized void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public abstract String toXML();

	/** The attributes id, to and from, each with a leading space. */
	protected String addressXML() {
		StringBuilder sb = new StringBuilder();
		sb.append(" id=\"").append(escape(getPacketID())).append('"');
		if (to != null) {
			sb.append(" to=\"").append(escape(to)).append('"');
		}
		if (from != null) {
			sb.append(" from=\"").append(escape(from)).append('"');
		}
		return sb.toString();
	}

	protected synchronized String propertiesXML() {
		if (properties.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("<properties xmlns=\"" + PROPERTIES_NAMESPACE + "\">");
		for (Map.Entry<String, Object> e : properties.entrySet()) {
			Object v = e.getValue();
			String type = v instanceof Integer ? "integer" : v instanceof Long ? "long" : v instanceof Double ? "double"
					: v instanceof Float ? "float" : v instanceof Boolean ? "boolean" : "string";
			sb.append("<property><name>").append(escape(e.getKey())).append("</name><value type=\"").append(type)
					.append("\">").append(escape(String.valueOf(v))).append("</value></property>");
		}
		return sb.append("</properties>").toString();
	}

	/** The value of a received property of the given type. */
	public static Object propertyValue(String type, String text) {
		if ("integer".equals(type)) {
			return Integer.valueOf(text.trim());
		} else if ("long".equals(type)) {
			return Long.valueOf(text.trim());
		} else if ("double".equals(type)) {
			return Double.valueOf(text.trim());
		} else if ("float".equals(type)) {
			return Float.valueOf(text.trim());
		} else if ("boolean".equals(type)) {
			return Boolean.valueOf(text.trim());
		}
		return text;
	}

	public static String escape(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
