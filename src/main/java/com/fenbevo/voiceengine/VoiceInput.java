/*
 * Captures mono 16-bit microphone audio on a background thread and hands it to a callback in
 * blocks of two 20 ms frames. Start creates the recorder if needed and launches the thread, which
 * reads one frame at a time into a staging buffer and fires the callback each time the buffer
 * fills. Stop clears the running flag and waits on the shared lock until the thread has finished.
 * It then stops and releases the recorder, so the next Start rebuilds it.
 */
package com.fenbevo.voiceengine;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

public class VoiceInput {
	private VoiceCallBack captureInterface = null;
	private AudioRecord audioRecord = null;
	private volatile boolean isRecording = false;
	private int recBufSize = 0;
	private int samplerate = PublicConstVar.DEFAULT_SAMPLERATE;

	private int oneFrameBufSize = 0;
	private int micBufferSize = 0;
	private byte[] micBuffer = null;
	private int micBufferLen = 0;
	private Object lock = new Object();
	private volatile boolean isFinished = true;
	private Thread recordingThread = null;

	// 需要输入16bit的单声道数据
	public VoiceInput(int samplerate, VoiceCallBack callback) {
		captureInterface = callback;
		this.samplerate = samplerate;
		oneFrameBufSize = PublicConstVar.SIZE_PER_FRAME(this.samplerate, 1);
		// Two frames per callback, so 16000 Hz gives 1280 bytes.
		micBufferSize = oneFrameBufSize * 2;
		micBuffer = new byte[micBufferSize];
		CreateAudioRecord();
	}

	private void RecordingProc() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		// The thread holds lock for its whole loop, so Stop cannot enter its synchronized block
		// until the loop has ended.
		synchronized (lock) {
			byte[] buf = new byte[oneFrameBufSize];
			while (isRecording == true) {
				int bufferReadResult = audioRecord.read(buf, 0,
						oneFrameBufSize);
				if (bufferReadResult == AudioRecord.ERROR_INVALID_OPERATION) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_INVALID_OPERATION");
				} else if (bufferReadResult == AudioRecord.ERROR_BAD_VALUE) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR_BAD_VALUE");
				} else if (bufferReadResult == AudioRecord.ERROR) {
					throw new IllegalStateException(
							"read() returned AudioRecord.ERROR");
				}

				// 超出缓冲区的部分留到下一帧
				int buf_beyond = 0;
				// Bytes that would overflow the block are held back. With 1000 bytes buffered and
				// 640 read, 280 are copied now and 360 carry over.
				if (micBufferLen + bufferReadResult > micBufferSize) {
					buf_beyond = (micBufferLen + bufferReadResult)
							- micBufferSize;
				}

				System.arraycopy(buf, 0, micBuffer, micBufferLen,
						bufferReadResult - buf_beyond);
				micBufferLen += (bufferReadResult - buf_beyond);

				if (micBufferLen == micBufferSize) {
					if (captureInterface != null) {
						// micBuffer itself is passed and is overwritten by later reads, so the
						// callback has to use or copy it before returning.
						captureInterface.OnCaptureData(micBuffer);
					}
					micBufferLen = 0;
				}

				// Carried bytes start the next block only after the full block has been sent and
				// reset.
				if (buf_beyond > 0) {
					System.arraycopy(buf, bufferReadResult - buf_beyond,
							micBuffer, 0, buf_beyond);
					micBufferLen = buf_beyond;
				}
			}

			isFinished = true;
			lock.notifyAll();
		}
	}

	public boolean CreateAudioRecord() {
		recBufSize = AudioRecord.getMinBufferSize(samplerate,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					samplerate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, recBufSize);
			if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
				Log.i("VoiceInput", "failed to create AudioRecord");
				audioRecord.release();
				audioRecord = null;
				return false;
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			Log.i("VoiceInput", "failed to create AudioRecord");
			if (audioRecord != null) {
				audioRecord.release();
			}
			audioRecord = null;
			return false;
		}
		return true;
	}

	public boolean Start() {
		if (audioRecord == null) {
			if (CreateAudioRecord() == false) {
				return false;
			}
		}
		// Drops any partial block left from an earlier run.
		micBufferLen = 0;
		try {
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			return false;
		}

		// isFinished is cleared before the thread exists, so a quick Stop still waits for it.
		isFinished = false;
		isRecording = true;

		recordingThread = new Thread(new Runnable() {
			public void run() {
				try {
					RecordingProc();
				} catch (RuntimeException e) {
					synchronized (lock) {
						isFinished = true;
						lock.notifyAll();
					}
					throw e;
				}
			}
		}, "Audio_Recorder_Thread");
		recordingThread.start();
		return true;
	}

	public boolean Stop() {
		if (isRecording == false) {
			return true;
		}
		isRecording = false;

		synchronized (lock) {
			if (isFinished == false) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			try {
				// Reached only after the loop has exited, so the recorder is not released during a
				// read.
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			return true;
		}
	}
}
