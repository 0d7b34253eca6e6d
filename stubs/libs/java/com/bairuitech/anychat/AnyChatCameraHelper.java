/* Stand-in for the AnyChat SDK's camera helper (plain stand-in: no camera is opened; reports none). */
package com.bairuitech.anychat;

import android.content.Context;
import android.view.SurfaceHolder;

public class AnyChatCameraHelper implements SurfaceHolder.Callback {
	public static final int CAMERA_FACING_FRONT = 1;

	public void SetContext(Context context) {
	}

	public int GetCameraNumber() {
		return 0;
	}

	public void SelectVideoCapture(int facing) {
	}

	public void SwitchCamera() {
	}

	public void setCameraDisplayOrientation() {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
