/* Stand-in for the AnyChat SDK's AnyChatVideoCallEvent (plain stand-in: no video service here): call request, reply, start, end. */
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
	void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam,
			String userStr);
}
