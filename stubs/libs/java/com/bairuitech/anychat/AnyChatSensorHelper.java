/* Stand-in for the AnyChat SDK's sensor helper (plain stand-in: no device orientation tracking). */
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatSensorHelper {

	public void InitSensor(Context context) {
	}

	public void DestroySensor() {
	}
}
