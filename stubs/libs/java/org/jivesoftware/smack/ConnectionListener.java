/* Stand-in for smack 3's ConnectionListener: told when the server ends the session (e.g. a login elsewhere). */
package org.jivesoftware.smack;

public interface ConnectionListener {
	void connectionClosedOnError(Exception e);
}
