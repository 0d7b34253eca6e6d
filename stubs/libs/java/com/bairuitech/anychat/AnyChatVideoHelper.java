/* Stand-in for the AnyChat SDK's video display helper (plain stand-in: numbers the bound surfaces, draws nothing). */
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

public class AnyChatVideoHelper {
	private int bound;

	/** The index under which the surface is bound. */
	public synchronized int bindVideo(SurfaceHolder holder) {
		return bound++;
	}

	public void SetVideoUser(int index, int userId) {
	}
}
