/* Stand-in for smack 3's XMPPException: a failed connect, login or send. */
package org.jivesoftware.smack;

public class XMPPException extends Exception {

	public XMPPException(String message) {
		super(message);
	}

	public XMPPException(String message, Throwable cause) {
		super(message, cause);
	}
}
