/* Stand-in for the AnyChat SDK's AnyChatUserInfoEvent (plain stand-in: no video service here). */
package com.bairuitech.anychat;

public interface AnyChatUserInfoEvent {
	void OnAnyChatUserInfoUpdate(int dwUserId, int dwType);

	void OnAnyChatFriendStatus(int dwUserId, int dwStatus);
}
