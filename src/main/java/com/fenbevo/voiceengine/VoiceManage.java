/*
 * Runs either a recording or a playback session, chosen at Open. Recording creates a VoiceInput
 * that calls back into this class, which forwards each captured block to the writer and the record
 * listener. Playback hands the file to a reader, which calls back when it is done. Calls go Open,
 * Start, then Stop, and Stop also clears the open state so the object can be opened again. Sample
 * rate and denoise take effect only if set before Open.
 */
package com.fenbevo.voiceengine;

import android.util.Log;

public class VoiceManage implements VoiceCallBack {
	private VoiceInput vinput = null;
	private AudioDataWriter audioWriter = null;
	private AudioDataReader audioReader = null;
	private PlayEventCallBack playEventCallback = null;
	private RecordEventCallback recordEventCallback = null;
	private int samplerate = PublicConstVar.DEFAULT_SAMPLERATE;
	boolean isDenoise = false;
	boolean isRunning = false;
	boolean isRecord = false;
	boolean isOpen = false;

	public boolean Open(boolean isrecord, String file_path) {
		// 防止重复Open
		if (isOpen == true) {
			return true;
		}

		isRecord = isrecord;
		if (isRecord) {
			audioWriter = new AudioDataWriter(samplerate);
			audioWriter.SetDenoise(isDenoise);
			if (audioWriter.Open(file_path) == false) {
				return false;
			}
			// The capture source is built only once the writer has opened its file.
			vinput = new VoiceInput(samplerate, this);
		} else {
			audioReader = new AudioDataReader(this);
			if (audioReader.Open(file_path) == false) {
				return false;
			}
		}
		isOpen = true;
		return true;
	}

	public boolean Start() {
		if (isOpen == false) {
			return false;
		}
		if (isRunning == true) {
			return true;
		}

		if (isRecord) {
			if (audioWriter != null) {
				if (audioWriter.Start() == false) {
					return false;
				}
			}
			if (vinput != null) {
				vinput.Start();
			}

		} else {
			if (audioReader != null) {
				if (audioReader.Start() == false) {
					return false;
				}
			}
		}
		isRunning = true;
		return true;
	}

	public synchronized void Stop() {
		if (isRecord) {
			if (vinput != null) {
				vinput.Stop();
				vinput = null;
			}
			if (audioWriter != null) {
				audioWriter.Stop();
			}
		} else {
			if (audioReader != null) {
				audioReader.Stop();
			}
		}
		isOpen = false;
		isRunning = false;
	}

	public int GetVolume() {
		if (isRunning == false) {
			return 0;
		}

		if (isRecord && audioWriter != null) {
			return audioWriter.GetVolume();
		} else {
			if (audioReader != null) {
				return audioReader.GetVolume();
			}
		}
		return 0;
	}

	/**
	 * This still answers after Stop, because Stop keeps the writer and reader references.
	 */
	public int GetFileLength() {
		if (isRecord) {
			if (audioWriter != null) {
				return audioWriter.GetFileLength();
			}
		} else {
			if (audioReader != null) {
				return audioReader.GetFileLength();
			}
		}
		return 0;
	}

	public boolean SetPlayVolAmplification(double times) {
		// The negated range test also rejects NaN, as well as values outside 0 to 30.
		if (!(times >= 0 && times <= 30)) {
			return false;
		}
		if (audioReader != null) {
			audioReader.SetVolAmplification(times);
			return true;
		}
		return false;
	}

	public boolean SetSamplerate(int samplerate) {
		if (samplerate != 8000 && samplerate != 16000) {
			return false;
		}
		this.samplerate = samplerate;
		return true;
	}

	public void SetDenoise(boolean on) {
		isDenoise = on;
	}

	public void SetRecordEventCallBack(RecordEventCallback callback) {
		recordEventCallback = callback;
	}

	public void SetPlayEventCallBack(PlayEventCallBack callback) {
		playEventCallback = callback;
	}

	@Override
	public void OnPlayingIsDone() {
		// The session is fully stopped before PlayingIsAutoStop fires.
		Stop();
		Log.i("VoiceManage", "playEventCallback.PlayingIsAutoStop()");
		if (playEventCallback != null) {
			playEventCallback.PlayingIsAutoStop();
		}
	}

	@Override
	public void OnCaptureData(byte[] data) {
		// Runs on the capture thread: data goes to the writer before the listener, and nothing is
		// forwarded without a writer.
		if (audioWriter != null) {
			audioWriter.PutData(data, data.length);
			if (recordEventCallback != null) {
				recordEventCallback.RecordAudioData(data);
			}
		}
	}
}
