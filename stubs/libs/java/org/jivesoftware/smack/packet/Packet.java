/*
 * Stand-in for smack 3's Packet: the addresses and properties of a stanza. Properties travel inside the
 * stanza as <properties xmlns="http://www.jivesoftware.com/xmlns/xmpp/properties"> with typed values.
 */
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Packet {
	public static final String PROPERTIES_NAMESPACE = "http://www.jivesoftware.com/xmlns/xmpp/properties";

	private String to;
	private String from;
	private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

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

	/** A value is a String or an Integer. */
	public synchronized void setProperty(String name, Object value) {
		properties.put(name, value);
	}

	public abstract String toXML();

	/** The attribute to with a leading space, or nothing. */
	protected String addressXML() {
		return to == null ? "" : " to=\"" + escape(to) + '"';
	}

	protected synchronized String propertiesXML() {
		if (properties.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder("<properties xmlns=\"" + PROPERTIES_NAMESPACE + "\">");
		for (Map.Entry<String, Object> e : properties.entrySet()) {
			Object v = e.getValue();
			String type = v instanceof Integer ? "integer" : "string";
			sb.append("<property><name>").append(escape(e.getKey())).append("</name><value type=\"").append(type)
					.append("\">").append(escape(String.valueOf(v))).append("</value></property>");
		}
		return sb.append("</properties>").toString();
	}

	/** The value of a received property of the given type. */
	public static Object propertyValue(String type, String text) {
		return "integer".equals(type) ? Integer.valueOf(text.trim()) : text;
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
