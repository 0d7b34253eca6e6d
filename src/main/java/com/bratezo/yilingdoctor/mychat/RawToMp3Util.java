/*
 * Records microphone audio at 8000 Hz, 16-bit mono, into rawPath on the calling thread, reporting
 * a loudness level 0 to 6 for each read. stopRecordingAndConvertFile sets the stop flag, waits up
 * to 3 seconds on a latch that the recording loop releases once it has closed its file, then
 * writes a 44-byte WAV header and the raw bytes to mp3Path. A lock on this pairs the start check
 * with the stop flag, so a stop before start makes startRecording return at once. cleanFile
 * refuses to delete while recording.
 */
package com.bratezo.yilingdoctor.mychat;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.bratezo.yilingdoctor.framework.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 语音录制：录音写入 rawPath（16 位单声道 PCM），录音中回调音量等级 0~6，
 * 结束后写成 mp3Path 的语音文件（没有 MP3 编码器，文件内容是 WAV 格式，播放器按内容识别）
 */
public class RawToMp3Util {
	private static final String TAG = "RawToMp3Util";
	private static final int SAMPLE_RATE = 8000;
	private final String rawPath;
	private final String mp3Path;
	private final ThreadCallBack callBack;
	/**
	 * volatile so the recording loop sees a stop set from another thread without taking the lock
	 * on each pass.
	 */
	private volatile boolean stopped;
	/**
	 * Read and written only while holding the lock on this.
	 */
	private boolean recording;
	/**
	 * Released by the finally block of startRecording, or by stop when recording never began;
	 * counting down a second time has no effect.
	 */
	private final CountDownLatch finished = new CountDownLatch(1);

	public RawToMp3Util(Context context, String rawPath, String mp3Path, ThreadCallBack callBack) {
		this.rawPath = rawPath;
		this.mp3Path = mp3Path;
		this.callBack = callBack;
	}

	/** 开始录音，直到 stopRecordingAndConvertFile()（阻塞，在子线程调用） */
	public void startRecording() throws IOException {
		AudioRecord audioRecord = null;
		FileOutputStream out = null;
		try {
			// If stop already ran, this returns without touching the microphone; the finally block
			// still counts down the latch.
			synchronized (this) {
				if (stopped) {
					return;
				}
				recording = true;
			}
			// Takes the larger of the platform minimum and 1600 bytes, which is 800 samples or 100
			// ms at 8000 Hz; a negative error code from getMinBufferSize also falls back to 1600.
			int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT), 1600);
			new File(rawPath).getParentFile().mkdirs();
			out = new FileOutputStream(rawPath);
			// The record buffer is twice the read size, so the platform can keep filling it while
			// one chunk is converted and written.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, size * 2);
			audioRecord.startRecording();
			// size is in bytes and each sample takes two: 1600 bytes gives 800 shorts and a
			// 1600-byte output array.
			short[] buffer = new short[size / 2];
			byte[] bytes = new byte[buffer.length * 2];
			while (!stopped) {
				int n = audioRecord.read(buffer, 0, buffer.length);
				// Zero or a negative error code writes nothing, and the loop goes back to check
				// stopped.
				if (n <= 0) {
					continue;
				}
				int max = 0;
				for (int i = 0; i < n; i++) {
					// Low byte first, the little-endian order WAV data uses: sample 0x1234 becomes
					// 0x34 then 0x12.
					bytes[2 * i] = (byte) buffer[i];
					bytes[2 * i + 1] = (byte) (buffer[i] >> 8);
					// Widening to int before abs lets -32768 give 32768 instead of overflowing.
					max = Math.max(max, Math.abs((int) buffer[i]));
				}
				out.write(bytes, 0, 2 * n);
				if (callBack != null) {
					// The peak is scaled to 0 to 7 and capped at 6: peak 32768 gives 7 and shows
					// 6, 16384 gives 3, and anything below 4682 gives 0.
					callBack.onCurrentVoice(Math.min(6, max * 7 / 32768));
				}
			}
		} finally {
			if (audioRecord != null) {
				try {
					// stop throws IllegalStateException if recording never started; it is only
					// logged, so release and the file close still run.
					audioRecord.stop();
				} catch (IllegalStateException e) {
					DebugLog.e(TAG, "startRecording()", e);
				}
				audioRecord.release();
			}
			if (out != null) {
				out.close();
			}
			// recording is cleared before the latch is released, so once stop has waited,
			// cleanFile is allowed to delete.
			synchronized (this) {
				recording = false;
			}
			finished.countDown();
		}
	}

	/** 停止录音，把录音写成语音文件 */
	public void stopRecordingAndConvertFile() {
		synchronized (this) {
			// Set under the same lock as the start check, so either startRecording never begins or
			// its finally block releases the latch.
			stopped = true;
			if (!recording) {
				// With no recording running, nothing else would release the latch, and the wait
				// below would take the full 3 seconds.
				finished.countDown();
			}
		}
		try {
			// The return value of await is not checked, so after 3 seconds the conversion goes
			// ahead with the raw file as it stands.
			finished.await(3, TimeUnit.SECONDS);
			File raw = new File(rawPath);
			// A missing raw file gives length 0 and a WAV file that is only the header.
			long length = raw.exists() ? raw.length() : 0;
			new File(mp3Path).getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(mp3Path);
			try {
				// The header sizes come from the raw length measured above, before the copy.
				out.write(wavHeader(length));
				if (length > 0) {
					FileInputStream in = new FileInputStream(raw);
					try {
						byte[] buffer = new byte[4096];
						int n;
						while ((n = in.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "stopRecordingAndConvertFile()", e);
		}
	}

	/** 删除文件：1 录音文件，2 语音文件，3 两个（正在录音时不删） */
	public synchronized void cleanFile(int mask) {
		if (recording) {
			return;
		}
		if ((mask & 1) != 0) {
			new File(rawPath).delete();
		}
		if ((mask & 2) != 0) {
			new File(mp3Path).delete();
		}
	}

	/** 结束录音 */
	public void close() {
		// Only sets the flag: the loop ends after its current read, but no WAV file is written;
		// called before startRecording, it makes that call return at once.
		stopped = true;
	}

	private static byte[] wavHeader(long dataLength) {
		// Bytes per second: 8000 samples times 2 bytes is 16000.
		int byteRate = SAMPLE_RATE * 2;
		byte[] h = new byte[44];
		System.arraycopy("RIFF".getBytes(), 0, h, 0, 4);
		// The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the data, so
		// 16000 data bytes give 16036.
		putInt(h, 4, (int) (36 + dataLength));
		System.arraycopy("WAVEfmt ".getBytes(), 0, h, 8, 8);
		// 16 is the fmt chunk size for plain PCM.
		putInt(h, 16, 16);
		h[20] = 1; // PCM
		h[22] = 1; // 单声道
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, byteRate);
		// Block align 2 bytes, one 16-bit channel per frame, then 16 bits per sample at offset 34.
		h[32] = 2;
		h[34] = 16;
		System.arraycopy("data".getBytes(), 0, h, 36, 4);
		// The data chunk size equals the raw byte count copied after the header.
		putInt(h, 40, (int) dataLength);
		return h;
	}

	private static void putInt(byte[] b, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			// Writes the int little-endian: 16036 is 0x3EA4, stored as A4 3E 00 00.
			b[offset + i] = (byte) (value >> (8 * i));
		}
	}
}
