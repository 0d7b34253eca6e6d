/* Stand-in for smack 3's MessageListener: the listener type that ChatManager.createChat takes (the app passes
 * none, so it has no method here). */
package org.jivesoftware.smack;

public interface MessageListener {
}
