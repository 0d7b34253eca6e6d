/*
 * Process-wide holder of one Smack XMPPConnection, created lazily from the host, port and domain
 * in AppConfig; closeConnection disconnects but keeps the object, so later callers get the same
 * connection back and can connect it again.
 */
package com.bratezo.yilingdoctor.mychat;

import com.bratezo.yilingdoctor.base.AppConfig;
import com.bratezo.yilingdoctor.base.MyApplication;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * 聊天服务器连接（地址、端口、域名来自应用配置），全局一个
 */
public class XmppTool {
	private static XmppTool instance;
	private XMPPConnection connection;

	public static synchronized XmppTool getInstance() {
		if (instance == null) {
			instance = new XmppTool();
		}
		return instance;
	}

	/** 连接对象，断开后可以再 connect() */
	public synchronized XMPPConnection getConnection() {
		// The XMPPConnection constructor does not open a network connection; callers must call
		// connect() themselves.
		if (connection == null) {
			AppConfig config = MyApplication.getInstance().getConfig();
			connection = new XMPPConnection(new ConnectionConfiguration(config.getXmppHost(),
					config.getXmppPort(), config.getXmppDomain()));
		}
		return connection;
	}

	/** 断开连接 */
	public void closeConnection() {
		// If no connection exists yet, one is created here just to be disconnected.
		getConnection().disconnect();
	}

	/**
	 * The ChatManager belongs to this single connection object.
	 */
	public ChatManager getChatManager() {
		return getConnection().getChatManager();
	}
}
