/* Stand-in for the AnyChat SDK's video display helper (plain stand-in: keeps which surface shows which user, draws nothing). */
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

public class AnyChatVideoHelper {
	private final List<SurfaceHolder> holders = new ArrayList<SurfaceHolder>();
	private final List<Integer> users = new ArrayList<Integer>();

	/** The index under which the surface is kept. */
	public synchronized int bindVideo(SurfaceHolder holder) {
		holders.add(holder);
		users.add(0);
		return holders.size() - 1;
	}

	public synchronized void SetVideoUser(int index, int userId) {
		if (index >= 0 && index < users.size()) {
			users.set(index, userId);
		}
	}
}
