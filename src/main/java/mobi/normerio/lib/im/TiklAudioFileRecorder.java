/*
 * Records audio on a background thread into a file of codec frames, with an optional second file
 * of PCM audio resampled from 8 kHz to 16 kHz. startRecording sets the flags and starts a thread
 * that runs run(); stopRecording clears the instance flag, which ends the capture loop. The static
 * keepRunning and activeThread are shared by every instance, so a run's end clears keepRunning
 * only if no later start has replaced its thread. Results reach the optional handler as
 * start-success or failure callbacks.
 */
package mobi.normerio.lib.im;

import android.util.Log;

import com.zenviro.arcvoice.ArcAudioRecorderHandler;
import com.zenviro.arcvoice.ArcError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import mobi.normerio.lib.audio.AudioFrame;
import mobi.normerio.lib.audio.Resampler;
import mobi.normerio.lib.audio.TiklCodec;

public class TiklAudioFileRecorder implements Runnable {
	
	/**
	 * Set by startRecording before the thread exists, so a second call on the same instance is
	 * rejected at once.
	 */
	private volatile boolean recordingInProgress = false;
	public static volatile boolean keepRunning = false;
	private static Thread activeThread = null;
	private String writeFilePath;
	private File writeFile;
	private File writePCMFile;
	private int totalPackets = 0;
	private static final String TAG = "TiklAudioFileRecorder";
	private ArcAudioRecorderHandler audioRecorderHandler;
	
	public TiklAudioFileRecorder(String writeFilePath, String writePCMFilePath, ArcAudioRecorderHandler handler) {		
		this.writeFilePath = writeFilePath;
		writeFile = new File(writeFilePath);
		if (writePCMFilePath != null)
			writePCMFile = new File(writePCMFilePath);
		else
			writePCMFile = null;
		audioRecorderHandler = handler;
	}
	
	public int getDuration() {
		// Counts 20 per written frame; for example 50 frames give 1000.
		return totalPackets * 20;
	}

	public double getRealTimeVolume() {
		return TiklCodec.getLastFramePower();
	}
	
	/* 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
    				
		BufferedOutputStream outStream = null;
		BufferedOutputStream outStream_wav = null;
		boolean writepcm = false;
		// Reset so that one instance can be recorded again without adding to an earlier count.
		totalPackets = 0;
		

		TiklCodec audioCodec = new TiklCodec();
		Resampler _resampler = new Resampler();

		try {
			outStream = new BufferedOutputStream(new FileOutputStream(writeFile));
			
			if (writePCMFile != null) {
				outStream_wav = new BufferedOutputStream(new FileOutputStream(writePCMFile));
				writepcm = true;
			}
			
			audioCodec.startRecorder();
			Log.e(TAG, "recorder started");
			
			if (audioRecorderHandler != null)
				audioRecorderHandler.onAudioRecordingStartSuccess(writeFilePath);	
			
			// Both flags must hold: stopRecording clears the instance flag, and the static flag
			// can be cleared from outside.
			while (recordingInProgress && keepRunning) {
				
				AudioFrame recordedFrame = audioCodec.getRecordedFrame();
				outStream.write(recordedFrame.ilbcFrame);
				
				if (writepcm)
					_resampler.Write8kTo16kFile(recordedFrame.pcmFrame, outStream_wav);

				totalPackets += 1;	
			}		
			
			outStream.flush();
			outStream.close();
			
			if (writepcm) {
				outStream_wav.flush();
				outStream_wav.close();				
			}
			
			Log.d(TAG, "ended recorder loop");
		} catch (Exception e) {	
			Log.e(TAG, "recorder busted", e);
			recordingInProgress = false;
			// Any exception, including a write failure partway through, is reported as
			// INVALID_FILE.
			if (audioRecorderHandler != null)
				audioRecorderHandler.onAudioRecordingFailed(writeFilePath, ArcError.INVALID_FILE);
		}
		
		finally {
			// Runs on every path, so the codec is stopped and both streams are closed even after
			// an exception.
			audioCodec.stopRecorder();
			closeQuietly(outStream);
			closeQuietly(outStream_wav);
			recordingInProgress = false;
			Log.d(TAG, "Speex File Recorder Stopped");
		}

		synchronized (TiklAudioFileRecorder.class) {
			// Only the thread that is still registered clears the static state, so an older run
			// ending late does not stop a newer one.
			if (activeThread == Thread.currentThread()) {
				keepRunning = false;
				activeThread = null;
			}
		}
	}

	private static void closeQuietly(BufferedOutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}
    
    public void startRecording() {
    	// check if we're already recording.
    	if (recordingInProgress) {
    		Log.v(TAG, "Already Recording..");
    		if (audioRecorderHandler != null)
    			audioRecorderHandler.onAudioRecordingFailed(writeFilePath, ArcError.AUDIO_MESSAGE_ALREADY_RECORDING);
    		return;
    	}

        // Call if other things were playing
    	TiklAudioFilePlayer.forceStopAll();
    	
    	recordingInProgress = true;
    	Thread recorderThread = new Thread(this);
    	synchronized (TiklAudioFileRecorder.class) {
    		keepRunning = true;
    		activeThread = recorderThread;
    	}
    	recorderThread.start();
    }
    
    // Callback invoked from outside to complete the recording
    public void stopRecording() {
	    try {
	    	// The loop keeps capturing for the first 200 ms; this blocks the caller about 300 ms
	    	// in total but does not wait for the recorder thread, so the file may still be open
	    	// when it returns.
	    	Thread.sleep(200);
	    	recordingInProgress = false;
	    	Thread.sleep(100);
	    } catch (Exception e) {
	    	
	    }	    
    }
    

}
