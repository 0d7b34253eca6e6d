/*
 * Feeds camera preview frames to a zxing MultiFormatReader and finishes with the first decoded
 * text. surfaceCreated stores the holder and opens the camera, onResume reopens it only while the
 * holder is set, and onPause and surfaceDestroyed release it. Each frame is decoded on a new
 * thread while mDecoding blocks further frames. The UI thread then clears the flag on null, or
 * calls returnResult with the text.
 */
package com.bratezo.yilingdoctor.o2o.twocode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.bratezo.yilingdoctor.R;
import com.bratezo.yilingdoctor.framework.util.DebugLog;

/**
 * 扫描二维码：把摄像头的预览帧交给 zxing 解码，解出后以 RESULT_OK 返回，文字放在 "result" 里。
 */
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private static final String TAG = "MipcaActivityCapture";

	/**
	 * Null means closed; openCamera returns early and closeCamera does nothing in that state, so
	 * repeated lifecycle calls open or release the camera once.
	 */
	private Camera mCamera;
	private SurfaceHolder mHolder;
	/** 正在解一帧时丢弃新来的帧 */
	private boolean mDecoding;
	/**
	 * One reader is reused for every frame; mDecoding lets only one worker thread use it at a
	 * time, and decode resets it after each attempt.
	 */
	private final MultiFormatReader mReader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView preview = (SurfaceView) findViewById(R.id.preview_view);
		preview.getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mHolder != null) {
			openCamera();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		closeCamera();
	}

	private void openCamera() {
		if (mCamera != null) {
			return;
		}
		// If any step fails, closeCamera releases whatever was opened and mCamera goes back to
		// null.
		try {
			mCamera = Camera.open();
			mCamera.setPreviewDisplay(mHolder);
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		} catch (Exception e) {
			DebugLog.e(TAG, "openCamera()", e);
			closeCamera();
		}
	}

	private void closeCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera camera) {
		if (mDecoding || data == null) {
			return;
		}
		mDecoding = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		final int width = size.width;
		final int height = size.height;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = decode(data, width, height);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On success mDecoding stays true, so no further decode starts while the
						// activity closes.
						if (text == null) {
							mDecoding = false;
						} else {
							returnResult(text);
						}
					}
				});
			}
		}).start();
	}

	/** 解一帧 NV21 预览数据（只用亮度），解不出返回 null */
	String decode(byte[] data, int width, int height) {
		try {
			// The crop covers the whole frame without mirroring, and only the first width*height
			// bytes (the Y plane) are read; for a 640x480 NV21 frame that is 307200 of its 460800
			// bytes.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
					0, 0, width, height, false);
			return mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} catch (RuntimeException e) {
			DebugLog.e(TAG, "decode()", e);
			return null;
		} finally {
			// Reset runs on every path, so the next frame starts from a clean reader.
			mReader.reset();
		}
	}

	private void returnResult(String text) {
		closeCamera();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
